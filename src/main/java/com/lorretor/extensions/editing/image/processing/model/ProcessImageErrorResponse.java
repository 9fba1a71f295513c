/*
 * Error reply for starting image processing, with a free-text error code and type ERROR.
 */
package com.lorretor.extensions.editing.image.processing.model;

public record ProcessImageErrorResponse(String type, String errorCode) {
    public ProcessImageErrorResponse(String errorCode) {
        this("ERROR", errorCode);
    }
}
