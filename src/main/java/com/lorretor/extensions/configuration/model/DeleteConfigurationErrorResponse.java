/*
 * Error reply for deleting a configuration; the short constructor fixes type to ERROR.
 */
package com.lorretor.extensions.configuration.model;

public record DeleteConfigurationErrorResponse(String type, ErrorCode errorCode) {
    public DeleteConfigurationErrorResponse(ErrorCode errorCode) {
        this("ERROR", errorCode);
    }
}
