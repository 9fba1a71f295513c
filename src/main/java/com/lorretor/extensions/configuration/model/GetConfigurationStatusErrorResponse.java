/*
 * Error reply for configuration status lookups; the short constructor fixes type to ERROR.
 */
package com.lorretor.extensions.configuration.model;

public record GetConfigurationStatusErrorResponse(String type, ErrorCode errorCode) {
    public GetConfigurationStatusErrorResponse(ErrorCode errorCode) {
        this("ERROR", errorCode);
    }
}
