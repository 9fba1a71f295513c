/*
 * Error reply for fetching a single publish resource, with type fixed to ERROR.
 */
package com.lorretor.extensions.publish.model;

public record GetResourceErrorResponse(String type, ErrorCode errorCode) {
  public GetResourceErrorResponse(ErrorCode errorCode) {
    this("ERROR", errorCode);
  }
}
