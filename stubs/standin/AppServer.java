// Stand-in for the app's server, on loopback only: it gives each device a phone id (the same
// device, by its sorted device ids, gets the same id again), keeps the window-access reports it is
// sent, and answers the telco of a number prefix from its own prefix table.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class AppServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Integer> phoneIds = new HashMap<String, Integer>();
    /** The window-access reports received, as the JSON the app built. */
    public final List<String> reports = new ArrayList<String>();
    /** Number prefix (country code first) to telco id. */
    private final Map<String, Integer> prefixes = new HashMap<String, Integer>();

    public AppServer(int port) throws IOException {
        String[][] table = {
            { "1", "62817", "62818", "62819", "62859", "62877", "62878" },
            { "2", "62811", "62812", "62813", "62821", "62822", "62823", "62851", "62852", "62853" },
            { "3", "62814", "62815", "62816", "62855", "62856", "62857", "62858" },
            { "4", "62881", "62882", "62883", "62884", "62885", "62886", "62887", "62888", "62889" },
            { "5", "62895", "62896", "62897", "62898", "62899" },
            { "6", "62831", "62832", "62833", "62838" } };
        for (String[] row : table) {
            for (int i = 1; i < row.length; i++)
                prefixes.put(row[i], Integer.valueOf(row[0]));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/register", new Handler() {
            @Override
            Object answer(String body) {
                JsonObject device = gson.fromJson(body, JsonObject.class);
                StringBuilder key = new StringBuilder();
                for (String imei : new String[] { "imei1", "imei2", "imei3", "imei4" })
                    key.append(device.has(imei) ? device.get(imei).getAsString() : "").append('|');
                synchronized (phoneIds) {
                    if (!phoneIds.containsKey(key.toString()))
                        phoneIds.put(key.toString(), phoneIds.size() + 1);
                    return singleton("id", phoneIds.get(key.toString()));
                }
            }
        });
        server.createContext("/windowaccess", new Handler() {
            @Override
            Object answer(String body) throws IOException {
                byte[] gzipped = Base64.getUrlDecoder().decode(gson.fromJson(body, String.class));
                InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzipped));
                synchronized (reports) {
                    reports.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                return singleton("received", reports.size());
            }
        });
        server.createContext("/prefix", new Handler() {
            @Override
            Object answer(String body) {
                String prefix = gson.fromJson(body, JsonObject.class).get("prefix").getAsString();
                return singleton("telcoId", prefixes.get(prefix));
            }
        });
    }

    private static Map<String, Object> singleton(String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    private abstract class Handler implements HttpHandler {
        abstract Object answer(String body) throws IOException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            byte[] reply;
            int status = 200;
            try {
                reply = gson.toJson(answer(body.toString(StandardCharsets.UTF_8.name()))).getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                status = 400;
                reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        }
    }
}
