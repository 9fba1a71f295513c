/*
 * Error codes carried by the publish error replies, serialised by name.
 */
package com.lorretor.extensions.publish.model;

public enum ErrorCode {
  INVALID_REQUEST,
  INTERNAL_ERROR
}
