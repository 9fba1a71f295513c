/*
 * Registers one signed JSON POST endpoint that finds content resources through a
 * ContentApiService. The handler sets headers, checks the signature and timestamp, parses and
 * validates the request, calls the service, and validates its reply. Failures become
 * FindResourcesErrorResponse codes or HTTP error statuses. The shared ObjectMapper both parses
 * bodies and renders results through JsonTransformer.
 */
package com.lorretor.extensions.content;

import com.lorretor.extensions.content.model.ErrorCode;
import com.lorretor.extensions.content.model.FindResourcesErrorResponse;
import com.lorretor.extensions.content.model.FindResourcesRequest;
import com.lorretor.extensions.content.model.FindResourcesResponse;
import com.lorretor.extensions.util.AppRequests;
import com.lorretor.extensions.util.Signer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import spark.Request;
import spark.Response;
import spark.ResponseTransformer;
import spark.Spark;

public class ContentApiController {
    private static final String JAVA_VERSION = System.getProperty("java.version");
    /**
     * Sent back in a header on every response so callers can tell which spec this handler follows.
     */
    private static final String SPEC_VERSION = "content v1";
    private static final Logger logger =
            LoggerFactory.getLogger(ContentApiController.class);

    /**
     * Renders returned objects as JSON; a serialisation error is rethrown as a RuntimeException.
     */
    private static class JsonTransformer implements ResponseTransformer {
        private final ObjectMapper mapper;

        private JsonTransformer(ObjectMapper mapper) {
            this.mapper = mapper;
        }

        @Override
        public String render(Object model) {
            try {
                return mapper.writeValueAsString(model);
            } catch (JsonProcessingException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void register(ContentApiService service, Signer signer, ObjectMapper mapper,
                                Clock clock) {
        final ResponseTransformer transformer = new JsonTransformer(mapper);
        Spark.post("/content/resources/find", (req, res) -> {
            res.type("application/json");
            res.header("X-Canva-Java-Version", JAVA_VERSION);
            res.header("X-Canva-Sdk-Spec", SPEC_VERSION);
            res.header("X-Canva-Sdk-Flavor", "spark");
            // Raw bytes are kept because the signature is computed over this exact body before
            // Jackson parses it.
            byte[] body = req.bodyAsBytes();
            // The path passed here is part of the signed data and must equal the route; on
            // rejection the error status is already sent, so the handler just returns.
            if (invalidRequest(mapper, signer, clock, req, res, body, "/content/resources/find")) {
                return null;
            }
            // Malformed JSON throws from here, outside the try blocks, instead of yielding an
            // error object.
            FindResourcesRequest request = mapper.readValue(body, FindResourcesRequest.class);
            try {
                request.validate();
            } catch (AppRequests.ValidationException e) {
                logger.error("Invalid request", e);
                // A request that fails its own validation is answered with INVALID_REQUEST; later
                // failures use INTERNAL_ERROR.
                return new FindResourcesErrorResponse(ErrorCode.INVALID_REQUEST);
            }

            FindResourcesResponse response;
            try {
                response = service.findResources(request);
            } catch (Exception e) {
                logger.error("Internal server error", e);
                return new FindResourcesErrorResponse(ErrorCode.INTERNAL_ERROR);
            }

            try {
                // The service's reply must also pass validation before it is returned.
                response.validate();
            } catch (AppRequests.ValidationException e) {
                logger.error("Validation failed", e);
                return new FindResourcesErrorResponse(ErrorCode.INTERNAL_ERROR);
            }
            return response;
        }, transformer);

    }

    /**
     * Returns true once an error status is sent: 400 for a missing header, 401 for no matching
     * signature or a timestamp ten minutes old or older.
     */
    private static boolean invalidRequest(ObjectMapper mapper, Signer signer, Clock clock, Request req, Response res,
                                          byte[] body, String path)
            throws Signer.SignerException, IOException {
        String signatures = req.headers("X-Canva-Signatures");
        String timestamp = req.headers("X-Canva-Timestamp");
        if (signatures == null || timestamp == null) {
            res.raw().sendError(400);
            return true;
        } else {
            long timestampSecs = Long.parseLong(timestamp);
            String expectedSignature = signer.signRequest(timestampSecs, path,
                    new String(body, StandardCharsets.UTF_8));
            // Any one of the comma-separated signatures may match, compared exactly with no
            // trimming.
            if (!Arrays.asList(signatures.split(",")).contains(expectedSignature)) {
                res.raw().sendError(401);
                return true;
            }
            long nowSecs = clock.millis() / 1000;
            // With now at 1000 s, timestamp 400 is rejected and 401 accepted; later timestamps are
            // not limited.
            if (timestampSecs <= nowSecs - 600) {
                res.raw().sendError(401);
                return true;
            }
        }
        return false;
    }
}
