/*
 * Exercises the controllers end to end: every test posts JSON over HTTP and compares the reply as
 * a parsed JSON tree, so field order is irrelevant. The doubles copy request fields into their
 * replies, letting each assertion show which field reached the service and that null fields are
 * dropped. Requests are signed with the shared SIGNER at NOW, the instant the controllers' fixed
 * clock reports; further tests cover missing or wrong signature headers, stale timestamps, invalid
 * requests and failing or invalid service replies.
 */
package com.lorretor.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorretor.extensions.configuration.ConfigurationApiController;
import com.lorretor.extensions.configuration.ConfigurationApiService;
import com.lorretor.extensions.configuration.model.DeleteConfigurationRequest;
import com.lorretor.extensions.configuration.model.DeleteConfigurationResponse;
import com.lorretor.extensions.configuration.model.GetConfigurationStatusRequest;
import com.lorretor.extensions.configuration.model.GetConfigurationStatusResponse;
import com.lorretor.extensions.content.ContentApiController;
import com.lorretor.extensions.content.model.FindResourcesResponse;
import com.lorretor.extensions.content.model.Resource;
import com.lorretor.extensions.editing.image.processing.ImageProcessingApiController;
import com.lorretor.extensions.editing.image.processing.ImageProcessingApiService;
import com.lorretor.extensions.editing.image.processing.model.GetProcessImageRequest;
import com.lorretor.extensions.editing.image.processing.model.GetProcessImageResponse;
import com.lorretor.extensions.editing.image.processing.model.ProcessImageRequest;
import com.lorretor.extensions.editing.image.processing.model.ProcessImageResponse;
import com.lorretor.extensions.publish.PublishApiController;
import com.lorretor.extensions.publish.PublishApiService;
import com.lorretor.extensions.publish.model.FindResourcesRequest;
import com.lorretor.extensions.publish.model.GetResourceRequest;
import com.lorretor.extensions.publish.model.GetResourceResponse;
import com.lorretor.extensions.publish.model.Thumbnail;
import com.lorretor.extensions.publish.model.UploadDesignRequest;
import com.lorretor.extensions.publish.model.UploadDesignResponse;
import com.lorretor.extensions.util.Signer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import spark.Spark;

/** Registers the four controllers as the example does, with service doubles, on a real Spark server. */
class ControllersTest {
    /**
     * Epoch seconds used both for the fixed server clock and for every signed timestamp, so
     * freshness checks never depend on wall time.
     */
    private static final long NOW = 1_800_000_000L;
    /**
     * Controllers and tests share this signer, so signatures made here match what the server
     * checks.
     */
    private static final Signer SIGNER = new Signer("c2VjcmV0LWtleQ==");
    /**
     * Configured like the example's mapper: unknown request fields are ignored and null reply
     * fields omitted, which the expected JSON relies on.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL);
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    private static int port;
    /**
     * Last delete request seen by the configuration double; volatile because Spark's request
     * thread writes it and the test thread reads it.
     */
    private static volatile DeleteConfigurationRequest deleted;

    @BeforeAll
    static void start() throws IOException {
        // Binding port 0 lets the OS pick a free port; the socket closes at once so Spark can bind
        // the same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Spark accepts a port only before its server initialises, so this precedes the
        // registrations.
        Spark.port(port);
        // Fixed at NOW, so a request stamped NOW is fresh and one stamped NOW minus 601 is stale.
        Clock clock = Clock.fixed(Instant.ofEpochSecond(NOW), ZoneOffset.UTC);
        ConfigurationApiController.register(new ConfigurationApiService() {
            @Override
            public DeleteConfigurationResponse deleteConfiguration(DeleteConfigurationRequest request) {
                deleted = request;
                return new DeleteConfigurationResponse();
            }

            @Override
            public GetConfigurationStatusResponse getConfigurationStatus(GetConfigurationStatusRequest request) {
                // User "throws" makes the service fail and user "invalid" yields null labels,
                // which GetConfigurationStatusResponse.validate rejects; both are expected to
                // answer INTERNAL_ERROR.
                if (request.user().equals("throws")) {
                    throw new IllegalStateException("service failed");
                }
                return new GetConfigurationStatusResponse(
                        request.user().equals("invalid") ? null : List.of(request.user(), request.brand()));
            }
        }, SIGNER, MAPPER, clock);
        // Echoes query as id, label as name and locale as continuation; url, contentType and
        // thumbnail are null and so omitted from the reply.
        ContentApiController.register(request -> new FindResourcesResponse(List.of(new Resource("IMAGE",
                request.query(), request.label(), null, null, null)), request.locale()), SIGNER, MAPPER, clock);
        ImageProcessingApiController.register(new ImageProcessingApiService() {
            @Override
            public GetProcessImageResponse getProcessImage(GetProcessImageRequest request) {
                // Puts the polled id into url and fixes the size at 4 by 3.
                return new GetProcessImageResponse(
                        new com.lorretor.extensions.editing.image.processing.model.Resource("PNG", request.id(), 4, 3));
            }

            @Override
            public ProcessImageResponse processImage(ProcessImageRequest request) {
                // Echoes imageUrl as the job id; "none" gives neither id nor resource, which
                // ProcessImageResponse.validate rejects.
                return new ProcessImageResponse(request.imageUrl().equals("none") ? null : request.imageUrl(), null);
            }
        }, SIGNER, MAPPER, clock);
        PublishApiController.register(new PublishApiService() {
            @Override
            public com.lorretor.extensions.publish.model.FindResourcesResponse findResources(
                    FindResourcesRequest request) {
                // containerId becomes id and label becomes name; readOnly is null and so absent
                // from the expected JSON.
                return new com.lorretor.extensions.publish.model.FindResourcesResponse(List.of(
                        new com.lorretor.extensions.publish.model.Resource("CONTAINER", request.containerId(),
                                request.label(), true, null, null)), null);
            }

            @Override
            public GetResourceResponse getResource(GetResourceRequest request) {
                // brand becomes name and label the thumbnail url, while isOwner stays null and is
                // omitted.
                return new GetResourceResponse(new com.lorretor.extensions.publish.model.Resource("IMAGE",
                        request.id(), request.brand(), null, true, new Thumbnail(request.label())));
            }

            @Override
            public UploadDesignResponse uploadDesign(UploadDesignRequest request) {
                // Joins parent and the first asset's name, e.g. f1 and page.png give f1/page.png.
                return new UploadDesignResponse(request.parent() + "/" + request.assets().get(0).name());
            }
        }, SIGNER, MAPPER, clock);
        // Blocks until the server is listening, so the first test cannot race its startup.
        Spark.awaitInitialization();
    }

    @AfterAll
    static void stop() {
        Spark.stop();
        Spark.awaitStop();
    }

    @Test
    void getsConfigurationStatus() throws Exception {
        // The unknown field is ignored, and the labels echo user then brand.
        assertEquals(json("{'type':'SUCCESS','labels':['u1','b1']}"),
                postSigned("/configuration", "{'user':'u1','brand':'b1','unknown':1}"));
    }

    @Test
    void deletesConfiguration() throws Exception {
        assertEquals(json("{'type':'SUCCESS'}"), postSigned("/configuration/delete", "{'user':'u2','brand':'b2'}"));
        // Record equality compares components, so this proves the parsed user and brand reached
        // the service.
        assertEquals(new DeleteConfigurationRequest("u2", "b2"), deleted);
    }

    @Test
    void findsContentResources() throws Exception {
        // The expected continuation en-AU is the request locale passed through the double, proving
        // locale, label and query were parsed.
        assertEquals(json("{'type':'SUCCESS','continuation':'en-AU',"
                        + "'resources':[{'type':'IMAGE','id':'cats','name':'photos'}]}"),
                postSigned("/content/resources/find",
                        "{'user':'u','brand':'b','label':'photos','limit':5,'locale':'en-AU','query':'cats'}"));
    }

    @Test
    void processesImage() throws Exception {
        assertEquals(json("{'type':'SUCCESS','id':'https://img/a.png'}"), postSigned("/editing/image/process",
                "{'user':'u','brand':'b','imageUrl':'https://img/a.png'}"));
    }

    @Test
    void getsProcessedImage() throws Exception {
        assertEquals(json("{'type':'SUCCESS','resource':{'type':'PNG','url':'job-7','width':4,'height':3}}"),
                postSigned("/editing/image/process/get", "{'user':'u','brand':'b','id':'job-7'}"));
    }

    @Test
    void findsPublishResources() throws Exception {
        assertEquals(json("{'type':'SUCCESS','resources':[{'type':'CONTAINER','id':'f1','name':'L','isOwner':true}]}"),
                postSigned("/publish/resources/find", "{'user':'u','brand':'b','label':'L','limit':5,"
                        + "'preferredThumbnailWidth':10,'preferredThumbnailHeight':10,'containerId':'f1'}"));
    }

    @Test
    void getsPublishResource() throws Exception {
        assertEquals(json("{'type':'SUCCESS','resource':{'type':'IMAGE','id':'r1','name':'b','readOnly':true,"
                        + "'thumbnail':{'url':'L'}}}"),
                postSigned("/publish/resources/get", "{'user':'u','brand':'b','label':'L','id':'r1',"
                        + "'preferredThumbnailWidth':10,'preferredThumbnailHeight':10}"));
    }

    @Test
    void uploadsDesign() throws Exception {
        assertEquals(json("{'type':'SUCCESS','url':'f1/page.png'}"), postSigned("/publish/resources/upload",
                "{'user':'u','brand':'b','label':'L','parent':'f1',"
                        + "'assets':[{'type':'PNG','name':'page.png','url':'https://x/page.png'}]}"));
    }

    @Test
    void checksSignatureHeadersAndTimestamp() throws Exception {
        // Written with real double quotes because this body is signed directly rather than through
        // postSigned.
        String body = "{\"user\":\"u\",\"brand\":\"b\"}";
        String signature = SIGNER.signRequest(NOW, "/configuration", body);
        // Without the timestamp and signatures headers the server answers 400.
        assertEquals(400, post("/configuration", body, null, null).statusCode());
        // Headers present but no listed signature matches, so 401.
        assertEquals(401, post("/configuration", body, NOW, "00ff,abcd").statusCode());
        // The signatures header is a comma-separated list; one matching entry is enough, and the
        // unmatched 00ff does no harm.
        assertEquals(200, post("/configuration", body, NOW, "00ff," + signature).statusCode());
        // 601 seconds behind the fixed clock is rejected with 401 even though the signature is
        // correct for that timestamp.
        long stale = NOW - 601;
        assertEquals(401, post("/configuration", body, stale, SIGNER.signRequest(stale, "/configuration", body))
                .statusCode());
    }

    @Test
    void rejectsRequestsMissingRequiredComponents() throws Exception {
        JsonNode invalid = json("{'type':'ERROR','errorCode':'INVALID_REQUEST'}");
        // Validation failures still return HTTP 200, as postSigned asserts, with INVALID_REQUEST
        // in the body; here brand is missing, then an asset's url, then imageUrl.
        assertEquals(invalid, postSigned("/configuration", "{'user':'u'}"));
        assertEquals(invalid, postSigned("/publish/resources/upload",
                "{'user':'u','brand':'b','label':'L','assets':[{'type':'PNG','name':'page.png'}]}"));
        assertEquals(invalid, postSigned("/editing/image/process", "{'user':'u','brand':'b'}"));
    }

    @Test
    void answersInternalErrorWhenServiceFailsOrAnswersInvalid() throws Exception {
        JsonNode internal = json("{'type':'ERROR','errorCode':'INTERNAL_ERROR'}");
        // A thrown exception and a reply that fails its own validate both map to INTERNAL_ERROR,
        // still with HTTP 200.
        assertEquals(internal, postSigned("/configuration", "{'user':'throws','brand':'b'}"));
        assertEquals(internal, postSigned("/configuration", "{'user':'invalid','brand':'b'}"));
        assertEquals(internal, postSigned("/editing/image/process", "{'user':'u','brand':'b','imageUrl':'none'}"));
    }

    private static JsonNode json(String singleQuoted) throws IOException {
        // Single quotes keep JSON literals readable in Java strings, so a literal can never
        // contain an apostrophe.
        return MAPPER.readTree(singleQuoted.replace('\'', '"'));
    }

    private static JsonNode postSigned(String path, String singleQuoted) throws Exception {
        String body = singleQuoted.replace('\'', '"');
        // Signs exactly the path and body sent, at NOW, then requires 200 before parsing, so error
        // replies are checked as JSON bodies.
        HttpResponse<String> response = post(path, body, NOW, SIGNER.signRequest(NOW, path, body));
        assertEquals(200, response.statusCode());
        return MAPPER.readTree(response.body());
    }

    private static HttpResponse<String> post(String path, String body, Long timestamp, String signatures)
            throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .POST(HttpRequest.BodyPublishers.ofString(body));
        // A null timestamp omits both headers, which is how the missing-headers case is built.
        if (timestamp != null) {
            request.header("X-Canva-Timestamp", timestamp.toString()).header("X-Canva-Signatures", signatures);
        }
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }
}
