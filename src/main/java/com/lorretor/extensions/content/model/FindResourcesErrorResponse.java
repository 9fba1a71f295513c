/*
 * Error reply for content resource searches, with type fixed to ERROR.
 */
package com.lorretor.extensions.content.model;

public record FindResourcesErrorResponse(String type, ErrorCode errorCode) {
    public FindResourcesErrorResponse(ErrorCode errorCode) {
        this("ERROR", errorCode);
    }
}
