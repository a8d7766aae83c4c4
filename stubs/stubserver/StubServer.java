/*
 * Serves HTTP from one JSONObject held in memory: handle splits the request path into segments and
 * sends it to the file, login or api branch, and api and voteToken pick a case by method, segment
 * count and segment values, answering JSON through json and send. handle, reset and records all
 * lock this instance, so requests and test calls never touch the data at the same time. reset
 * rereads the seed file and drops every change that requests made, but nextId keeps counting.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on a
 * loopback port with real state, seeded from data.json beside this file ("$SERVER" in its strings
 * becomes this server's address), and the files under files/.
 *
 * start() also points the app at it through the settings that the app reads (syvolin.url,
 * syvolin.api, syvolin.backend). Paths under /api are ManagerApi's and ManagerDocument's,
 * /users/authenticate is ManagerUsers', /files the documents and images the data names.
 */
public class StubServer {
    private static final String DIR = System.getProperty("stubserver.dir", "stubs/stubserver");
    private static StubServer running;

    private final HttpServer server;
    private final String base;
    private JSONObject data;
    private int nextId = 1;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        reset();
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server once per process on a free port and sets the app's settings to it.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(0);
            System.setProperty("syvolin.url", running.base);
            System.setProperty("syvolin.api", running.base + "/api");
            System.setProperty("syvolin.backend", running.base);
        }
        return running;
    }

    public String base() {
        return base;
    }

    /**
     * Back to the seed data.
     */
    public synchronized void reset() throws IOException {
        String seed = new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8);
        try {
            data = new JSONObject(seed.replace("$SERVER", base));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The stored records of one kind, e.g. "voteTokens", as the app would read them.
     */
    public synchronized JSONArray records(String kind) throws JSONException {
        return new JSONArray(data.getJSONArray(kind).toString());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String[] p = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        try {
            if (p[0].equals("files") && p.length == 2 && method.equals("GET")) {
                File file = new File(new File(DIR, "files"), p[1]);
                if (!file.isFile()) {
                    send(ex, 404, "text/plain", ("No file " + p[1]).getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = p[1].endsWith(".pdf") ? "application/pdf" : p[1].endsWith(".png") ? "image/png" : "application/octet-stream";
                    send(ex, 200, type, Files.readAllBytes(file.toPath()));
                }
            } else if (method.equals("POST") && path(p, "users", "authenticate")) {
                authenticate(ex, new JSONObject(body(ex)));
            } else if (p[0].equals("api") && p.length > 1) {
                api(ex, method, p);
            } else {
                notFound(ex, "No route " + ex.getRequestURI().getPath());
            }
        } catch (JSONException e) {
            json(ex, 400, "{\"msg\":" + JSONObject.quote("Bad JSON: " + e.getMessage()) + "}");
        } catch (RuntimeException e) {
            json(ex, 500, "{\"msg\":" + JSONObject.quote(e.toString()) + "}");
        }
    }

    private void api(HttpExchange ex, String method, String[] p) throws IOException, JSONException {
        String kind = p[1];
        if (method.equals("GET") && kind.equals("grouping") && p.length == 3) {
            JSONObject grouping = find("groupings", "_id", p[2]);
            if (grouping == null) notFound(ex, "Grouping not found");
            else json(ex, 200, grouping.toString());
        } else if (method.equals("GET") && path(p, "api", "unit", "user", null)) {
            JSONObject user = find("users", "id", p[3]);
            if (user == null) notFound(ex, "User not found");
            else json(ex, 200, select("units", u -> u.optString("ownerEmail").equals(user.optString("email"))).toString());
        } else if (method.equals("PUT") && kind.equals("user") && p.length == 3) {
            saveUser(ex, p[2], new JSONObject(body(ex)));
        } else if (method.equals("GET") && path(p, "api", "ballot", "groupings", null)) {
            if (find("groupings", "_id", p[3]) == null) notFound(ex, "Grouping not found");
            else json(ex, 200, select("ballots", b -> b.optString("grouping").equals(p[3])).toString());
        } else if (method.equals("GET") && path(p, "api", "minute", "grouping", null)) {
            if (find("groupings", "_id", p[3]) == null) notFound(ex, "Grouping not found");
            else json(ex, 200, select("minutes", m -> m.optString("grouping").equals(p[3])).toString());
        } else if (kind.equals("vote-token")) {
            voteToken(ex, method, p);
        } else if (method.equals("POST") && p.length == 2 && kind.equals("message")) {
            postMessages(ex, new JSONArray(body(ex)));
        } else if (method.equals("GET") && kind.equals("message") && p.length == 4) {
            conversation(ex, p[2], p[3]);
        } else if (method.equals("GET") && kind.equals("document") && p.length >= 4 && p.length <= 5 && p[2].equals("grouping")) {
            if (find("groupings", "_id", p[3]) == null) notFound(ex, "Grouping not found");
            else json(ex, 200, select("documents", d -> d.optString("grouping").equals(p[3])
                    && (p.length == 4 || d.optJSONObject("category") != null && d.optJSONObject("category").optString("name").equals(p[4]))).toString());
        } else {
            notFound(ex, "No route " + ex.getRequestURI().getPath());
        }
    }

    /**
     * A right password answers a new token and the user; a wrong one or an unknown email answers
     * 200 with success false and why, as the real server does.
     */
    private void authenticate(HttpExchange ex, JSONObject credentials) throws IOException, JSONException {
        JSONObject user = find("users", "email", credentials.optString("email"));
        if (user == null) {
            json(ex, 200, new JSONObject().put("success", false).put("msg", "There is no account with this email").toString());
        } else if (!user.optString("password").equals(credentials.optString("password"))) {
            json(ex, 200, new JSONObject().put("success", false).put("msg", "The password is not correct").toString());
        } else {
            json(ex, 200, new JSONObject().put("token", UUID.randomUUID().toString()).put("user", withoutPassword(user)).toString());
        }
    }

    /**
     * Replaces the stored user with the body, keeping its id and password.
     */
    private void saveUser(HttpExchange ex, String id, JSONObject body) throws IOException, JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject old = users.getJSONObject(i);
            if (old.optString("id").equals(id)) {
                body.put("id", id).put("_id", id).put("password", old.optString("password"));
                users.put(i, body);
                json(ex, 200, withoutPassword(body).toString());
                return;
            }
        }
        notFound(ex, "User not found");
    }

    private void voteToken(HttpExchange ex, String method, String[] p) throws IOException, JSONException {
        JSONArray tokens = data.getJSONArray("voteTokens");
        if (method.equals("POST") && p.length == 2) {
            JSONObject token = new JSONObject(body(ex));
            if (find("ballots", "_id", token.optString("ballot")) == null) {
                notFound(ex, "Ballot not found");
                return;
            }
            token.put("_id", "vt-" + nextId++).put("createdAt", now());
            tokens.put(token);
            json(ex, 200, token.toString());
        } else if (method.equals("DELETE") && p.length == 3) {
            for (int i = 0; i < tokens.length(); i++) {
                if (tokens.getJSONObject(i).optString("_id").equals(p[2])) {
                    tokens.remove(i);
                    json(ex, 200, new JSONObject().put("_id", p[2]).put("deleted", true).toString());
                    return;
                }
            }
            notFound(ex, "Vote token not found");
        } else if (method.equals("GET") && p.length == 4 && p[2].equals("voting-session")) {
            json(ex, 200, select("voteTokens", t -> t.optString("votingSession").equals(p[3])).toString());
        } else if (method.equals("GET") && p.length == 4) {
            json(ex, 200, select("voteTokens", t -> t.optString("user").equals(p[2]) && t.optString("ballot").equals(p[3])).toString());
        } else {
            notFound(ex, "No route " + ex.getRequestURI().getPath());
        }
    }

    /**
     * Stores each message of the list; answers the first.
     */
    private void postMessages(HttpExchange ex, JSONArray list) throws IOException, JSONException {
        if (list.length() == 0) {
            json(ex, 400, "{\"msg\":\"No message\"}");
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject message = list.getJSONObject(i);
            if (find("users", "id", message.optString("to")) == null || find("users", "id", message.optString("from")) == null) {
                notFound(ex, "User not found");
                return;
            }
            message.put("createdAt", now());
            data.getJSONArray("messages").put(message);
        }
        json(ex, 200, list.getJSONObject(0).toString());
    }

    /**
     * The messages between the two users in both directions, oldest first, with to and from as
     * user objects.
     */
    private void conversation(HttpExchange ex, String a, String b) throws IOException, JSONException {
        JSONArray found = select("messages", m -> m.optString("to").equals(a) && m.optString("from").equals(b)
                || m.optString("to").equals(b) && m.optString("from").equals(a));
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < found.length(); i++) {
            JSONObject m = new JSONObject(found.getJSONObject(i).toString());
            m.put("to", withoutPassword(find("users", "id", m.getString("to"))));
            m.put("from", withoutPassword(find("users", "id", m.getString("from"))));
            list.add(m);
        }
        list.sort((x, y) -> x.optString("createdAt").compareTo(y.optString("createdAt")));
        json(ex, 200, new JSONArray(list).toString());
    }

    private static boolean path(String[] p, String... pattern) {
        if (p.length != pattern.length) return false;
        for (int i = 0; i < p.length; i++) {
            if (pattern[i] != null && !pattern[i].equals(p[i])) return false;
        }
        return true;
    }

    private JSONObject find(String kind, String key, String value) throws JSONException {
        JSONArray all = data.getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(key).equals(value)) return all.getJSONObject(i);
        }
        return null;
    }

    private JSONArray select(String kind, Predicate<JSONObject> which) throws JSONException {
        JSONArray all = data.getJSONArray(kind), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (which.test(all.getJSONObject(i))) out.put(all.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject withoutPassword(JSONObject user) throws JSONException {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        return copy;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void notFound(HttpExchange ex, String why) throws IOException {
        json(ex, 404, "{\"msg\":\"" + why + "\"}");
    }

    private static void json(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
