/*
 * Null check behind the model validate methods: require throws a checked ValidationException whose
 * message is the name plus " is required", e.g. "user is required"; empty strings and lists pass.
 */
package com.lorretor.extensions.util;

public final class AppRequests {
    private AppRequests() {
    }

    public static class ValidationException extends Exception {
        public ValidationException(String message) {
            super(message);
        }
    }

    public static void require(Object value, String name) throws ValidationException {
        if (value == null) {
            throw new ValidationException(name + " is required");
        }
    }
}
