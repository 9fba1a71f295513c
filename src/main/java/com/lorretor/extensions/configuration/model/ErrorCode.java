/*
 * Error codes carried by the configuration error replies, serialised by name.
 */
package com.lorretor.extensions.configuration.model;

public enum ErrorCode {
    INVALID_REQUEST,
    INTERNAL_ERROR
}
