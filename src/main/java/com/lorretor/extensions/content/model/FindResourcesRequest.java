/*
 * Content resource search request; validate requires user, brand, label, limit and locale, and
 * leaves types, containerId, query and continuation optional. Only presence is checked, so a zero
 * or negative limit still passes.
 */
package com.lorretor.extensions.content.model;

import com.lorretor.extensions.util.AppRequests;

import java.util.List;

public record FindResourcesRequest(String user, String brand, String label, Integer limit, String locale,
                                   List<String> types, String containerId, String query, String continuation) {
    public void validate() throws AppRequests.ValidationException {
        AppRequests.require(user, "user");
        AppRequests.require(brand, "brand");
        AppRequests.require(label, "label");
        AppRequests.require(limit, "limit");
        AppRequests.require(locale, "locale");
    }
}
