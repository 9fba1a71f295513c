/*
 * Publish item record; validate requires type, id and name, checks the thumbnail only when
 * present, and leaves isOwner and readOnly optional.
 */
package com.lorretor.extensions.publish.model;

import com.lorretor.extensions.util.AppRequests;

/** A CONTAINER (a folder) or an IMAGE (a file). */
public record Resource(
    String type, String id, String name, Boolean isOwner, Boolean readOnly, Thumbnail thumbnail) {
  public void validate() throws AppRequests.ValidationException {
    AppRequests.require(type, "type");
    AppRequests.require(id, "id");
    AppRequests.require(name, "name");
    if (thumbnail != null) {
      thumbnail.validate();
    }
  }
}
