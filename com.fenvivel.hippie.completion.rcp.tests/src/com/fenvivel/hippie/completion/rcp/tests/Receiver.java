/*
 * Runs one JDK HttpServer, created by the first get() and kept for the rest of the run; the tests
 * share it through the static instance. Each request goes through a single handler. POST requests
 * are queued as text in posts for tests to poll. Any other method on one of the two known zip
 * paths gets a fixed ETag, and only GET also receives the bytes and increments downloads. Every
 * other request gets a 404.
 */
package com.fenvivel.hippie.completion.rcp.tests;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.recommenders.utils.names.IMethodName;
import org.eclipse.recommenders.utils.names.VmMethodName;

import com.fenvivel.woodstock.core.CallFrequencyModel;
import com.fenvivel.woodstock.core.ConstructorFrequencyModel;
import com.fenvivel.woodstock.core.gson.JsonSupport;
import com.google.common.collect.ImmutableMap;
import com.sun.net.httpserver.HttpServer;

/**
 * The Woodstock server and model repository that the tests' system properties point at (localhost:47391): records
 * the POSTed batches and serves model zips written with the project's own model classes.
 */
class Receiver {

    /**
     * VM names of the methods the served models count; the tests use the same constants when they
     * check those counts.
     */
    static final IMethodName SIZE = VmMethodName.get("Ljava/util/List.size()I");
    static final IMethodName IS_EMPTY = VmMethodName.get("Ljava/util/List.isEmpty()Z");
    static final IMethodName NEW_ARRAY_LIST = VmMethodName.get("Ljava/util/ArrayList.<init>()V");

    /**
     * Created once, because the port can be bound only once per run.
     */
    private static Receiver instance;

    /** "path content-type body" of each POST. */
    final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
    /**
     * Counts GET responses that carried a zip, so a test can tell whether a model was fetched
     * again.
     */
    final AtomicInteger downloads = new AtomicInteger();

    /**
     * Synchronized, so two callers cannot both create a server on the same port.
     */
    static synchronized Receiver get() throws IOException {
        if (instance == null) {
            instance = new Receiver();
        }
        return instance;
    }

    private Receiver() throws IOException {
        // The call model counts size() 5 and isEmpty() 3, and the constructor model counts
        // ArrayList() 4; WoodstockTest expects a receiver count of 8 = 5 + 3 for List.
        final Map<String, byte[]> zips = ImmutableMap.of(
                "/freq/v1/unknown/unknown/0.0.0/unknown-0.0.0-freq.zip",
                zip(JsonSupport.gson.toJson(new CallFrequencyModel(ImmutableMap.of(SIZE, 5, IS_EMPTY, 3)))),
                "/freq/v1/unknown/unknown/0.0.0/unknown-0.0.0-ctor-freq.zip",
                zip(JsonSupport.gson.toJson(new ConstructorFrequencyModel(ImmutableMap.of(NEW_ARRAY_LIST, 4)))));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 47391), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestMethod().equals("POST")) {
                posts.add(path + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                        + new String(body, StandardCharsets.UTF_8));
                // A length of -1 tells HttpServer that no response body follows.
                exchange.sendResponseHeaders(200, -1);
            } else if (zips.containsKey(path)) {
                // The ETag is the same on every response, so a client that compares it with its
                // cached one sees the model as unchanged.
                exchange.getResponseHeaders().set("ETag", "\"1\"");
                boolean get = exchange.getRequestMethod().equals("GET");
                if (get) {
                    downloads.incrementAndGet();
                }
                // Requests other than GET, such as HEAD, get headers only.
                exchange.sendResponseHeaders(200, get ? zips.get(path).length : -1);
                if (get) {
                    exchange.getResponseBody().write(zips.get(path));
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            // Closing ends the exchange in every branch.
            exchange.close();
        });
        server.start();
    }

    /** A model zip with one entry, for java.util.List. */
    private static byte[] zip(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the ZipOutputStream, which writes the zip's central directory
        // before the bytes are taken on the next lines.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("java/util/List.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
