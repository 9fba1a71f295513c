/*
 * Request to fetch one publish resource by id; validate requires all six components, checking them
 * in declaration order so the first null one is reported.
 */
package com.lorretor.extensions.publish.model;

import com.lorretor.extensions.util.AppRequests;

public record GetResourceRequest(
    String user,
    String brand,
    String label,
    String id,
    Integer preferredThumbnailWidth,
    Integer preferredThumbnailHeight) {
  public void validate() throws AppRequests.ValidationException {
    AppRequests.require(user, "user");
    AppRequests.require(brand, "brand");
    AppRequests.require(label, "label");
    AppRequests.require(id, "id");
    AppRequests.require(preferredThumbnailWidth, "preferredThumbnailWidth");
    AppRequests.require(preferredThumbnailHeight, "preferredThumbnailHeight");
  }
}
