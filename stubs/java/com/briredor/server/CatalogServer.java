/*
 * Stand-in for the app's servers, which cannot be had here: the player-control status (auth_url and
 * the release message), the legacy login, the choir portal (/connect/token, /api/groups,
 * /api/songs), the catalog (track list, track details, the catalog token) and the track zips.
 * A small HTTP server on the JDK's com.sun.net.httpserver, bound to loopback, answering from the
 * data files in stubs/server (status.json, users.json, catalog.json). Part and sample audio are
 * short generated placeholder WAVs, group logos plain generated PNGs.
 *
 * Start: java -cp <classpath> com.briredor.server.CatalogServer <port> stubs/server
 */
package com.briredor.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class CatalogServer {

  private static final String[] SUMMARY = {"productId", "title", "artist", "group", "subGroup", "bundleOnly", "updatedDateUTC"};
  private static final int SAMPLE_RATE = 8000;

  private final JsonObject status;
  private final JsonObject users;
  private final JsonObject catalog;
  private final long tokenLifetime;
  // access token -> its holder: a user name, or the client id of an app token
  private final Map<String, Token> tokens = new ConcurrentHashMap<>();
  // refresh token -> user name
  private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
  private HttpServer server;
  // running servers by port, so a test can stop and restart the one on its port
  private static final Map<Integer, CatalogServer> RUNNING = new ConcurrentHashMap<>();

  private static class Token {
    final String holder;
    final boolean user;
    final long expiresAt;

    Token(String holder, boolean user, long expiresAt) {
      this.holder = holder;
      this.user = user;
      this.expiresAt = expiresAt;
    }
  }

  private static class Reply {
    final int code;
    final String type;
    final byte[] body;

    Reply(int code, String type, byte[] body) {
      this.code = code;
      this.type = type;
      this.body = body;
    }

    static Reply json(int code, Object json) {
      return new Reply(code, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static Reply error(int code, String error) {
      JsonObject body = new JsonObject();
      body.addProperty("error", error);
      return json(code, body);
    }
  }

  public CatalogServer(File dataDir) throws IOException {
    status = read(new File(dataDir, "status.json"));
    users = read(new File(dataDir, "users.json"));
    catalog = read(new File(dataDir, "catalog.json"));
    tokenLifetime = users.get("tokenLifetimeSeconds").getAsLong();
  }

  /** Starts on the loopback address; port 0 takes a free port. Returns the port. */
  public int start(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.setExecutor(Executors.newCachedThreadPool(runnable -> {
      Thread thread = new Thread(runnable, "CatalogServer");
      thread.setDaemon(true);
      return thread;
    }));
    server.start();
    RUNNING.put(server.getAddress().getPort(), this);
    return server.getAddress().getPort();
  }

  public void stop() {
    RUNNING.remove(server.getAddress().getPort());
    server.stop(0);
  }

  public static CatalogServer running(int port) {
    return RUNNING.get(port);
  }

  public static void main(String[] args) throws IOException {
    int port = new CatalogServer(new File(args.length > 1 ? args[1] : "stubs/server"))
      .start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("Serving on http://localhost:" + port + "/ (run the app with -Dchoirplayer.server=http://localhost:" + port + ")");
  }

  private void handle(HttpExchange exchange) throws IOException {
    Reply reply;
    try {
      reply = route(exchange);
    } catch (RuntimeException exc) {
      reply = Reply.error(500, String.valueOf(exc));
    }
    exchange.getResponseHeaders().set("Content-Type", reply.type);
    // Only a bare Bearer challenge goes in the header, and the error code travels in the JSON
    // body. A standard bearer-token resource server also names the error, such as invalid_token,
    // as an attribute of this header.
    if (reply.code == 401) {
      exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer");
    }
    exchange.sendResponseHeaders(reply.code, reply.body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(reply.body);
    }
  }

  private Reply route(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String method = exchange.getRequestMethod();
    String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
    if ("POST".equals(method)) {
      Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      if (path.equals("/connect/token")) return portalToken(form);
      if (path.equals("/api/token")) return appToken(form);
      return Reply.error(404, "not_found");
    }
    if (path.equals("/")) {
      JsonObject body = status.deepCopy();
      body.addProperty("auth_url", host + "/login");
      return Reply.json(200, body);
    }
    if (path.equals("/login")) return legacyLogin(parse(exchange.getRequestURI().getRawQuery()));
    if (path.startsWith("/samples/")) return new Reply(200, "audio/wav", wav(10, 440, false));
    if (path.startsWith("/logos/")) return logo(path);

    Token token = token(exchange);
    if (token == null) return Reply.error(401, "invalid_token");
    if (path.equals("/api/groups")) return token.user ? Reply.json(200, groups(token.holder, host)) : Reply.error(403, "no_user");
    if (path.equals("/api/songs")) return token.user ? Reply.json(200, songs(token.holder)) : Reply.error(403, "no_user");
    if (path.equals("/api/tracks")) return Reply.json(200, trackList(host));
    if (path.startsWith("/api/tracks/")) {
      JsonObject track = find("tracks", path.substring("/api/tracks/".length()));
      return track == null ? Reply.error(404, "no_track") : Reply.json(200, detail(track, host));
    }
    if (path.startsWith("/download/") && path.endsWith(".zip")) {
      JsonObject track = find("tracks", path.substring("/download/".length(), path.length() - ".zip".length()));
      return track == null ? Reply.error(404, "no_track") : new Reply(200, "application/zip", zip(track));
    }
    return Reply.error(404, "not_found");
  }

  // Portal: password and refresh_token grants
  private Reply portalToken(Map<String, String> form) {
    String user;
    if ("password".equals(form.get("grant_type"))) {
      JsonObject found = user(form.get("username"), form.get("password"));
      if (found == null) return Reply.error(400, "invalid_grant");
      user = found.get("username").getAsString();
    } else if ("refresh_token".equals(form.get("grant_type"))) {
      user = form.get("refresh_token") == null ? null : refreshTokens.get(form.get("refresh_token"));
      if (user == null) return Reply.error(400, "invalid_grant");
      refreshTokens.remove(form.get("refresh_token"));
    } else {
      return Reply.error(400, "unsupported_grant_type");
    }
    String refresh = UUID.randomUUID().toString();
    refreshTokens.put(refresh, user);
    JsonObject body = new JsonObject();
    body.addProperty("access_token", issue(user, true));
    body.addProperty("refresh_token", refresh);
    body.addProperty("expires_in", tokenLifetime);
    body.addProperty("token_type", "Bearer");
    return Reply.json(200, body);
  }

  // Catalog and downloads: a token for a known app (expires_in is a string here)
  private Reply appToken(Map<String, String> form) {
    String client = form.get("client_id");
    // The client_credentials grant here is accepted on a listed client_id alone, with no client
    // secret or other client authentication. A standard OAuth 2.0 token endpoint requires the
    // client to authenticate for this grant.
    if (!"client_credentials".equals(form.get("grant_type")) || client == null
      || !users.getAsJsonArray("clients").contains(new JsonPrimitive(client))) {
      return Reply.error(400, "invalid_client");
    }
    JsonObject body = new JsonObject();
    body.addProperty("access_token", issue(client, false));
    body.addProperty("expires_in", String.valueOf(tokenLifetime));
    body.addProperty("token_type", "Bearer");
    return Reply.json(200, body);
  }

  private String issue(String holder, boolean user) {
    String token = UUID.randomUUID().toString();
    tokens.put(token, new Token(holder, user, System.currentTimeMillis() + tokenLifetime * 1000));
    return token;
  }

  private Token token(HttpExchange exchange) {
    String header = exchange.getRequestHeaders().getFirst("Authorization");
    if (header == null || !header.startsWith("Bearer ")) return null;
    Token token = tokens.get(header.substring("Bearer ".length()).trim());
    if (token != null && token.expiresAt < System.currentTimeMillis()) {
      tokens.values().remove(token);
      return null;
    }
    return token;
  }

  // GET auth_url?username64=&password64= (Base64 with a trailing newline)
  private Reply legacyLogin(Map<String, String> query) {
    JsonObject user = null;
    try {
      user = user(decode64(query.get("username64")), decode64(query.get("password64")));
    } catch (IllegalArgumentException | NullPointerException exc) {
      // not Base64: no such user
    }
    JsonObject body = new JsonObject();
    if (user == null) {
      body.addProperty("status", "error");
      body.addProperty("error", "Wrong username or password");
    } else {
      JsonObject data = new JsonObject();
      data.addProperty("display_name", user.get("displayName").getAsString());
      JsonObject wrapped = new JsonObject();
      wrapped.add("data", data);
      body.addProperty("status", "ok");
      body.add("user", wrapped);
    }
    return Reply.json(200, body);
  }

  private JsonArray groups(String username, String host) {
    JsonArray result = new JsonArray();
    for (JsonElement element : users.getAsJsonArray("groups")) {
      JsonObject group = element.getAsJsonObject();
      if (member(username, group)) {
        JsonObject out = new JsonObject();
        out.add("id", group.get("id"));
        out.add("name", group.get("name"));
        out.addProperty("logoUrl", host + "/logos/" + group.get("id").getAsString() + ".png");
        result.add(out);
      }
    }
    return result;
  }

  // Each song of the user's groups, with the ids of those of the user's groups that hold it
  private JsonArray songs(String username) {
    Map<String, JsonObject> songs = new HashMap<>();
    JsonArray result = new JsonArray();
    for (JsonElement element : users.getAsJsonArray("groups")) {
      JsonObject group = element.getAsJsonObject();
      if (!member(username, group)) continue;
      for (JsonElement productId : group.getAsJsonArray("songs")) {
        JsonObject song = songs.get(productId.getAsString());
        if (song == null) {
          song = new JsonObject();
          song.add("productId", productId);
          song.add("choirGroupIds", new JsonArray());
          songs.put(productId.getAsString(), song);
          result.add(song);
        }
        song.getAsJsonArray("choirGroupIds").add(group.get("id"));
      }
    }
    return result;
  }

  private boolean member(String username, JsonObject group) {
    for (JsonElement element : users.getAsJsonArray("users")) {
      JsonObject user = element.getAsJsonObject();
      if (user.get("username").getAsString().equals(username) && user.getAsJsonArray("groups").contains(group.get("id"))) {
        return true;
      }
    }
    return false;
  }

  private JsonObject user(String username, String password) {
    for (JsonElement element : users.getAsJsonArray("users")) {
      JsonObject user = element.getAsJsonObject();
      if (user.get("username").getAsString().equalsIgnoreCase(String.valueOf(username).trim())
        && user.get("password").getAsString().equals(password)) {
        return user;
      }
    }
    return null;
  }

  private JsonObject trackList(String host) {
    JsonArray tracks = new JsonArray();
    for (JsonElement element : catalog.getAsJsonArray("tracks")) {
      JsonObject track = element.getAsJsonObject();
      JsonObject entry = new JsonObject();
      for (String field : SUMMARY) {
        if (track.has(field)) entry.add(field, track.get(field));
      }
      entry.addProperty("trackURL", host + "/api/tracks/" + track.get("productId").getAsString());
      tracks.add(entry);
    }
    JsonObject body = new JsonObject();
    body.add("tracks", tracks);
    body.add("bundles", catalog.get("bundles"));
    body.add("updatedDateUTC", catalog.get("updatedDateUTC"));
    return body;
  }

  private JsonObject detail(JsonObject track, String host) {
    String productId = track.get("productId").getAsString();
    JsonObject body = track.deepCopy();
    body.addProperty("trackURL", host + "/api/tracks/" + productId);
    body.addProperty("partURL", host + "/download/" + productId + ".zip");
    body.addProperty("sampleURL", host + "/samples/" + productId + ".wav");
    return body;
  }

  private JsonObject find(String list, String productId) {
    for (JsonElement element : catalog.getAsJsonArray(list)) {
      if (element.getAsJsonObject().get("productId").getAsString().equals(productId)) {
        return element.getAsJsonObject();
      }
    }
    return null;
  }

  // The track's part files, flat at the zip's root, each named by its fileName's last segment
  private byte[] zip(JsonObject track) throws IOException {
    double seconds = track.get("length").getAsDouble();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      int index = 0;
      for (JsonElement element : track.getAsJsonArray("parts")) {
        JsonObject part = element.getAsJsonObject();
        String fileName = part.get("fileName").getAsString();
        boolean ticks = flag(part, "isClick") || flag(part, "isClick1") || flag(part, "isClick2") || flag(part, "isCount");
        zip.putNextEntry(new ZipEntry(fileName.substring(fileName.lastIndexOf('/') + 1)));
        zip.write(wav(seconds, 220 * Math.pow(2, index++ / 3.0), ticks));
        zip.closeEntry();
      }
    }
    return bytes.toByteArray();
  }

  private static boolean flag(JsonObject part, String name) {
    return part.has(name) && part.get(name).getAsBoolean();
  }

  // 8 kHz 8-bit mono PCM: a tone, or ticks twice a second
  static byte[] wav(double seconds, double frequency, boolean ticks) {
    int samples = (int) (seconds * SAMPLE_RATE);
    ByteBuffer buffer = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
    buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
      .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
      .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE)
      .putShort((short) 1).putShort((short) 8)
      .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
    for (int i = 0; i < samples; i++) {
      double time = (double) i / SAMPLE_RATE;
      boolean sounding = !ticks || time % 0.5 < 0.03;
      buffer.put((byte) (128 + (sounding ? 40 * Math.sin(2 * Math.PI * (ticks ? 1000 : frequency) * time) : 0)));
    }
    return buffer.array();
  }

  // A plain square in a colour of its own for each group
  private static Reply logo(String path) throws IOException {
    BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
    Color colour = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
    for (int x = 0; x < 48; x++) {
      for (int y = 0; y < 48; y++) {
        image.setRGB(x, y, colour.getRGB());
      }
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ImageIO.write(image, "png", bytes);
    return new Reply(200, "image/png", bytes.toByteArray());
  }

  private static String decode64(String value) {
    return new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
  }

  private static Map<String, String> parse(String encoded) {
    Map<String, String> values = new HashMap<>();
    if (encoded == null || encoded.isEmpty()) return values;
    for (String pair : encoded.split("&")) {
      int equals = pair.indexOf('=');
      String key = equals < 0 ? pair : pair.substring(0, equals);
      String value = equals < 0 ? "" : pair.substring(equals + 1);
      values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
    return values;
  }

  private static JsonObject read(File file) throws IOException {
    try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
      return JsonParser.parseReader(reader).getAsJsonObject();
    }
  }
}
