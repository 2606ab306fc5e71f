/*
 * Stand-in for the app's web servers: the feed and profile backend (the GET and POST APIs that
 * feedApi.json names), the feedback form server, the more-apps list, the push-registration server
 * and YouTube's oEmbed endpoint. One small HTTP server on this machine (port: system property
 * "server.port", default 8089) that starts from the data in stubs/data (seed.json and its images),
 * keeps in memory what it is sent and computes every answer from that store.
 * Run alone: java -cp <classes and gson> localserver.LocalServer; tests call LocalServer.start().
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class LocalServer {

    private static HttpServer server;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final JsonArray videos;
    private final JsonArray apps;
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, Map<String, String>> registrations = new LinkedHashMap<>();

    /** Starts the server once; later calls (or a server already listening on the port) change nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        int port = Integer.parseInt(System.getProperty("server.port", "8089"));
        LocalServer store = new LocalServer(new File(System.getProperty("server.data", "stubs/data")));
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", store::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on port " + System.getProperty("server.port", "8089"));
    }

    LocalServer(File dataDir) throws IOException {
        File[] files = dataDir.listFiles((dir, name) -> !name.endsWith(".json"));
        for (File f : files) images.put(f.getName(), Files.readAllBytes(f.toPath()));
        JsonObject seed = JsonParser.parseString(
                new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(str(u, "ProfileId"), u.getAsJsonObject());
        for (JsonElement p : seed.getAsJsonArray("posts")) posts.add(p.getAsJsonObject());
        videos = seed.getAsJsonArray("videos");
        apps = seed.getAsJsonArray("apps");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String[] seg = path.split("/");
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        byte[] body = ex.getRequestBody().readAllBytes();
        Object answer;
        if (ex.getRequestMethod().equals("POST")) {
            answer = post(ex, seg, body, base);
        } else if (seg[0].equals("images") && seg.length == 2 && images.containsKey(seg[1])) {
            ex.getResponseHeaders().set("Content-Type", seg[1].endsWith(".png") ? "image/png" : "image/jpeg");
            send(ex, 200, images.get(seg[1]));
            return;
        } else {
            answer = get(seg, query(ex.getRequestURI().getRawQuery()), base);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (answer == null) send(ex, 404, "{}".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object get(String[] seg, Map<String, String> query, String base) {
        String first = seg[0];
        if (first.equals("feedApi.json")) {
            JsonObject api = new JsonObject();
            api.addProperty("id", 1);
            api.addProperty("version", "1.0");
            api.addProperty("GET", base);
            api.addProperty("POST", base);
            api.addProperty("status", "active");
            return array(api);
        }
        if (first.equals("feed") && seg.length == 5 && seg[2].equals("bydate")) {
            DateTimeFormatter asked = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
            LocalDate from = LocalDate.parse(seg[3], asked), to = LocalDate.parse(seg[4], asked);
            return page(p -> !LocalDate.parse(str(p, "Date")).isBefore(from) && !LocalDate.parse(str(p, "Date")).isAfter(to),
                    newest(), 0, Integer.MAX_VALUE, base);
        }
        if (first.equals("feed") && seg.length == 4) {
            return page(p -> true, newest(), Integer.parseInt(seg[3]), Integer.parseInt(seg[2]), base);
        }
        if (first.equals("feed") && seg.length == 6 && seg[3].equals("following")) {
            JsonArray following = users.containsKey(seg[2]) ? users.get(seg[2]).getAsJsonArray("Following") : new JsonArray();
            return page(p -> p.has("ProfileId") && following.contains(p.get("ProfileId")), newest(),
                    Integer.parseInt(seg[5]), Integer.parseInt(seg[4]), base);
        }
        if (first.equals("like") && seg.length == 4) {
            Comparator<JsonObject> mostLiked = Comparator.comparingInt(p -> -p.get("Likes").getAsInt());
            return page(p -> p.get("PostType").getAsInt() != 3, mostLiked.thenComparing(newest()),
                    Integer.parseInt(seg[3]), Integer.parseInt(seg[2]), base);
        }
        if (first.equals("profilefeed") && seg.length == 5) {
            return page(p -> seg[2].equals(str(p, "ProfileId")), newest(), Integer.parseInt(seg[4]), Integer.parseInt(seg[3]), base);
        }
        if (first.equals("profile") && (seg.length == 3 || seg.length == 4) && users.containsKey(seg[2])) {
            if (seg.length == 3) return summary(seg[2], base);
            JsonArray list = new JsonArray();
            for (String id : seg[3].equals("following") ? ids(users.get(seg[2]).getAsJsonArray("Following")) : followers(seg[2]))
                list.add(summary(id, base));
            return list;
        }
        if (first.equals("register.php") && registrations.containsKey(query.get("regId"))) {
            JsonObject stored = new JsonObject(); // the form stored for that push token
            for (Map.Entry<String, String> e : registrations.get(query.get("regId")).entrySet()) stored.addProperty(e.getKey(), e.getValue());
            return stored;
        }
        if (first.equals("SubmitFeedback.php")) {
            feedback.add(query);
            JsonObject stored = new JsonObject();
            stored.addProperty("status", "received");
            stored.addProperty("feedbackCount", feedback.size());
            return stored;
        }
        if (first.equals("api") && seg.length == 2 && seg[1].equals("ourapps")) {
            JsonArray list = new JsonArray();
            for (JsonElement a : apps) {
                JsonObject app = a.getAsJsonObject().deepCopy();
                app.addProperty("IconUrl", base + "images/" + str(app, "Icon"));
                app.remove("Icon");
                list.add(app);
            }
            return list;
        }
        if (first.equals("oembed") && query.containsKey("url")) {
            JsonObject video = video(query.get("url"));
            if (video == null) return null;
            // Only type, version, title and the thumbnail's URL and size are returned; YouTube's
            // oEmbed endpoint also returns fields such as html, width, height, author_name and
            // provider_name, so code that reads them gets nothing here.
            JsonObject oembed = new JsonObject();
            oembed.addProperty("type", "video");
            oembed.addProperty("version", "1.0");
            oembed.addProperty("title", str(video, "Title"));
            // The thumbnail URL points at this server's images path, filled from the seed
            // catalogue, whereas YouTube's oEmbed gives a thumbnail on YouTube's own image host.
            oembed.addProperty("thumbnail_url", base + "images/" + str(video, "Thumbnail"));
            int[] size = size(str(video, "Thumbnail"));
            oembed.addProperty("thumbnail_width", size[0]);
            oembed.addProperty("thumbnail_height", size[1]);
            return oembed;
        }
        return null;
    }

    private Object post(HttpExchange ex, String[] seg, byte[] body, String base) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (seg[0].equals("register.php")) {
            Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
            registrations.put(form.get("regId"), form);
            JsonObject stored = new JsonObject();
            stored.addProperty("success", 1);
            stored.addProperty("registrations", registrations.size());
            return stored;
        }
        if (seg[0].equals("feed") && seg.length == 2 && type.startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = new LinkedHashMap<>();
            Map<String, String> fileNames = new HashMap<>();
            multipart(body, type.substring(type.indexOf("boundary=") + 9), parts, fileNames);
            JsonObject feed = JsonParser.parseString(new String(parts.get("feed"), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray sentImages = feed.has("images") ? feed.getAsJsonArray("images") : new JsonArray();
            JsonArray stored = new JsonArray();
            int id = nextId();
            for (int i = 0; parts.containsKey("imagetoadd" + i); i++) {
                String file = "upload-" + id + "-" + i + "-" + fileNames.get("imagetoadd" + i);
                images.put(file, parts.get("imagetoadd" + i));
                JsonObject image = new JsonObject();
                image.addProperty("File", file);
                image.addProperty("Description", i < sentImages.size() ? str(sentImages.get(i), "description") : "");
                stored.add(image);
            }
            JsonObject sent = new JsonObject(); // ImagePost.toJson: the fields of ImagePost and ImageItem
            sent.addProperty("ProfileId", str(feed, "profileId"));
            sent.addProperty("Title", str(feed, "title"));
            sent.addProperty("Description", str(feed, "description"));
            sent.add("Images", stored);
            return addPost(sent, 1, id);
        }
        JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (seg[0].equals("feed") && seg.length == 2) {
            return addPost(json, 2, nextId());
        }
        if (seg[0].equals("profile") && seg[1].equals("create")) {
            String account = str(json, "AccountType") + ":" + str(json, "UserId");
            for (JsonObject user : users.values())
                if (account.equals(str(user, "Account"))) return profileId(str(user, "ProfileId"));
            String id = String.valueOf(100 + users.size() + 1);
            JsonObject user = new JsonObject();
            user.addProperty("ProfileId", id);
            user.addProperty("Name", str(json, "Name"));
            user.addProperty("ProfileImageUrl", str(json, "ProfileImageUrl"));
            user.addProperty("Account", account);
            user.add("Following", new JsonArray());
            users.put(id, user);
            return profileId(id);
        }
        if (seg[0].equals("profile") && (seg[1].equals("follow") || seg[1].equals("unfollow"))) {
            JsonObject by = users.get(str(json, "ByProfileId"));
            if (by == null || !users.containsKey(str(json, "ProfileId"))) return null;
            JsonArray following = by.getAsJsonArray("Following");
            following.remove(json.get("ProfileId"));
            if (seg[1].equals("follow")) following.add(json.get("ProfileId"));
            return summary(str(json, "ProfileId"), base);
        }
        if (seg[0].equals("share") || seg[0].equals("like") || seg[0].equals("unlike")) {
            int postId = json.get("postid").getAsInt();
            for (JsonObject p : posts) {
                if (p.get("Id").getAsInt() != postId) continue;
                String count = seg[0].equals("share") ? "Shares" : "Likes";
                p.addProperty(count, p.get(count).getAsInt() + (seg[0].equals("unlike") ? -1 : 1));
                JsonObject counted = new JsonObject();
                counted.addProperty("postid", postId);
                counted.addProperty(count, p.get(count).getAsInt());
                return counted;
            }
        }
        return null;
    }

    private JsonObject addPost(JsonObject sent, int postType, int id) {
        JsonObject post = new JsonObject();
        post.addProperty("Id", id);
        post.addProperty("PostType", postType);
        post.addProperty("ProfileId", str(sent, "ProfileId"));
        post.addProperty("Title", str(sent, "Title"));
        post.addProperty("Description", str(sent, "Description"));
        post.addProperty("Likes", 0);
        post.addProperty("Shares", 0);
        post.addProperty("Date", LocalDate.now().toString());
        if (postType == 1) post.add("Images", sent.get("Images"));
        else {
            post.addProperty("VideoUrl", str(sent, "VideoUrl"));
            post.addProperty("ImageUrl", str(sent, "ImageUrl"));
        }
        posts.add(post);
        JsonObject created = new JsonObject();
        created.addProperty("Id", id);
        return created;
    }

    /** One page of the posts passing the filter, in the given order, in the shape JsonParser reads. */
    private JsonArray page(Predicate<JsonObject> filter, Comparator<JsonObject> order, int page, int size, String base) {
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject p : posts) if (filter.test(p)) chosen.add(p);
        chosen.sort(order);
        JsonArray out = new JsonArray();
        for (int i = page * size; i < chosen.size() && i < (long) page * size + size; i++) out.add(view(chosen.get(i), base));
        return out;
    }

    private JsonObject view(JsonObject p, String base) {
        JsonObject v = p.deepCopy();
        JsonArray images = new JsonArray();
        if (p.has("Images")) {
            for (JsonElement i : p.getAsJsonArray("Images")) {
                JsonObject image = new JsonObject();
                int[] size = size(str(i, "File"));
                image.addProperty("Description", str(i, "Description"));
                image.addProperty("Url", base + "images/" + str(i, "File"));
                image.addProperty("Width", size[0]);
                image.addProperty("Height", size[1]);
                images.add(image);
            }
        }
        v.add("Images", images);
        if (p.get("PostType").getAsInt() == 3) {
            v.addProperty("IconeUrl", base + "images/" + str(p, "Icon"));
            v.remove("Icon");
            return v;
        }
        JsonObject user = users.get(str(p, "ProfileId"));
        v.addProperty("Name", user == null ? "" : str(user, "Name"));
        v.addProperty("UserProfileImage", user == null ? "" : url(str(user, "ProfileImageUrl"), base));
        JsonObject video = p.has("VideoUrl") ? video(str(p, "VideoUrl")) : null;
        String picture = images.size() > 0 ? str(images.get(0), "Url") : video != null ? base + "images/" + str(video, "Thumbnail") : str(p, "ImageUrl");
        int[] size = images.size() > 0 ? size(str(p.getAsJsonArray("Images").get(0), "File"))
                : video != null ? size(str(video, "Thumbnail")) : new int[2];
        v.addProperty("ImageUrl", picture);
        v.addProperty("Width", size[0]);
        v.addProperty("Height", size[1]);
        if (!p.has("VideoUrl")) v.addProperty("VideoUrl", "");
        return v;
    }

    private JsonObject summary(String id, String base) {
        JsonObject user = users.get(id);
        int count = 0;
        for (JsonObject p : posts) if (id.equals(str(p, "ProfileId"))) count++;
        JsonObject s = new JsonObject();
        s.addProperty("ProfileId", id);
        s.addProperty("Name", str(user, "Name"));
        s.addProperty("Following", user.getAsJsonArray("Following").size());
        s.addProperty("Followers", followers(id).size());
        s.addProperty("ProfileImageUrl", url(str(user, "ProfileImageUrl"), base));
        s.addProperty("Posts", count);
        return s;
    }

    private List<String> followers(String id) {
        List<String> list = new ArrayList<>();
        for (JsonObject u : users.values())
            if (ids(u.getAsJsonArray("Following")).contains(id)) list.add(str(u, "ProfileId"));
        return list;
    }

    /** The known video (seed catalogue) with the YouTube id of the given link. */
    private JsonObject video(String link) {
        for (JsonElement v : videos)
            if (youtubeId(str(v, "VideoUrl")).equals(youtubeId(link))) return v.getAsJsonObject();
        return null;
    }

    private static String youtubeId(String link) {
        int v = link.indexOf("v=");
        String id = v >= 0 ? link.substring(v + 2) : link.substring(link.lastIndexOf('/') + 1);
        return id.split("[&?#]")[0];
    }

    private int[] size(String file) {
        try {
            java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(images.get(file)));
            return new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException | RuntimeException notAnImage) {
            return new int[2];
        }
    }

    private Comparator<JsonObject> newest() {
        return Comparator.comparing((JsonObject p) -> str(p, "Date")).thenComparingInt(p -> p.get("Id").getAsInt()).reversed();
    }

    private int nextId() {
        int max = 0;
        for (JsonObject p : posts) max = Math.max(max, p.get("Id").getAsInt());
        return max + 1;
    }

    private static JsonObject profileId(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("ProfileId", id);
        return o;
    }

    private static String url(String ref, String base) {
        return ref.startsWith("images/") ? base + ref : ref;
    }

    private static List<String> ids(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsString());
        return list;
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Splits a multipart/form-data body into its named parts (file names kept apart). */
    private static void multipart(byte[] body, String boundary, Map<String, byte[]> parts, Map<String, String> fileNames) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (true) {
            int start = at + delimiter.length();
            if (text.startsWith("--", start)) return;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            String headers = text.substring(start, headersEnd);
            String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (!parts.containsKey(name)) {
                parts.put(name, text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
                if (headers.contains("filename=\""))
                    fileNames.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            }
            at = next + 2;
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
