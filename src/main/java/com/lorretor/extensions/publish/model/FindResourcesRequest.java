/*
 * Publish resource search request; validate requires user, brand, label, limit and both preferred
 * thumbnail sizes, while containerId and continuation may be null. Only presence is checked, not
 * the range of the numbers.
 */
package com.lorretor.extensions.publish.model;

import com.lorretor.extensions.util.AppRequests;

public record FindResourcesRequest(
    String user,
    String brand,
    String label,
    Integer limit,
    Integer preferredThumbnailWidth,
    Integer preferredThumbnailHeight,
    String containerId,
    String continuation) {
  public void validate() throws AppRequests.ValidationException {
    AppRequests.require(user, "user");
    AppRequests.require(brand, "brand");
    AppRequests.require(label, "label");
    AppRequests.require(limit, "limit");
    AppRequests.require(preferredThumbnailWidth, "preferredThumbnailWidth");
    AppRequests.require(preferredThumbnailHeight, "preferredThumbnailHeight");
  }
}
