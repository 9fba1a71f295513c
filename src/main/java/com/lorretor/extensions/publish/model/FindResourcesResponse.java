/*
 * Success reply holding a page of publish resources and an optional continuation; validate
 * requires type and the list, then checks each resource in order and stops at the first failure.
 */
package com.lorretor.extensions.publish.model;

import com.lorretor.extensions.util.AppRequests;

import java.util.List;

public record FindResourcesResponse(String type, List<Resource> resources, String continuation) {
  public FindResourcesResponse(List<Resource> resources, String continuation) {
    this("SUCCESS", resources, continuation);
  }

  public void validate() throws AppRequests.ValidationException {
    AppRequests.require(type, "type");
    AppRequests.require(resources, "resources");
    for (Resource resource : resources) {
      resource.validate();
    }
  }
}
