/*
 * Computes request signatures: an HMAC-SHA256 over a versioned message built from timestamp, path
 * and body, keyed with the base64-decoded client secret and returned as lowercase hex. Crypto
 * provider failures surface as the checked SignerException.
 */
package com.lorretor.extensions.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Signer {
    private static final String ALGORITHM = "HmacSHA256";
    private final byte[] key;

    public Signer(String clientSecret) {
        this.key = Base64.getDecoder().decode(clientSecret);
    }

    public String signRequest(long timestamp, String path, String body) throws SignerException {
        // Example: timestamp 1800000000, path /configuration and body {} give
        // "v1:1800000000:/configuration:{}"; the 32-byte MAC becomes 64 hex characters.
        String message = "v1:" + timestamp + ":" + path + ":" + body;
        try {
            // A new Mac per call keeps concurrent requests from sharing MAC state.
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key, ALGORITHM));
            return HexFormat.of().formatHex(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new SignerException(e);
        }
    }

    public static class SignerException extends Exception {
        public SignerException(Throwable cause) {
            super(cause);
        }
    }
}
