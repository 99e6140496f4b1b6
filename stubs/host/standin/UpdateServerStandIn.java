// Stand-in for the app's update server: a small HTTP server on 127.0.0.1 that answers json/appVersion,
// json/firmwareVersion and json/manual, building each reply when asked from stubs/host/server/versions.properties
// and the files named there (sizes and MD5s computed from the files), and serves those files under files/.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.concurrent.Executors;

public final class UpdateServerStandIn {

    /** The app's string resource server_url must be "http://127.0.0.1:" + PORT + "/". */
    public static final int PORT = 18089;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";

    private static HttpServer server;

    private UpdateServerStandIn() {}

    /** Starts the server (once per process) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            HttpServer created = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            created.createContext("/json/appVersion", exchange -> handle(exchange, () -> versionJson("app", "apkSize", "apkMd5")));
            created.createContext("/json/firmwareVersion", exchange -> handle(exchange, () -> versionJson("firmware", "firmwareSize", "firmwareMd5")));
            created.createContext("/json/manual", exchange -> handle(exchange, UpdateServerStandIn::manualJson));
            created.createContext("/files/", UpdateServerStandIn::serveFile);
            created.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "update-server-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            created.start();
            server = created;
        }
        return BASE_URL;
    }

    /** Folder with versions.properties and the served files; -Dupdate.server.dir overrides it. */
    public static File folder() {
        return new File(System.getProperty("update.server.dir", "stubs/host/server")).getAbsoluteFile();
    }

    private interface Reply {
        JsonObject build() throws IOException;
    }

    private static void handle(HttpExchange exchange, Reply reply) throws IOException {
        try (HttpExchange closing = exchange) {
            if (!"GET".equals(closing.getRequestMethod())) {
                send(closing, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body;
            try {
                body = new Gson().toJson(reply.build()).getBytes(StandardCharsets.UTF_8);
            } catch (IOException | RuntimeException e) {
                send(closing, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(closing, 200, "application/json; charset=utf-8", body);
        }
    }

    /** AppVersion / FirmwareVersion fields, in the beans' names. */
    private static JsonObject versionJson(String prefix, String sizeField, String md5Field) throws IOException {
        Properties values = values();
        File file = servedFile(values, prefix);
        JsonObject json = header(values, prefix);
        json.addProperty("downloadUrl", BASE_URL + "files/" + file.getName());
        json.addProperty(sizeField, file.length());
        json.addProperty(md5Field, md5(file));
        json.add("modifyContentEN", list(values.getProperty(prefix + ".modifyContentEN", "")));
        json.add("modifyContentZH", list(values.getProperty(prefix + ".modifyContentZH", "")));
        return json;
    }

    /** ManualInfo fields. */
    private static JsonObject manualJson() throws IOException {
        Properties values = values();
        File file = servedFile(values, "manual");
        JsonObject json = header(values, "manual");
        json.addProperty("modifyContent", values.getProperty("manual.modifyContent", ""));
        json.addProperty("downloadUrl", BASE_URL + "files/" + file.getName());
        json.addProperty("manualSize", file.length());
        json.addProperty("manualMd5", md5(file));
        return json;
    }

    private static JsonObject header(Properties values, String prefix) {
        JsonObject json = new JsonObject();
        json.addProperty("code", 200);
        json.addProperty("msg", "success");
        json.addProperty("updateStatus", Integer.parseInt(values.getProperty(prefix + ".updateStatus", "0").trim()));
        json.addProperty("versionCode", Integer.parseInt(values.getProperty(prefix + ".versionCode").trim()));
        json.addProperty("versionName", values.getProperty(prefix + ".versionName"));
        return json;
    }

    private static JsonArray list(String joined) {
        JsonArray array = new JsonArray();
        for (String item : joined.split("\\|")) {
            if (!item.trim().isEmpty()) {
                array.add(item.trim());
            }
        }
        return array;
    }

    private static Properties values() throws IOException {
        Properties values = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(folder(), "versions.properties")), StandardCharsets.UTF_8)) {
            values.load(reader);
        }
        return values;
    }

    private static File servedFile(Properties values, String prefix) throws IOException {
        File file = new File(folder(), values.getProperty(prefix + ".file"));
        if (!file.isFile()) {
            throw new IOException("Missing " + file);
        }
        return file;
    }

    /** Lower-case hex MD5, the form the app compares against. */
    static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        try (HttpExchange closing = exchange) {
            String name = closing.getRequestURI().getPath().substring("/files/".length());
            File file = new File(folder(), name);
            if (!"GET".equals(closing.getRequestMethod()) || name.isEmpty() || name.contains("/") || name.contains("\\")
                    || name.startsWith(".") || !file.isFile()) {
                send(closing, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = name.endsWith(".pdf") ? "application/pdf"
                    : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            send(closing, 200, type, Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
