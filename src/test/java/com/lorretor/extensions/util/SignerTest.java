/*
 * Checks that Signer's request signature matches a fixed HMAC-SHA256 hex digest computed with
 * openssl.
 */
package com.lorretor.extensions.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SignerTest {
    /**
     * The expected digest is fixed, so any change in how the timestamp, path and body are combined
     * or the key is read fails here.
     */
    @Test
    void signsAsOpensslDoes() throws Signer.SignerException {
        // printf 'v1:1700000000:/configuration:{"user":"u","brand":"b"}'
        //   | openssl dgst -sha256 -mac HMAC -macopt hexkey:7365637265742d6b6579
        assertEquals("079142e26633ae201d57da64b6282c1444f15586a95e20c55dcce7ef4ebce4d4",
                new Signer("c2VjcmV0LWtleQ==").signRequest(1700000000L, "/configuration",
                        "{\"user\":\"u\",\"brand\":\"b\"}"));
    }
}
