/*
 * Success reply carrying one publish resource; unlike the search reply, the resource is mandatory
 * and is validated after its null check.
 */
package com.lorretor.extensions.publish.model;

import com.lorretor.extensions.util.AppRequests;

public record GetResourceResponse(String type, Resource resource) {
  public GetResourceResponse(Resource resource) {
    this("SUCCESS", resource);
  }

  public void validate() throws AppRequests.ValidationException {
    AppRequests.require(type, "type");
    AppRequests.require(resource, "resource");
    resource.validate();
  }
}
