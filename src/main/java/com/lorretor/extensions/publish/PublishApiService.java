/*
 * Declares the three operations the publish routes delegate to, one per endpoint. Implementations
 * receive requests that already passed the signature check and their own validation, and any
 * exception they throw becomes an INTERNAL_ERROR response.
 */
package com.lorretor.extensions.publish;

import com.lorretor.extensions.publish.model.FindResourcesRequest;
import com.lorretor.extensions.publish.model.FindResourcesResponse;
import com.lorretor.extensions.publish.model.GetResourceRequest;
import com.lorretor.extensions.publish.model.GetResourceResponse;
import com.lorretor.extensions.publish.model.UploadDesignRequest;
import com.lorretor.extensions.publish.model.UploadDesignResponse;

public interface PublishApiService {

  FindResourcesResponse findResources(FindResourcesRequest findResourcesReq);
  GetResourceResponse getResource(GetResourceRequest getResourceReq);
  UploadDesignResponse uploadDesign(UploadDesignRequest uploadDesignReq);
}
