/*
 * Request to poll an image processing job by id; validate requires user, brand and id.
 */
package com.lorretor.extensions.editing.image.processing.model;

import com.lorretor.extensions.util.AppRequests;

public record GetProcessImageRequest(String user, String brand, String id) {
    public void validate() throws AppRequests.ValidationException {
        AppRequests.require(user, "user");
        AppRequests.require(brand, "brand");
        AppRequests.require(id, "id");
    }
}
