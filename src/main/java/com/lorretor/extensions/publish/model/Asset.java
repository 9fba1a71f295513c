package com.lorretor.extensions.publish.model;

import com.lorretor.extensions.util.AppRequests;

/** The url is where the extension downloads the published page or file. */
public record Asset(String type, String name, String url) {
  /**
   * Every field is required, so an asset without a url invalidates the whole upload.
   */
  public void validate() throws AppRequests.ValidationException {
    AppRequests.require(type, "type");
    AppRequests.require(name, "name");
    AppRequests.require(url, "url");
  }
}
