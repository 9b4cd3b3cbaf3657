package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Stand-in for the ad server (http://ws.voiceads.cn) and the statistics server
 * (http://stats.example): one small HTTP server on 127.0.0.1, at the port that the JVM setting
 * http.proxyPort names, so that the code's own URLs reach it through http.proxyHost/proxyPort.
 * It answers from what it is sent and keeps each request that it receives.
 */
public final class StubServer {

    /** Each request received, as "METHOD uri". */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    /**
     * Stand-in setting: null serves ads that open a landing page; "0" serves download ads; "1"
     * download ads whose landing URL answers the download link.
     */
    public static volatile String downloadType;

    /** Stand-in setting: "a=b" serves the ad's field a under the name b. */
    public static volatile String renamedField;

    private static final int AD_INTERVAL_TIME = 60;
    private static final Pattern AD_EVENT = Pattern.compile("/service/[^/]+/feedback/[^/]+/[^/]+");
    private static final Pattern ADID = Pattern.compile("(^|&)adid=[^&]+");
    /** A plain 16x16 blue PNG: the ad image. */
    private static final byte[] IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOQy7tDEmIY1TCqYfhqAAClSmgQN8CihgAAAABJRU5ErkJggg==");

    private static HttpServer server;

    private StubServer() {
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        REQUESTS.add(exchange.getRequestMethod() + " " + uri);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            if (path.equals("/ad/request")) {
                respond(exchange, 200, adAnswer(base, new JSONObject(body).optString("adunitid")));
            } else if (path.startsWith("/image/")) {
                respond(exchange, 200, IMAGE);
            } else if (path.startsWith("/report/") || path.startsWith("/landing/")) {
                respond(exchange, 200, "ok");
            } else if (path.startsWith("/analyze/")) {
                respond(exchange, 200, new JSONObject().put("ret", 0)
                        .put("data", new JSONObject().put("dstlink", base + "/apk/" + name + ".apk")).toString());
            } else if (path.startsWith("/apk/")) {
                respond(exchange, 200, new byte[64 * 1024]);
            } else if (path.equals("/user/active")) {
                JSONObject answer = new JSONObject().put("act", 1);
                if (!new JSONObject(body).optString("udid").isEmpty()) {
                    answer.put("act", 0).put("message", new JSONObject().put("adIntervalTime", AD_INTERVAL_TIME));
                }
                respond(exchange, 200, answer.toString());
            } else if (AD_EVENT.matcher(path).matches()) {
                boolean hasAdid = uri.getRawQuery() != null && ADID.matcher(uri.getRawQuery()).find();
                respond(exchange, 200, hasAdid ? "{\"act\":0}" : "{\"act\":2,\"message\":\"no adid\"}");
            } else if (path.startsWith("/status/")) {
                respond(exchange, Integer.parseInt(name), "status " + name);
            } else {
                respond(exchange, 404, "not found");
            }
        } catch (JSONException e) {
            respond(exchange, 400, e.getMessage());
        }
    }

    /** rc 70200 with one ad for the ad unit; no ad unit, no ad. */
    private static String adAnswer(String base, String adUnit) throws JSONException {
        if (adUnit.isEmpty()) {
            return new JSONObject().put("rc", "70204").toString();
        }
        String type = downloadType;
        String landing = type == null ? "/landing/" + adUnit : "1".equals(type) ? "/analyze/" + adUnit : "/apk/" + adUnit + ".apk";
        JSONObject ad = new JSONObject()
                .put("adtype", type == null ? "redirect" : "download")
                .put("image", base + "/image/" + adUnit + ".png")
                .put("click_url", new JSONArray().put(base + "/report/click?ad=" + adUnit))
                .put("impr_url", new JSONArray().put(base + "/report/impr?ad=" + adUnit))
                .put("landing_url", base + landing);
        if (type != null) {
            ad.put("download_type", type)
                    .put("inst_downstart_url", new JSONArray().put(base + "/report/downstart?ad=" + adUnit))
                    .put("inst_downsucc_url", new JSONArray().put(base + "/report/downsucc?ad=" + adUnit));
        }
        if (renamedField != null) {
            String[] names = renamedField.split("=");
            ad.put(names[1], ad.remove(names[0]));
        }
        return new JSONObject().put("rc", "70200").put("batch_ma", new JSONArray().put(ad)).toString();
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        respond(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
