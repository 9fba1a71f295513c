/*
 * Thumbnail for a publish resource, holding just a url that validate requires.
 */
package com.lorretor.extensions.publish.model;

import com.lorretor.extensions.util.AppRequests;

public record Thumbnail(String url) {
  public void validate() throws AppRequests.ValidationException {
    AppRequests.require(url, "url");
  }
}
