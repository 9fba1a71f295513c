/*
 * Success reply for deleting a configuration: the no-argument constructor sets type to SUCCESS,
 * and validate fails only when type is null.
 */
package com.lorretor.extensions.configuration.model;

import com.lorretor.extensions.util.AppRequests;

public record DeleteConfigurationResponse(String type) {
    public DeleteConfigurationResponse() {
        this("SUCCESS");
    }

    public void validate() throws AppRequests.ValidationException {
        AppRequests.require(type, "type");
    }
}
