/*
 * Registers three signed JSON POST endpoints with Spark, and each one runs the same pipeline: it
 * sets the JSON content type and SDK identification headers, then checks the signature and
 * timestamp headers against the raw body. It then parses that body with Jackson into a typed
 * request, validates it, passes it to the shared PublishApiService, validates what comes back and
 * renders the result through one shared JsonTransformer. A failed header or signature check makes
 * invalidRequest send a bare HTTP error, and the handler then returns null. Validation and service
 * failures instead return a typed error body carrying INVALID_REQUEST or INTERNAL_ERROR.
 */
package com.lorretor.extensions.publish;

import com.lorretor.extensions.publish.model.ErrorCode;
import com.lorretor.extensions.publish.model.FindResourcesErrorResponse;
import com.lorretor.extensions.publish.model.FindResourcesRequest;
import com.lorretor.extensions.publish.model.FindResourcesResponse;
import com.lorretor.extensions.publish.model.GetResourceErrorResponse;
import com.lorretor.extensions.publish.model.GetResourceRequest;
import com.lorretor.extensions.publish.model.GetResourceResponse;
import com.lorretor.extensions.publish.model.UploadDesignErrorResponse;
import com.lorretor.extensions.publish.model.UploadDesignRequest;
import com.lorretor.extensions.publish.model.UploadDesignResponse;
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

public class PublishApiController {
  /**
   * Read once at class load and echoed back in a response header on every route.
   */
  private static final String JAVA_VERSION = System.getProperty("java.version");
  private static final String SPEC_VERSION = "publish v1";
  private static final Logger logger = LoggerFactory.getLogger(PublishApiController.class);

  /**
   * Turns whatever a route returns into the JSON text Spark writes out, and rethrows Jackson
   * failures as unchecked exceptions.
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

  /**
   * All three routes share the same transformer, signer, mapper and clock passed in here.
   */
  public static void register(
      PublishApiService service, Signer signer, ObjectMapper mapper, Clock clock) {
    JsonTransformer transformer = new JsonTransformer(mapper);

    Spark.post(
      "/publish/resources/find",
      (req, res) -> {
        res.type("application/json");
        res.header("X-Canva-Java-Version", JAVA_VERSION);
        res.header("X-Canva-Sdk-Spec", SPEC_VERSION);
        res.header("X-Canva-Sdk-Flavor", "spark");

        // The body is read once as bytes because the same bytes are both signed and parsed.
        byte[] body = req.bodyAsBytes();

        // The path literal must match the route because it is part of the signed content. When the
        // check fails the error status has already been sent, so the handler returns null.
        if (invalidRequest(mapper, signer, clock, req, res, body, "/publish/resources/find")) {
          return null;
        }

        // Parsing happens only after the signature check passes. A body Jackson cannot read throws
        // out of the handler, since nothing here catches it.
        FindResourcesRequest request = mapper.readValue(body, FindResourcesRequest.class);

        try {
          // A request that fails its own validation is answered with INVALID_REQUEST and never
          // reaches the service.
          request.validate();
        } catch (AppRequests.ValidationException e) {
          logger.error("Invalid request", e);
          return new FindResourcesErrorResponse(ErrorCode.INVALID_REQUEST);
        }

        FindResourcesResponse response;
        try {
          // Any exception from the service becomes INTERNAL_ERROR, and its details go only to the
          // log.
          response = service.findResources(request);
        } catch (Exception e) {
          logger.error("Internal server error", e);
          return new FindResourcesErrorResponse(ErrorCode.INTERNAL_ERROR);
        }

        // A service result that fails validation is reported as INTERNAL_ERROR rather than
        // INVALID_REQUEST, because the input had already passed.
        try {
          response.validate();
        } catch (AppRequests.ValidationException e) {
          logger.error("Validation failed", e);
          return new FindResourcesErrorResponse(ErrorCode.INTERNAL_ERROR);
        }

        return response;
      },
      transformer);

    // Same pipeline as the find route, with GetResource types and this path signed.
    Spark.post(
      "/publish/resources/get",
      (req, res) -> {
        res.type("application/json");
        res.header("X-Canva-Java-Version", JAVA_VERSION);
        res.header("X-Canva-Sdk-Spec", SPEC_VERSION);
        res.header("X-Canva-Sdk-Flavor", "spark");

        byte[] body = req.bodyAsBytes();

        if (invalidRequest(mapper, signer, clock, req, res, body, "/publish/resources/get")) {
          return null;
        }

        GetResourceRequest request = mapper.readValue(body, GetResourceRequest.class);

        try {
          request.validate();
        } catch (AppRequests.ValidationException e) {
          logger.error("Invalid request", e);
          return new GetResourceErrorResponse(ErrorCode.INVALID_REQUEST);
        }

        GetResourceResponse response;
        try {
          response = service.getResource(request);
        } catch (Exception e) {
          logger.error("Internal server error", e);
          return new GetResourceErrorResponse(ErrorCode.INTERNAL_ERROR);
        }

        try {
          response.validate();
        } catch (AppRequests.ValidationException e) {
          logger.error("Validation failed", e);
          return new GetResourceErrorResponse(ErrorCode.INTERNAL_ERROR);
        }

        return response;
      },
      transformer);

    // Same pipeline again, with UploadDesign types and the upload path signed.
    Spark.post(
      "/publish/resources/upload",
      (req, res) -> {
        res.type("application/json");
        res.header("X-Canva-Java-Version", JAVA_VERSION);
        res.header("X-Canva-Sdk-Spec", SPEC_VERSION);
        res.header("X-Canva-Sdk-Flavor", "spark");

        byte[] body = req.bodyAsBytes();

        if (invalidRequest(mapper, signer, clock, req, res, body, "/publish/resources/upload")) {
          return null;
        }

        UploadDesignRequest request = mapper.readValue(body, UploadDesignRequest.class);

        try {
          request.validate();
        } catch (AppRequests.ValidationException e) {
          logger.error("Invalid request", e);
          return new UploadDesignErrorResponse(ErrorCode.INVALID_REQUEST);
        }

        UploadDesignResponse response;
        try {
          response = service.uploadDesign(request);
        } catch (Exception e) {
          logger.error("Internal server error", e);
          return new UploadDesignErrorResponse(ErrorCode.INTERNAL_ERROR);
        }

        try {
          response.validate();
        } catch (AppRequests.ValidationException e) {
          logger.error("Validation failed", e);
          return new UploadDesignErrorResponse(ErrorCode.INTERNAL_ERROR);
        }

        return response;
      },
      transformer);

  }

  /**
   * Returns true only after it has already sent an error status, and the caller must then stop.
   * Checks run in this order: missing headers give 400, a signature mismatch gives 401, and a
   * stale timestamp gives 401.
   */
  private static boolean invalidRequest(
      ObjectMapper mapper,
      Signer signer,
      Clock clock,
      Request req,
      Response res,
      byte[] body,
      String path)
      throws Signer.SignerException, IOException {
    final String requestSignatures = req.headers("X-Canva-Signatures");
    final String timestampHeader = req.headers("X-Canva-Timestamp");

    if (requestSignatures == null || timestampHeader == null) {
      res.raw().sendError(400);
      return true;
    }

    // A timestamp header that is not numeric throws NumberFormatException, and it propagates out
    // of the route.
    long timestamp = Long.parseLong(timestampHeader);

    // The expected signature is computed over the timestamp, the path and the body decoded as
    // UTF-8.
    String signature =
      signer.signRequest(
          timestamp,
          path,
          new String(body, StandardCharsets.UTF_8));

    // The header may carry several comma-separated signatures, and one exact match is enough.
    // Entries are compared as split, with no trimming.
    boolean isValid =
      Arrays.asList(requestSignatures.split(",")).contains(signature);

    if (!isValid) {
      res.raw().sendError(401);
      return true;
    }

    // Any request which was received more than 10 minutes ago is considered invalid.
    long now = clock.millis() / 1000;
    long tenMinutes = 60 * 10;
    // Times are in seconds. With now at 1000000 the cutoff is 999400, so a timestamp of 999400 is
    // rejected and 999401 passes. Only age is checked, so a timestamp ahead of the clock passes.
    if (timestamp <= now - tenMinutes) {
      res.raw().sendError(401);
      return true;
    }

    return false;
  }
}
