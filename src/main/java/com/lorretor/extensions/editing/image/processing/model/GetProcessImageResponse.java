/*
 * Success reply to an image poll; validate requires type and checks the resource only when one is
 * set, so a reply without one is valid.
 */
package com.lorretor.extensions.editing.image.processing.model;

import com.lorretor.extensions.util.AppRequests;

/** Holds no resource while the image is still processing. */
public record GetProcessImageResponse(String type, Resource resource) {
    public GetProcessImageResponse(Resource resource) {
        this("SUCCESS", resource);
    }

    public void validate() throws AppRequests.ValidationException {
        AppRequests.require(type, "type");
        if (resource != null) {
            resource.validate();
        }
    }
}
