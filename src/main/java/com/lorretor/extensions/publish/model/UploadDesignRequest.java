/*
 * Design upload request; validate requires user, brand, label and the asset list, then validates
 * each asset in order, while parent and message may be null.
 */
package com.lorretor.extensions.publish.model;

import com.lorretor.extensions.util.AppRequests;

import java.util.List;

public record UploadDesignRequest(
    String user, String brand, String label, List<Asset> assets, String parent, String message) {
  public void validate() throws AppRequests.ValidationException {
    AppRequests.require(user, "user");
    AppRequests.require(brand, "brand");
    AppRequests.require(label, "label");
    AppRequests.require(assets, "assets");
    for (Asset asset : assets) {
      asset.validate();
    }
  }
}
