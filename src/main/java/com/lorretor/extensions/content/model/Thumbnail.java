/*
 * Thumbnail for a content resource; only the url is required, and width and height may be null.
 */
package com.lorretor.extensions.content.model;

import com.lorretor.extensions.util.AppRequests;

public record Thumbnail(String url, Integer width, Integer height) {
    public void validate() throws AppRequests.ValidationException {
        AppRequests.require(url, "url");
    }
}
