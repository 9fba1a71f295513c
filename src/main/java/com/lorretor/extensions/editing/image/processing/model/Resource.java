package com.lorretor.extensions.editing.image.processing.model;

import com.lorretor.extensions.util.AppRequests;

/** A processed image of type JPG, PNG or SVG. */
public record Resource(String type, String url, Integer width, Integer height) {
    /**
     * All four fields are required, unlike the content thumbnail's optional size.
     */
    public void validate() throws AppRequests.ValidationException {
        AppRequests.require(type, "type");
        AppRequests.require(url, "url");
        AppRequests.require(width, "width");
        AppRequests.require(height, "height");
    }
}
