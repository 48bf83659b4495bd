// Stand-in for the Woodstock server (which can't be had): takes the batches of remembered proposals that the
// plug-in POSTs and serves the crowd frequency models computed from them. Not the real server.
// Run with: java stubs/woodstock-server/WoodstockServer.java PORT [DATA_FILE]   (JDK 17, no libraries, no build)
// With DATA_FILE, each accepted batch is appended to it as received ("KIND BODY" a line) and counted again at start.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WoodstockServer {

    private static final String CALLS_PATH = "/com.fenvivel.woodstock.server/proposals/v1";
    private static final String CTOR_PATH = "/com.fenvivel.woodstock.server/ctor/v1";
    private static final String FREQ_DIR = "/freq/v1/unknown/unknown/0.0.0/";
    private static final String FREQ_ZIP = FREQ_DIR + "unknown-0.0.0-freq.zip";
    private static final String CTOR_FREQ_ZIP = FREQ_DIR + "unknown-0.0.0-ctor-freq.zip";

    // type -> (method or constructor -> count); guarded by the server object's lock
    private final Map<String, Map<String, Integer>> calls = new TreeMap<>();
    private final Map<String, Map<String, Integer>> ctors = new TreeMap<>();
    private Path data; // null: counts are kept in memory only

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        WoodstockServer server = new WoodstockServer();
        server.data = args.length > 1 ? Path.of(args[1]) : null;
        if (server.data != null && Files.exists(server.data)) {
            List<String> batches = Files.readAllLines(server.data, StandardCharsets.UTF_8);
            for (String line : batches) {
                String[] kindAndBody = line.split(" ", 2);
                server.count(kindAndBody[0], kindAndBody[1]);
            }
            System.out.println("Counted " + batches.size() + " batches again from " + server.data);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        System.out.println("Woodstock server stand-in listening on http://localhost:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (method.equals("POST") && path.equals(CALLS_PATH)) {
                receive(ex, "calls");
            } else if (method.equals("POST") && path.equals(CTOR_PATH)) {
                receive(ex, "ctor");
            } else if ((method.equals("GET") || method.equals("HEAD")) && path.equals(FREQ_ZIP)) {
                serveZip(ex, buildZip(calls, "calls"));
            } else if ((method.equals("GET") || method.equals("HEAD")) && path.equals(CTOR_FREQ_ZIP)) {
                serveZip(ex, buildZip(ctors, "constructorCalls"));
            } else {
                ex.getRequestBody().readAllBytes();
                ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(400, -1);
        } finally {
            ex.close();
        }
    }

    private void receive(HttpExchange ex, String kind) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        List<String> names;
        synchronized (this) {
            names = count(kind, body);
            if (data != null) {
                Files.writeString(data, kind + " " + body + "\n", StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        }
        System.out.println(kind + " batch of " + names.size() + ": " + String.join(", ", names));
        ex.sendResponseHeaders(200, -1);
    }

    // Counts one batch ("calls" or "ctor": a JSON list of events) and returns the names it counted.
    private synchronized List<String> count(String kind, String body) {
        boolean isCalls = kind.equals("calls");
        List<String> names = new ArrayList<>();
        for (Map<String, String> event : parseObjects(body)) {
            String type = event.get(isCalls ? "receiverType" : "expectedType");
            String name = event.get(isCalls ? "method" : "constructorName");
            if (type == null || name == null) {
                continue;
            }
            (isCalls ? calls : ctors).computeIfAbsent(type, t -> new TreeMap<>()).merge(name, 1, Integer::sum);
            names.add(name);
        }
        return names;
    }

    private void serveZip(HttpExchange ex, byte[] zip) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.getResponseHeaders().set("ETag", "\"" + sha1(zip) + "\"");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(zip.length));
            ex.sendResponseHeaders(200, -1);
        } else {
            ex.sendResponseHeaders(200, zip.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(zip);
            }
        }
    }

    // One entry per type, sorted, fixed times: equal counts give equal bytes (and so an equal ETag).
    private synchronized byte[] buildZip(Map<String, Map<String, Integer>> counts, String field) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, Map<String, Integer>> type : counts.entrySet()) {
                String name = type.getKey().startsWith("L") ? type.getKey().substring(1) : type.getKey();
                ZipEntry entry = new ZipEntry(name + ".json");
                entry.setTime(315532800000L); // 1980-01-01, the earliest DOS time
                zip.putNextEntry(entry);
                StringBuilder json = new StringBuilder("{\"" + field + "\":{");
                String sep = "";
                for (Map.Entry<String, Integer> e : type.getValue().entrySet()) {
                    json.append(sep).append(quote(e.getKey())).append(':').append(e.getValue());
                    sep = ",";
                }
                zip.write(json.append("}}").toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // Minimal parser for a JSON list of flat objects: collects the "key":"value" pairs of each object.
    // Non-string values (numbers, true, null) are skipped.
    static List<Map<String, String>> parseObjects(String json) {
        List<Map<String, String>> objects = new ArrayList<>();
        Map<String, String> current = null;
        String key = null;
        int i = 0;
        while (i < json.length()) {
            char c = json.charAt(i);
            if (c == '{') {
                current = new HashMap<>();
                key = null;
                i++;
            } else if (c == '}') {
                if (current != null) {
                    objects.add(current);
                }
                current = null;
                i++;
            } else if (c == '"') {
                StringBuilder s = new StringBuilder();
                i = readString(json, i + 1, s);
                if (current == null) {
                    continue;
                }
                int j = i;
                while (j < json.length() && Character.isWhitespace(json.charAt(j))) {
                    j++;
                }
                if (key == null && j < json.length() && json.charAt(j) == ':') {
                    key = s.toString();
                    i = j + 1;
                } else {
                    if (key != null) {
                        current.put(key, s.toString());
                    }
                    key = null;
                }
            } else if (c == ',') {
                key = null;
                i++;
            } else {
                i++;
            }
        }
        return objects;
    }

    // Reads a string body starting after the opening quote; returns the index after the closing quote.
    private static int readString(String json, int i, StringBuilder out) {
        while (i < json.length()) {
            char c = json.charAt(i++);
            if (c == '"') {
                return i;
            }
            if (c != '\\' || i >= json.length()) {
                out.append(c);
                continue;
            }
            char e = json.charAt(i++);
            switch (e) {
                case 'u' -> {
                    out.append((char) Integer.parseInt(json.substring(i, i + 4), 16));
                    i += 4;
                }
                case 'n' -> out.append('\n');
                case 't' -> out.append('\t');
                case 'r' -> out.append('\r');
                default -> out.append(e);
            }
        }
        return i;
    }
}
