/*
 * Stand-in server for the contest feed host (content.example) and the UGC API (ugc.example),
 * neither of which can be had here. Host names reach it through jdk.net.hosts.file (stubs/hosts)
 * and its self-signed certificate (-Dstub.keystore, made by the build) is trusted through
 * javax.net.ssl.trustStore.
 *   GET  any path: the file of that path under the data folder (the feed, the images), else 404.
 *   POST {mediaType, metadata}: 403 without a Bearer token, 415 for a media type it can't take,
 *        422 for empty metadata, 429 past maxUploads for one token and one campaign path, else
 *        201 with an upload URL on itself and the uploadSize constraint (no constraints while
 *        uploadSize is null).
 *   PUT  /uploads/<id>: stores the multipart "upload" part and answers 201; 404 for an unknown id.
 * Run: java standin.StandInServer <data folder> [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class StandInServer {

    private static final List<String> MEDIA_TYPES = Arrays.asList("image/jpg", "image/png", "video/mp4");
    private static StandInServer shared = null;

    /** The uploadSize constraint handed out with each upload URL; null sends no constraints. */
    public String uploadSize = "5mb";
    /** How many uploads one token may make to one campaign. */
    public int maxUploads = 3;
    /** The files stored by PUT, in order. */
    public final List<File> received = new ArrayList<>();

    private final File data;
    private final File uploads;
    private final Map<String, Integer> uploadCounts = new HashMap<>();
    private final Map<String, String> pendingUploads = new HashMap<>();
    private int nextUploadId = 0;

    private StandInServer(File data) throws IOException {
        this.data = data.getCanonicalFile();
        this.uploads = Files.createTempDirectory("stand-in-uploads").toFile();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        start(new File(args[0]), port);
        System.out.println("Stand-in server on port " + port + ", serving " + args[0]);
    }

    /** Starts once per process, on port 443 with -Dstub.data; later calls reset and return it. */
    public static synchronized StandInServer shared() throws Exception {
        if (shared == null) {
            shared = start(new File(System.getProperty("stub.data", "stubs/data")), 443);
        }
        shared.reset();
        return shared;
    }

    public static StandInServer start(File data, int port) throws Exception {
        StandInServer standIn = new StandInServer(data);
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    public synchronized void reset() {
        uploadSize = "5mb";
        maxUploads = 3;
        received.clear();
        uploadCounts.clear();
        pendingUploads.clear();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            switch (exchange.getRequestMethod()) {
                case "GET":
                    get(exchange);
                    break;
                case "POST":
                    createUpload(exchange, body);
                    break;
                case "PUT":
                    storeUpload(exchange, body);
                    break;
                default:
                    send(exchange, 405, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void get(HttpExchange exchange) throws IOException {
        File file = new File(data, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(data.getPath())) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = file.getName().endsWith(".jpg") ? "image/jpeg" : "application/json";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void createUpload(HttpExchange exchange, byte[] body) throws Exception {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
            send(exchange, 403, "text/plain", new byte[0]);
            return;
        }
        JSONObject request = (JSONObject) new JSONParser().parse(new String(body, StandardCharsets.UTF_8));
        Object mediaType = request.get("mediaType");
        if (!MEDIA_TYPES.contains(mediaType)) {
            send(exchange, 415, "text/plain", new byte[0]);
            return;
        }
        Object metadata = request.get("metadata");
        if (!(metadata instanceof JSONObject) || ((JSONObject) metadata).isEmpty()) {
            send(exchange, 422, "text/plain", new byte[0]);
            return;
        }
        String campaignKey = auth + " " + exchange.getRequestURI().getPath();
        int count = uploadCounts.getOrDefault(campaignKey, 0);
        if (count >= maxUploads) {
            send(exchange, 429, "text/plain", new byte[0]);
            return;
        }
        uploadCounts.put(campaignKey, count + 1);
        String id = "upload-" + (++nextUploadId);
        pendingUploads.put(id, (String) mediaType);
        JSONObject answer = new JSONObject();
        answer.put("uploadURL", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/uploads/" + id);
        if (uploadSize != null) {
            JSONObject constraints = new JSONObject();
            constraints.put("uploadSize", uploadSize);
            answer.put("constraints", constraints);
        }
        send(exchange, 201, "application/json", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void storeUpload(HttpExchange exchange, byte[] body) throws IOException {
        String id = exchange.getRequestURI().getPath().replaceFirst("^/uploads/", "");
        String mediaType = pendingUploads.remove(id);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] part = (mediaType == null || contentType == null) ? null : uploadPart(body, contentType);
        if (part == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        File file = new File(uploads, id + "." + mediaType.substring(mediaType.indexOf('/') + 1));
        Files.write(file.toPath(), part);
        received.add(file);
        send(exchange, 201, "text/plain", new byte[0]);
    }

    /** The content of the part named "upload" of a multipart body, or null. */
    private static byte[] uploadPart(byte[] body, String contentType) {
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + boundary, headersEnd);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            if (text.substring(start, headersEnd).contains("name=\"upload\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
