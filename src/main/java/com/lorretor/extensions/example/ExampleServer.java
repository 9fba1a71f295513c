/*
 * Runnable demo wiring each of the four API controllers to an in-memory service, all sharing one
 * signer, one JSON mapper and the UTC system clock. Configuration remembers deleted brand/user
 * pairs and reports no labels for them; content filters a fixed name list by query; image
 * processing hands out a job id and, on each poll, downloads the image to report its size; publish
 * keeps two folders whose file lists grow with uploads. State lives in collections created per
 * service and lasts only as long as the process.
 */
package com.lorretor.extensions.example;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorretor.extensions.configuration.ConfigurationApiController;
import com.lorretor.extensions.configuration.ConfigurationApiService;
import com.lorretor.extensions.configuration.model.DeleteConfigurationRequest;
import com.lorretor.extensions.configuration.model.DeleteConfigurationResponse;
import com.lorretor.extensions.configuration.model.GetConfigurationStatusRequest;
import com.lorretor.extensions.configuration.model.GetConfigurationStatusResponse;
import com.lorretor.extensions.content.ContentApiController;
import com.lorretor.extensions.content.ContentApiService;
import com.lorretor.extensions.content.model.Thumbnail;
import com.lorretor.extensions.editing.image.processing.ImageProcessingApiController;
import com.lorretor.extensions.editing.image.processing.ImageProcessingApiService;
import com.lorretor.extensions.editing.image.processing.model.GetProcessImageRequest;
import com.lorretor.extensions.editing.image.processing.model.GetProcessImageResponse;
import com.lorretor.extensions.editing.image.processing.model.ProcessImageRequest;
import com.lorretor.extensions.editing.image.processing.model.ProcessImageResponse;
import com.lorretor.extensions.publish.PublishApiController;
import com.lorretor.extensions.publish.PublishApiService;
import com.lorretor.extensions.publish.model.Asset;
import com.lorretor.extensions.publish.model.FindResourcesRequest;
import com.lorretor.extensions.publish.model.FindResourcesResponse;
import com.lorretor.extensions.publish.model.GetResourceRequest;
import com.lorretor.extensions.publish.model.GetResourceResponse;
import com.lorretor.extensions.publish.model.Resource;
import com.lorretor.extensions.publish.model.UploadDesignRequest;
import com.lorretor.extensions.publish.model.UploadDesignResponse;
import com.lorretor.extensions.util.Signer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.time.Clock;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Plays the library's caller: registers the four controllers on Spark's default port 4567,
 * each with a small in-memory service. Set CANVA_CLIENT_SECRET to the base64 client secret.
 */
public class ExampleServer {
    /**
     * Display names searched by the content service; each doubles as the resource id and, with
     * spaces turned to hyphens, as its image file name.
     */
    private static final List<String> IMAGES = List.of("Red apple", "Green pear", "Yellow banana", "Red cherry");

    public static void main(String[] args) {
        Signer signer = new Signer(System.getenv("CANVA_CLIENT_SECRET"));
        // Unknown JSON properties are ignored on input and null fields are left out of output, so
        // an absent continuation, url or resource never appears as null.
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL);
        Clock clock = Clock.systemUTC();
        ConfigurationApiController.register(configurationService(), signer, mapper, clock);
        ContentApiController.register(contentService(), signer, mapper, clock);
        ImageProcessingApiController.register(imageProcessingService(), signer, mapper, clock);
        PublishApiController.register(publishService(), signer, mapper, clock);
    }

    private static ConfigurationApiService configurationService() {
        // Keys join brand and user with a slash, e.g. brand b1 and user u1 give "b1/u1"; nothing
        // removes a key, so a deletion lasts until the process exits.
        Set<String> deleted = ConcurrentHashMap.newKeySet();
        return new ConfigurationApiService() {
            @Override
            public DeleteConfigurationResponse deleteConfiguration(DeleteConfigurationRequest request) {
                deleted.add(request.brand() + "/" + request.user());
                return new DeleteConfigurationResponse();
            }

            @Override
            public GetConfigurationStatusResponse getConfigurationStatus(GetConfigurationStatusRequest request) {
                // A deleted pair gets an empty label list, which still passes response validation
                // because only null is rejected; any other pair gets all three labels.
                return new GetConfigurationStatusResponse(deleted.contains(request.brand() + "/" + request.user())
                        ? List.of() : List.of("CONTENT", "PUBLISH", "EDITING"));
            }
        };
    }

    private static ContentApiService contentService() {
        // ContentApiService is used as a lambda, so it has a single abstract method. A null query
        // keeps every name, otherwise matching is a case-insensitive substring test, then limit
        // caps the count: query "red" with limit 1 returns only "Red apple". The continuation is
        // null, so every answer is one page.
        return request -> new com.lorretor.extensions.content.model.FindResourcesResponse(IMAGES.stream()
                .filter(name -> request.query() == null
                        || name.toLowerCase().contains(request.query().toLowerCase()))
                .limit(request.limit())
                .map(name -> {
                    // Spaces become hyphens, so "Red apple" maps to Red-apple.png; the same URL
                    // serves as the thumbnail, whose width and height stay null.
                    String url = "https://example.com/images/" + name.replace(' ', '-') + ".png";
                    return new com.lorretor.extensions.content.model.Resource(
                            "IMAGE", name, name, url, "image/png", new Thumbnail(url, null, null));
                })
                .toList(), null);
    }

    private static ImageProcessingApiService imageProcessingService() {
        // Maps each issued job id to its submitted image URL; entries are never removed, so an id
        // stays pollable while the process runs.
        Map<String, String> imageUrls = new ConcurrentHashMap<>();
        return new ImageProcessingApiService() {
            @Override
            public ProcessImageResponse processImage(ProcessImageRequest request) {
                // A random UUID gives each submission its own id even for a repeated URL; no work
                // happens here, so the caller must poll getProcessImage with this id.
                String id = UUID.randomUUID().toString();
                imageUrls.put(id, request.imageUrl());
                return new ProcessImageResponse(id, null);
            }

            @Override
            public GetProcessImageResponse getProcessImage(GetProcessImageRequest request) {
                String url = imageUrls.get(request.id());
                if (url == null) {
                    throw new IllegalArgumentException("Unknown id " + request.id());
                }
                try {
                    // Each poll downloads and decodes the image again to read its real width and
                    // height, synchronously, so a poll for a known id returns a resource rather
                    // than a still-processing reply.
                    BufferedImage image = ImageIO.read(new URL(url));
                    // Only a .png suffix, matched case-insensitively, yields PNG; any other
                    // extension, such as .gif, is reported as JPG.
                    String type = url.toLowerCase().endsWith(".png") ? "PNG" : "JPG";
                    return new GetProcessImageResponse(new com.lorretor.extensions.editing.image.processing.model
                            .Resource(type, url, image.getWidth(), image.getHeight()));
                } catch (IOException e) {
                    // Network and decoding failures are rethrown unchecked because this override
                    // declares no checked exceptions.
                    throw new UncheckedIOException(e);
                }
            }
        };
    }

    private static PublishApiService publishService() {
        // Two fixed folders and no code that adds more; each file list is copy-on-write, so a
        // search can stream it while an upload appends.
        Map<String, List<String>> folders = new ConcurrentHashMap<>(Map.of(
                "Drafts", new CopyOnWriteArrayList<>(), "Published", new CopyOnWriteArrayList<>()));
        return new PublishApiService() {
            @Override
            public FindResourcesResponse findResources(FindResourcesRequest request) {
                // Without a containerId the folders themselves are listed; with one, that folder's
                // files come back as IMAGE resources with id folder/name, e.g. Drafts/page.png.
                // Folder order follows the hash map, not creation order, and limit applies either
                // way.
                String folder = request.containerId();
                return new FindResourcesResponse((folder == null ? folders.keySet() : folders.get(folder)).stream()
                        .limit(request.limit())
                        .map(name -> folder == null ? folder(name)
                                : new Resource("IMAGE", folder + "/" + name, name, true, false, null))
                        .toList(), null);
            }

            @Override
            public GetResourceResponse getResource(GetResourceRequest request) {
                // Only folder names are fetchable; a file id such as Drafts/page.png is not a key
                // and throws IllegalArgumentException.
                if (!folders.containsKey(request.id())) {
                    throw new IllegalArgumentException("Unknown folder " + request.id());
                }
                return new GetResourceResponse(folder(request.id()));
            }

            @Override
            public UploadDesignResponse uploadDesign(UploadDesignRequest request) {
                // Appends each asset's name to the parent folder, keeping duplicates, so uploading
                // page.png twice lists it twice; asset URLs are not kept. The null url is omitted
                // by the mapper.
                folders.get(request.parent()).addAll(request.assets().stream().map(Asset::name).toList());
                return new UploadDesignResponse(null);
            }
        };
    }

    private static Resource folder(String name) {
        return new Resource("CONTAINER", name, name, true, false, null);
    }
}
