/*
 * Error reply for image polling, with a free-text error code and type ERROR.
 */
package com.lorretor.extensions.editing.image.processing.model;

public record GetProcessImageErrorResponse(String type, String errorCode) {
    public GetProcessImageErrorResponse(String errorCode) {
        this("ERROR", errorCode);
    }
}
