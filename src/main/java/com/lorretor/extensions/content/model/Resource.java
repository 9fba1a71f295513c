/*
 * Content item record; validate requires type, id and name, and checks the thumbnail only when
 * present, so url and contentType stay optional.
 */
package com.lorretor.extensions.content.model;

import com.lorretor.extensions.util.AppRequests;

/** A resource of type IMAGE, EMBED, CONTAINER or VIDEO. */
public record Resource(String type, String id, String name, String url, String contentType, Thumbnail thumbnail) {
    public void validate() throws AppRequests.ValidationException {
        AppRequests.require(type, "type");
        AppRequests.require(id, "id");
        AppRequests.require(name, "name");
        if (thumbnail != null) {
            thumbnail.validate();
        }
    }
}
