/*
 * Error reply for design uploads, with type fixed to ERROR.
 */
package com.lorretor.extensions.publish.model;

public record UploadDesignErrorResponse(String type, ErrorCode errorCode) {
  public UploadDesignErrorResponse(ErrorCode errorCode) {
    this("ERROR", errorCode);
  }
}
