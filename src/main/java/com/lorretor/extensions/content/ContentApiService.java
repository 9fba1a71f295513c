/*
 * Declares the single resource-search operation the content route calls after verifying and
 * validating the request.
 */
package com.lorretor.extensions.content;

import com.lorretor.extensions.content.model.FindResourcesRequest;
import com.lorretor.extensions.content.model.FindResourcesResponse;

public interface ContentApiService {
    FindResourcesResponse findResources(FindResourcesRequest request);
}
