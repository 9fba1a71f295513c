/*
 * Declares the two image operations the processing routes delegate to, one per endpoint; the
 * controller validates each request before the call and each returned response after it.
 */
package com.lorretor.extensions.editing.image.processing;

import com.lorretor.extensions.editing.image.processing.model.GetProcessImageRequest;
import com.lorretor.extensions.editing.image.processing.model.GetProcessImageResponse;
import com.lorretor.extensions.editing.image.processing.model.ProcessImageRequest;
import com.lorretor.extensions.editing.image.processing.model.ProcessImageResponse;

public interface ImageProcessingApiService {
    /**
     * Any exception thrown here is logged by the controller and answered with INTERNAL_ERROR.
     */
    GetProcessImageResponse getProcessImage(GetProcessImageRequest request);

    ProcessImageResponse processImage(ProcessImageRequest request);
}
