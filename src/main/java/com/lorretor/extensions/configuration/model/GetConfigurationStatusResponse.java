/*
 * Success reply carrying a list of labels; validate requires type and labels to be non-null, so an
 * empty list passes but a null one fails.
 */
package com.lorretor.extensions.configuration.model;

import com.lorretor.extensions.util.AppRequests;

import java.util.List;

public record GetConfigurationStatusResponse(String type, List<String> labels) {
    public GetConfigurationStatusResponse(List<String> labels) {
        this("SUCCESS", labels);
    }

    public void validate() throws AppRequests.ValidationException {
        AppRequests.require(type, "type");
        AppRequests.require(labels, "labels");
    }
}
