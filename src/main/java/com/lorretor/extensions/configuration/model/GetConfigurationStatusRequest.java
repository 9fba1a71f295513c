/*
 * Configuration status request; validate throws when user or brand is null, checking user first.
 */
package com.lorretor.extensions.configuration.model;

import com.lorretor.extensions.util.AppRequests;

public record GetConfigurationStatusRequest(String user, String brand) {
    public void validate() throws AppRequests.ValidationException {
        AppRequests.require(user, "user");
        AppRequests.require(brand, "brand");
    }
}
