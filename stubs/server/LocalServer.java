/*
 * LocalServer: a small working replacement of the app's own server (remote config "site_url",
 * app.api.ApiService), and plain stand-ins, on the same server, for the two services that would
 * need trained models: the art filter (network.ArtModelPoster, remote config "art_*") and face
 * segmentation (POST /face_segmentation/detect/ on "auto_erase_url"). Plain JVM code (JDK
 * HttpServer and Gson), listening on 127.0.0.1 only. The social endpoints work on SocialStore;
 * the downloadable art (placeholder PNGs and a copied TTF font) is read from stubs/server/files
 * and zipped at request time.
 *
 * Remote-config values pointing at it (port P, default 8765; remoteConfig() gives them for the
 * running port):
 *   site_url                        = http://127.0.0.1:P/
 *   auto_erase_url                  = http://127.0.0.1:P/
 *   art_url                         = http://127.0.0.1:P/art/
 *   art_url_key                     = /stylize          (POST art_url + artValue + art_url_key)
 *   art_file_to_upload_key          = image             (form field holding the base64 image)
 *   art_output_file_link_key        = output_file       (JSON key naming the output file)
 *   art_output_file_link_key_folder = outputs/          (GET art_url + folder + name)
 *   AdConfig.APP_FILE_URL           = site_url + "Suit_App/SocialSuit/app_files/"  (getFiles.php names)
 *
 * Start: java -cp <classes>:<gson jar> server.LocalServer [port]   (or -Dserver.port=P; -Dserver.files=<dir>
 * for the art folder, -Dserver.data=<dir> for uploads). Tests: LocalServer.start(0), port(), stop().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public final class LocalServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String ART_URL_PATH = "art/";
    public static final String ART_URL_KEY = "/stylize";
    public static final String ART_FILE_TO_UPLOAD_KEY = "image";
    public static final String ART_OUTPUT_FILE_LINK_KEY = "output_file";
    public static final String ART_OUTPUT_FILE_LINK_KEY_FOLDER = "outputs/";
    public static final String APP_FILES_PATH = "Suit_App/SocialSuit/app_files/";

    private static final String API = "/Suit_App/SocialSuit/apiTest/";
    private static final String ZIPS = "Suit_App/SocialSuit/files/";
    private static final String POST_IMAGES = "/Suit_App/SocialSuit/post_images/";
    /** Zip names in getFeatureFiles.php order (MainActivity.downloadFiles ids 1952,1953,1950,1951,1954..1958) and their folders. */
    private static final String[][] FEATURES = {
        {"suit_small.zip", "suits/small"}, {"suit_large.zip", "suits/large"},
        {"background_small.zip", "backgrounds/small"}, {"background_large.zip", "backgrounds/large"},
        {"emojis.zip", "emojis"}, {"brushes.zip", "brushes"}, {"brushes_s.zip", "brushes_s"},
        {"art_filters.zip", "art_filters"}, {"fonts.zip", "fonts"}};
    /** Art effects of getArtEffects.php; art_filters/art_<value with '-' as '_'>.png is each thumbnail. */
    private static final String[] ART_EFFECTS = {"candy", "mosaic", "udnie", "starry-night"};

    /** One request as received: method, path, and its parameters (JSON, form, multipart text; file parts give their filename). */
    public static final class Received {
        public final String method, path;
        public final Map<String, String> params;

        Received(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static final class Part {
        String name, fileName;
        byte[] data;
    }

    private final Gson gson = new Gson();
    private final int requestedPort;
    private final File dataDir, filesDir, artOutDir;
    private final boolean tempData;
    private final SocialStore store;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger artCounter = new AtomicInteger();
    /** The server's ad settings (getAdSettings "AdSettings"); tests may change them. */
    public final Map<String, String> adSettings = Collections.synchronizedMap(new LinkedHashMap<>());
    private HttpServer http;
    private ExecutorService executor;

    /** Port 0 picks a free port; uploads go to a new temp directory, deleted by stop(). */
    public LocalServer(int port) throws IOException {
        this(port, null, null);
    }

    /** dataDir (null: temp dir) keeps uploads and art outputs; filesDir (null: found) holds the art folders. */
    public LocalServer(int port, File dataDir, File filesDir) throws IOException {
        this.requestedPort = port;
        this.tempData = dataDir == null;
        this.dataDir = dataDir != null ? dataDir : Files.createTempDirectory("localserver").toFile();
        this.filesDir = filesDir != null ? filesDir : findFilesDir();
        this.artOutDir = new File(this.dataDir, "art_outputs");
        artOutDir.mkdirs();
        this.store = new SocialStore(new File(this.dataDir, "post_images"));
        adSettings.put("id", "1");
        adSettings.put("createdData", "2024-01-01 00:00:00");
        // The ca-app-pub-3940256099942544 ids are the AdMob sample ad units, which only ever serve
        // test ads.
        adSettings.put("banner_google", "ca-app-pub-3940256099942544/6300978111");
        adSettings.put("interstitial_id", "ca-app-pub-3940256099942544/1033173712");
        adSettings.put("native_ad_id", "ca-app-pub-3940256099942544/2247696110");
        adSettings.put("reward_ad_id", "ca-app-pub-3940256099942544/5224354917");
        adSettings.put("start_app_id", "ca-app-pub-3940256099942544/9257395921");
        adSettings.put("country", "nl");
        adSettings.put("carrier", "local_carrier");
        adSettings.put("appName", "princesssuit");
        adSettings.put("ex_country", "");
        adSettings.put("vpn_url", "https://vpn.invalid/"); // reserved name: no VPN backend is rebuilt
        adSettings.put("vpn", "off");
        adSettings.put("provider", "1");
    }

    /** -Dserver.files, else stubs/server/files above the working directory or above these classes. */
    private static File findFilesDir() {
        String prop = System.getProperty("server.files");
        if (prop != null) return new File(prop);
        List<File> starts = new ArrayList<>();
        starts.add(new File("").getAbsoluteFile());
        try {
            starts.add(new File(LocalServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception | Error e) {
            // no code source: the working directory only
        }
        for (File start : starts) {
            for (File d = start; d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/server/files");
                if (f.isDirectory()) return f;
            }
        }
        return new File("stubs/server/files");
    }

    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port).start();
    }

    public synchronized LocalServer start() throws IOException {
        if (http != null) return this;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        return this;
    }

    /** Stops listening; a temp data directory it made is deleted. */
    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        executor.shutdownNow();
        http = null;
        if (tempData) {
            for (File dir : new File[] {artOutDir, new File(dataDir, "post_images"), dataDir}) {
                File[] files = dir.listFiles();
                if (files != null) for (File f : files) f.delete();
                dir.delete();
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the site_url (and auto_erase_url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The remote-config values that point the app at this server. */
    public Map<String, String> remoteConfig() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("site_url", baseUrl());
        m.put("auto_erase_url", baseUrl());
        m.put("art_url", baseUrl() + ART_URL_PATH);
        m.put("art_url_key", ART_URL_KEY);
        m.put("art_file_to_upload_key", ART_FILE_TO_UPLOAD_KEY);
        m.put("art_output_file_link_key", ART_OUTPUT_FILE_LINK_KEY);
        m.put("art_output_file_link_key_folder", ART_OUTPUT_FILE_LINK_KEY_FOLDER);
        return m;
    }

    public SocialStore store() {
        return store;
    }

    /** Every request so far, oldest first. */
    public List<Received> received() {
        return new ArrayList<>(received);
    }

    public File dataDir() {
        return dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "" + DEFAULT_PORT));
        String data = System.getProperty("server.data");
        LocalServer s = new LocalServer(port, data == null ? null : new File(data), null).start();
        System.out.println("LocalServer on " + s.baseUrl() + " files " + s.filesDir + " data " + s.dataDir);
        for (Map.Entry<String, String> e : s.remoteConfig().entrySet()) System.out.println("  " + e.getKey() + " = " + e.getValue());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            // site_url ends in "/" and the app appends "/Suit_App/...": "//Suit_App" would parse
            // as an authority, so the raw target is read and "//" collapsed.
            String raw = ex.getRequestURI().toString();
            if (raw.startsWith("http://") || raw.startsWith("https://")) raw = raw.substring(raw.indexOf('/', raw.indexOf("//") + 2));
            int q = raw.indexOf('?');
            String query = q < 0 ? null : raw.substring(q + 1);
            String path = URLDecoder.decode((q < 0 ? raw : raw.substring(0, q)).replace("+", "%2B"), StandardCharsets.UTF_8)
                .replaceAll("/{2,}", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new LinkedHashMap<>();
            if (query != null) params.putAll(parseForm(query));
            List<Part> parts = new ArrayList<>();
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                parts = parseMultipart(body, type);
                for (Part p : parts) params.put(p.name, p.fileName != null ? p.fileName : new String(p.data, StandardCharsets.UTF_8));
            } else {
                params.putAll(parseBody(body, type));
            }
            received.add(new Received(method, path, params));
            route(ex, method, path, params, parts);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, SocialStore.envelope(false, "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String method, String path, Map<String, String> p, List<Part> parts) throws IOException {
        if (path.startsWith(API)) {
            Map<String, Object> r;
            switch (path.substring(API.length())) {
                case "login.php": r = store.login(p); break;
                case "upload.php": {
                    Part file = null;
                    for (Part part : parts) if (part.fileName != null) file = part;
                    r = file == null ? SocialStore.envelope(false, "No file uploaded")
                        : store.upload(p.get("id"), file.fileName, file.data);
                    break;
                }
                case "add_post.php": r = store.addPost(p); break;
                case "get_post.php": r = store.getPosts(p, false); break;
                case "get_user_post.php": r = store.getPosts(p, true); break;
                case "delete_post.php": r = store.deletePost(p); break;
                case "add_remove_likes.php": r = store.toggleLike(p); break;
                case "addReportedPost.php": r = store.report(p); break;
                case "getBlockedUsers.php": r = store.blockedUsers(p); break;
                case "removeFromBlock.php": r = store.unblock(p); break;
                case "getTotalUploadCount.php": r = store.totals(p); break;
                case "deleteData.php": r = store.deleteData(p); break;
                case "getFeatureFiles.php": r = featureFiles(); break;
                case "getFiles.php": r = appFiles(p.get("feature")); break;
                case "getArtEffects.php": r = artEffects(); break;
                default: sendJson(ex, 404, SocialStore.envelope(false, "Unknown endpoint")); return;
            }
            sendJson(ex, 200, r);
        } else if (path.equals("/Ad_Setting/api/getAdSettings")) {
            Map<String, Object> r = SocialStore.envelope(true, "Ad settings found");
            r.put("TimeZone", java.util.TimeZone.getDefault().getID());
            synchronized (adSettings) {
                r.put("AdSettings", new LinkedHashMap<>(adSettings));
            }
            sendJson(ex, 200, r);
        } else if (path.equals("/face_segmentation/detect/") || path.equals("/face_segmentation/detect")) {
            sendJson(ex, 200, detect(parts));
        } else if (path.startsWith("/" + ART_URL_PATH + ART_OUTPUT_FILE_LINK_KEY_FOLDER)) {
            sendFile(ex, method, safeChild(artOutDir, path.substring(("/" + ART_URL_PATH + ART_OUTPUT_FILE_LINK_KEY_FOLDER).length())));
        } else if (path.startsWith("/" + ART_URL_PATH) && path.endsWith(ART_URL_KEY)) {
            String effect = path.substring(("/" + ART_URL_PATH).length(), path.length() - ART_URL_KEY.length());
            art(ex, effect, p.get(ART_FILE_TO_UPLOAD_KEY));
        } else if (path.startsWith(POST_IMAGES)) {
            sendFile(ex, method, store.postImage(path.substring(POST_IMAGES.length())));
        } else if (path.startsWith("/" + ZIPS)) {
            String zip = path.substring(ZIPS.length() + 1);
            for (String[] f : FEATURES) {
                if (f[0].equals(zip)) {
                    send(ex, method, 200, "application/zip", zip(f[1]));
                    return;
                }
            }
            sendJson(ex, 404, SocialStore.envelope(false, "No such file"));
        } else if (path.startsWith("/" + APP_FILES_PATH)) {
            String rel = path.substring(APP_FILES_PATH.length() + 1);
            int slash = rel.lastIndexOf('/');
            String folder = slash < 0 ? "" : rel.substring(0, slash);
            sendFile(ex, method, isFeature(folder) ? safeChild(new File(filesDir, folder), rel.substring(slash + 1)) : null);
        } else {
            sendJson(ex, 404, SocialStore.envelope(false, "Not found"));
        }
    }

    // ---- feature files ----

    private static boolean isFeature(String folder) {
        for (String[] f : FEATURES) if (f[1].equals(folder)) return true;
        return false;
    }

    /** Number between the last '_' and the '.', as the app's readers sort (suit_2.png -> 2). */
    private static int number(String name) {
        try {
            return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1, name.indexOf('.')));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private File[] featureFiles(String folder) {
        File[] files = new File(filesDir, folder).listFiles(File::isFile);
        if (files == null) return new File[0];
        Arrays.sort(files, Comparator.comparingInt((File f) -> number(f.getName())).thenComparing(File::getName));
        return files;
    }

    private Map<String, Object> featureFiles() {
        List<String> list = new ArrayList<>();
        for (String[] f : FEATURES) list.add(ZIPS + f[0]);
        Map<String, Object> r = SocialStore.envelope(true, "Files found");
        r.put("TimeZone", java.util.TimeZone.getDefault().getID());
        r.put("Files", list);
        return r;
    }

    /** getFiles.php: "<feature>/<name>" of each file, to be prefixed with AdConfig.APP_FILE_URL. */
    private Map<String, Object> appFiles(String feature) {
        if (feature == null || !isFeature(feature)) return SocialStore.envelope(false, "Unknown feature");
        List<String> names = new ArrayList<>();
        for (File f : featureFiles(feature)) names.add(feature + "/" + f.getName());
        if (names.isEmpty()) return SocialStore.envelope(false, "No files found");
        Map<String, Object> r = SocialStore.envelope(true, "Files found");
        r.put("AppFiles", names);
        return r;
    }

    /** A flat zip of a feature folder: the app unzips it into a folder and lists that folder. */
    private byte[] zip(String folder) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File f : featureFiles(folder)) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private Map<String, Object> artEffects() {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < ART_EFFECTS.length; i++) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(i + 1));
            m.put("status", "1");
            m.put("artValue", ART_EFFECTS[i]);
            list.add(m);
        }
        Map<String, Object> r = SocialStore.envelope(true, "Art effects found");
        r.put("ArtEffects", list);
        return r;
    }

    // ---- model stand-ins ----

    /** Art filter stand-in: the uploaded image becomes the output file, named in the JSON answer. */
    private void art(HttpExchange ex, String effect, String base64) throws IOException {
        if (!Arrays.asList(ART_EFFECTS).contains(effect)) {
            sendJson(ex, 404, Map.of("error", "unknown effect " + effect));
            return;
        }
        byte[] image = decodeBase64(base64);
        if (image == null || read(image) == null) {
            sendJson(ex, 400, Map.of("error", "no image in field " + ART_FILE_TO_UPLOAD_KEY));
            return;
        }
        String name = effect.replace('-', '_') + "_" + artCounter.incrementAndGet() + "_" + System.currentTimeMillis() + SocialStore.extension(image, "");
        Files.write(new File(artOutDir, name).toPath(), image);
        Map<String, String> r = new LinkedHashMap<>();
        r.put("status", "success");
        r.put(ART_OUTPUT_FILE_LINK_KEY, name);
        sendJson(ex, 200, r);
    }

    /** Face segmentation stand-in: code "4" unreadable, "3" (no face) one flat colour, else the image back. */
    private Map<String, Object> detect(List<Part> parts) {
        Part file = null;
        for (Part part : parts) if (part.fileName != null || "files".equals(part.name)) file = part;
        Map<String, Object> r = new LinkedHashMap<>();
        BufferedImage img = file == null ? null : read(file.data);
        if (img == null) {
            r.put("Successful", false);
            r.put("code", "4");
            return r;
        }
        boolean flat = true;
        int first = img.getRGB(0, 0);
        for (int y = 0; y < img.getHeight() && flat; y++)
            for (int x = 0; x < img.getWidth() && flat; x++) flat = img.getRGB(x, y) == first;
        if (flat) {
            r.put("Successful", false);
            r.put("code", "3");
            return r;
        }
        r.put("Successful", true);
        r.put("code", "1");
        r.put("base64", Base64.getEncoder().encodeToString(file.data));
        return r;
    }

    private static BufferedImage read(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] decodeBase64(String s) {
        if (s == null || s.isEmpty()) return null;
        s = s.replace("\\", "").replace(' ', '+');
        if (s.startsWith("data:")) s = s.substring(s.indexOf(',') + 1);
        try {
            return Base64.getMimeDecoder().decode(s.replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- request parsing ----

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** JSON object (lenient; nulls dropped, values as text) or a url-encoded form. */
    private static Map<String, String> parseBody(byte[] body, String type) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        Map<String, String> m = new LinkedHashMap<>();
        if (text.isEmpty()) return m;
        if (text.startsWith("{")) {
            try {
                JsonReader reader = new JsonReader(new StringReader(text));
                reader.setLenient(true);
                JsonElement el = JsonParser.parseReader(reader);
                if (el.isJsonObject()) {
                    JsonObject o = el.getAsJsonObject();
                    for (String k : o.keySet()) {
                        JsonElement v = o.get(k);
                        if (v.isJsonNull()) continue;
                        m.put(k, v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                    return m;
                }
            } catch (RuntimeException e) {
                // not JSON after all: fall through to the form reading
            }
        }
        return parseForm(text);
    }

    private static List<Part> parseMultipart(byte[] body, String type) {
        List<Part> parts = new ArrayList<>();
        String boundary = null;
        for (String piece : type.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = piece.substring(9).replace("\"", "");
        }
        if (boundary == null) return parts;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next delimiter
            Part part = new Part();
            for (String h : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (!h.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
                for (String a : h.substring(h.indexOf(':') + 1).split(";")) {
                    a = a.trim();
                    int eq = a.indexOf('=');
                    if (eq < 0) continue;
                    String v = a.substring(eq + 1).trim().replace("\"", "");
                    if (a.startsWith("name=")) part.name = v;
                    else if (a.startsWith("filename=")) part.fileName = v;
                }
            }
            part.data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
            if (part.name != null) parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- responses ----

    /** name inside dir, or null for anything that could leave it. */
    private static File safeChild(File dir, String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) return null;
        return new File(dir, name);
    }

    /** The file (null or missing: 404) with a content type from its extension. */
    private void sendFile(HttpExchange ex, String method, File f) throws IOException {
        if (f == null || !f.isFile()) {
            sendJson(ex, 404, SocialStore.envelope(false, "No such file"));
            return;
        }
        String n = f.getName().toLowerCase(Locale.ROOT);
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".ttf") ? "font/ttf"
            : n.endsWith(".webp") ? "image/webp" : n.endsWith(".zip") ? "application/zip" : "image/jpeg";
        send(ex, method, 200, type, Files.readAllBytes(f.toPath()));
    }

    private void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, "POST", status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String method, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
