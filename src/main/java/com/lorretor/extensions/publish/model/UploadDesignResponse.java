package com.lorretor.extensions.publish.model;

import com.lorretor.extensions.util.AppRequests;

/** The url is where the published design can be seen. */
public record UploadDesignResponse(String type, String url) {
  public UploadDesignResponse(String url) {
    this("SUCCESS", url);
  }

  /**
   * url is optional; only the type must be present.
   */
  public void validate() throws AppRequests.ValidationException {
    AppRequests.require(type, "type");
  }
}
