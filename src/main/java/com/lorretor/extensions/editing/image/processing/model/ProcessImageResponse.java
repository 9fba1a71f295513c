/*
 * Success reply to starting image processing; validate requires type, then validates the resource
 * if present and otherwise demands an id, so both null fails with "id or resource is required".
 */
package com.lorretor.extensions.editing.image.processing.model;

import com.lorretor.extensions.util.AppRequests;

/** Holds the id to poll /editing/image/process/get with, or the finished resource. */
public record ProcessImageResponse(String type, String id, Resource resource) {
    public ProcessImageResponse(String id, Resource resource) {
        this("SUCCESS", id, resource);
    }

    public void validate() throws AppRequests.ValidationException {
        AppRequests.require(type, "type");
        if (resource != null) {
            resource.validate();
        } else {
            AppRequests.require(id, "id or resource");
        }
    }
}
