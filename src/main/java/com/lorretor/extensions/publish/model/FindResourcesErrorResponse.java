/*
 * Error reply for publish resource searches, with type fixed to ERROR.
 */
package com.lorretor.extensions.publish.model;

public record FindResourcesErrorResponse(String type, ErrorCode errorCode) {
  public FindResourcesErrorResponse(ErrorCode errorCode) {
    this("ERROR", errorCode);
  }
}
