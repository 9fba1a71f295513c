/*
 * Error codes carried by the content error replies, serialised by name.
 */
package com.lorretor.extensions.content.model;

public enum ErrorCode {
    INVALID_REQUEST,
    INTERNAL_ERROR
}
