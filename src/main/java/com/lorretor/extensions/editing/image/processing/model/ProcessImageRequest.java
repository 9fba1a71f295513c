/*
 * Request to process an image at a URL; validate requires user, brand and imageUrl, while settings
 * stays optional and unchecked.
 */
package com.lorretor.extensions.editing.image.processing.model;

import com.lorretor.extensions.util.AppRequests;

public record ProcessImageRequest(String user, String brand, String imageUrl, String settings) {
    public void validate() throws AppRequests.ValidationException {
        AppRequests.require(user, "user");
        AppRequests.require(brand, "brand");
        AppRequests.require(imageUrl, "imageUrl");
    }
}
