/*
 * The social data of LocalServer: users, uploaded post images, posts, likes, reports and blocks,
 * kept in memory (image files in the data directory). It does the work of the app's PHP endpoints
 * under /Suit_App/SocialSuit/apiTest/ (login, upload, add_post, get_post, get_user_post,
 * delete_post, add_remove_likes, addReportedPost, getBlockedUsers, removeFromBlock,
 * getTotalUploadCount, deleteData). Every method takes the request parameters as the app sends
 * them (app.api.ApiService) and returns the envelope its Gson models read: a string
 * "ResponseCode", "1" meaning success, plus "Result" and "ResponseMsg".
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SocialStore {
    /** Posts per page of get_post.php / get_user_post.php; list_count is the offset. */
    public static final int PAGE_SIZE = 20;

    private static final class User {
        String uid, socialId, fullName, userName, email, image, fcmCode, loginType, token, created;
    }

    private static final class Post {
        String id, uid, description, image, appUrl, appName;
        Date created;
        final Map<String, String> likes = new LinkedHashMap<>(); // uid -> reaction
    }

    private final File imageDir;
    private final Map<String, User> users = new LinkedHashMap<>();          // uid -> user
    private final Map<String, String> uploads = new LinkedHashMap<>();      // file name -> uid
    private final Map<String, Post> posts = new LinkedHashMap<>();          // id -> post, oldest first
    private final Map<String, Set<String>> blocks = new LinkedHashMap<>();  // blocker -> blocked
    private final List<Map<String, String>> reports = new ArrayList<>();
    private int nextUser = 1, nextPost = 1, nextUpload = 1;

    /** imageDir holds the uploaded post images. */
    public SocialStore(File imageDir) {
        this.imageDir = imageDir;
        imageDir.mkdirs();
    }

    static Map<String, Object> envelope(boolean ok, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResponseCode", ok ? "1" : "0");
        m.put("Result", ok ? "True" : "False");
        m.put("ResponseMsg", msg);
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** ".png", ".webp" or ".jpg" from the bytes, else from the file name. */
    static String extension(byte[] data, String fileName) {
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') return ".png";
        if (data.length > 1 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8) return ".jpg";
        if (data.length > 11 && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P') return ".webp";
        String lower = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") ? ".png" : lower.endsWith(".webp") ? ".webp" : ".jpg";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    /** The user named by user_id (or key), checked against social_id when that is sent. */
    private User user(Map<String, String> p, String key) {
        User u = users.get(p.get(key));
        String social = p.get("social_id");
        if (u != null && !empty(social) && !social.equals(u.socialId)) return null;
        return u;
    }

    private int uploadCount(String uid) {
        int n = 0;
        for (String owner : uploads.values()) if (owner.equals(uid)) n++;
        return n;
    }

    private Map<String, Object> userData(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_token", u.token);
        m.put("uid", u.uid);
        m.put("full_name", u.fullName);
        m.put("user_name", u.userName);
        m.put("user_email", u.email);
        m.put("user_image", u.image);
        m.put("status", "1");
        m.put("created_date", u.created);
        m.put("fcm_code", u.fcmCode);
        m.put("uploads", String.valueOf(uploadCount(u.uid)));
        m.put("login_type", u.loginType);
        m.put("social_id", u.socialId);
        return m;
    }

    /** login.php: finds the user by social_id or creates one; answers UserData. */
    public synchronized Map<String, Object> login(Map<String, String> p) {
        String social = p.get("social_id");
        if (empty(social)) return envelope(false, "social_id is required");
        User u = null;
        for (User x : users.values()) if (social.equals(x.socialId)) u = x;
        boolean created = u == null;
        if (created) {
            u = new User();
            u.uid = String.valueOf(nextUser++);
            u.socialId = social;
            u.token = UUID.randomUUID().toString().replace("-", "");
            u.created = now();
            u.fullName = u.userName = u.email = u.image = u.fcmCode = "";
            u.loginType = "1";
            users.put(u.uid, u);
        }
        // Later sign-ins refresh what the provider sent.
        if (!empty(p.get("full_name"))) u.fullName = p.get("full_name");
        if (!empty(p.get("user_name"))) u.userName = p.get("user_name");
        else if (created) u.userName = u.fullName;
        if (!empty(p.get("email"))) u.email = p.get("email");
        if (!empty(p.get("image"))) u.image = p.get("image");
        if (p.get("fcm_code") != null) u.fcmCode = p.get("fcm_code");
        if (!empty(p.get("type"))) u.loginType = p.get("type");
        Map<String, Object> m = envelope(true, created ? "Registered successfully" : "Login successfully");
        m.put("UserData", userData(u));
        return m;
    }

    /** upload.php: keeps the file of user uid under post_images; ResponseMsg is its name. */
    public synchronized Map<String, Object> upload(String uid, String fileName, byte[] data) throws IOException {
        if (uid == null || !users.containsKey(uid.trim())) return envelope(false, "Invalid user");
        if (data == null || data.length == 0) return envelope(false, "No file uploaded");
        uid = uid.trim();
        String name = "u" + uid + "_" + (nextUpload++) + "_" + System.currentTimeMillis() + extension(data, fileName);
        Files.write(new File(imageDir, name).toPath(), data);
        uploads.put(name, uid);
        return envelope(true, name);
    }

    /** The stored post image, or null. */
    public synchronized File postImage(String name) {
        if (!uploads.containsKey(name)) return null;
        File f = new File(imageDir, name);
        return f.isFile() ? f : null;
    }

    /** add_post.php: a post of an image this user uploaded. */
    public synchronized Map<String, Object> addPost(Map<String, String> p) {
        User u = user(p, "user_id");
        if (u == null) return envelope(false, "Invalid user");
        String image = p.get("post_image_url");
        if (empty(image)) return envelope(false, "post_image_url is required");
        image = image.substring(image.lastIndexOf('/') + 1);
        if (!u.uid.equals(uploads.get(image))) return envelope(false, "Image not found");
        Post post = new Post();
        post.id = String.valueOf(nextPost++);
        post.uid = u.uid;
        post.image = image;
        post.description = p.get("post_description") == null ? "" : p.get("post_description");
        post.appUrl = p.get("post_app_url") == null ? "" : p.get("post_app_url");
        post.appName = p.get("app_name") == null ? "" : p.get("app_name");
        post.created = new Date();
        posts.put(post.id, post);
        return envelope(true, "Post added successfully");
    }

    private Map<String, Object> postJson(Post post, String viewer) {
        User owner = users.get(post.uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("post_id", post.id);
        m.put("post_image", post.image);
        m.put("post_like_count", String.valueOf(post.likes.size()));
        m.put("user_id", post.uid);
        m.put("image_app_url", post.appUrl);
        m.put("created_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(post.created));
        m.put("full_name", owner == null ? "" : owner.fullName);
        m.put("user_image", owner == null ? "" : owner.image);
        m.put("liked", viewer != null && post.likes.containsKey(viewer) ? 1 : 0);
        String reaction = viewer == null ? null : post.likes.get(viewer);
        m.put("reaction", reaction == null ? "" : reaction);
        m.put("reactionsAll", String.join(",", new LinkedHashSet<>(post.likes.values())));
        m.put("post_date", new SimpleDateFormat("dd MMM yyyy", Locale.US).format(post.created));
        m.put("app_name", post.appName);
        m.put("post_description", post.description);
        return m;
    }

    /**
     * get_post.php (mine=false: everyone's posts but those of users the asker blocked; user_id "0"
     * when signed out) and get_user_post.php (mine=true: the asker's own). Newest first, PAGE_SIZE
     * from offset list_count.
     */
    public synchronized Map<String, Object> getPosts(Map<String, String> p, boolean mine) {
        User viewer = users.get(p.get("user_id"));
        if (mine && viewer == null) return envelope(false, "Invalid user");
        String vid = viewer == null ? null : viewer.uid;
        Set<String> blocked = vid == null ? Set.of() : blocks.getOrDefault(vid, Set.of());
        List<Post> all = new ArrayList<>(posts.values());
        List<Map<String, Object>> page = new ArrayList<>();
        int offset;
        try {
            offset = Math.max(0, Integer.parseInt(p.getOrDefault("list_count", "0").trim()));
        } catch (NumberFormatException e) {
            offset = 0;
        }
        int seen = 0;
        for (int i = all.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
            Post post = all.get(i);
            if (mine ? !post.uid.equals(vid) : blocked.contains(post.uid)) continue;
            if (seen++ >= offset) page.add(postJson(post, vid));
        }
        if (page.isEmpty()) return envelope(false, offset == 0 ? "No posts found" : "No more posts");
        Map<String, Object> m = envelope(true, "Posts found");
        m.put("TimeZone", java.util.TimeZone.getDefault().getID());
        m.put("Post", page);
        return m;
    }

    private void removePost(Post post) {
        posts.remove(post.id);
        if (uploads.remove(post.image) != null) new File(imageDir, post.image).delete();
    }

    /** delete_post.php: the owner deletes a post with its likes and image. */
    public synchronized Map<String, Object> deletePost(Map<String, String> p) {
        User u = user(p, "user_id");
        if (u == null) return envelope(false, "Invalid user");
        Post post = posts.get(p.get("post_id"));
        if (post == null) return envelope(false, "Post not found");
        if (!post.uid.equals(u.uid)) return envelope(false, "Only the owner can delete this post");
        removePost(post);
        return envelope(true, "Post deleted successfully");
    }

    /**
     * add_remove_likes.php: toggles the user's reaction. Code "1" with "liked-<count>", or code
     * "2" with "unliked-<count>" (the app compares the state with R.string.unliked).
     */
    public synchronized Map<String, Object> toggleLike(Map<String, String> p) {
        User u = user(p, "user_id");
        if (u == null) return envelope(false, "Invalid user");
        Post post = posts.get(p.get("post_id"));
        if (post == null) return envelope(false, "Post not found");
        boolean liked = post.likes.remove(u.uid) == null;
        if (liked) post.likes.put(u.uid, empty(p.get("reaction")) ? "like" : p.get("reaction"));
        Map<String, Object> m = envelope(true, (liked ? "liked-" : "unliked-") + post.likes.size());
        m.put("ResponseCode", liked ? "1" : "2");
        return m;
    }

    /**
     * addReportedPost.php: records the report; with isBlocked "1" the reporter (userId) also blocks
     * reportedUserid, or the post's owner when that is "0".
     */
    public synchronized Map<String, Object> report(Map<String, String> p) {
        Post post = posts.get(p.get("postId"));
        if (post == null) return envelope(false, "Post not found");
        if (empty(p.get("reason"))) return envelope(false, "Please give a reason");
        User reporter = users.get(p.get("userId"));
        boolean block = "1".equals(p.get("isBlocked"));
        String target = p.get("reportedUserid");
        if (empty(target) || "0".equals(target)) target = post.uid;
        if (reporter != null && reporter.uid.equals(target)) return envelope(false, "You cannot report yourself");
        if (block) {
            if (reporter == null) return envelope(false, "Please login first");
            if (!users.containsKey(target)) return envelope(false, "User not found");
            blocks.computeIfAbsent(reporter.uid, k -> new LinkedHashSet<>()).add(target);
        }
        Map<String, String> r = new LinkedHashMap<>(p);
        r.put("reportedUserid", target);
        r.put("date", now());
        reports.add(r);
        return envelope(true, block ? "User blocked successfully" : "Reported successfully");
    }

    /** The reports received, oldest first (each the parameters sent plus the date). */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** getBlockedUsers.php: the users that userId blocked. */
    public synchronized Map<String, Object> blockedUsers(Map<String, String> p) {
        String uid = p.get("userId");
        if (!users.containsKey(uid)) return envelope(false, "Invalid user");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String b : blocks.getOrDefault(uid, Set.of())) {
            User x = users.get(b);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_image", x == null ? "" : x.image);
            m.put("full_name", x == null ? "" : x.fullName);
            m.put("userId", uid);
            m.put("blockedId", b);
            list.add(m);
        }
        if (list.isEmpty()) return envelope(false, "No blocked users");
        Map<String, Object> m = envelope(true, "Blocked users found");
        m.put("BlockedUsers", list);
        return m;
    }

    /** removeFromBlock.php */
    public synchronized Map<String, Object> unblock(Map<String, String> p) {
        Set<String> set = blocks.get(p.get("userId"));
        if (set == null || !set.remove(p.get("blockedId"))) return envelope(false, "User is not blocked");
        return envelope(true, "User unblocked successfully");
    }

    /** getTotalUploadCount.php: "<uploads>#<likes on the user's posts>". */
    public synchronized Map<String, Object> totals(Map<String, String> p) {
        User u = user(p, "user_id");
        if (u == null) return envelope(false, "Invalid user");
        int likes = 0;
        for (Post post : posts.values()) if (post.uid.equals(u.uid)) likes += post.likes.size();
        return envelope(true, uploadCount(u.uid) + "#" + likes);
    }

    /** deleteData.php: removes the user's posts, uploads and likes; the account stays. */
    public synchronized Map<String, Object> deleteData(Map<String, String> p) {
        User u = user(p, "user_id");
        if (u == null) return envelope(false, "Invalid user");
        for (Post post : new ArrayList<>(posts.values())) {
            if (post.uid.equals(u.uid)) removePost(post);
            else post.likes.remove(u.uid);
        }
        for (Iterator<Map.Entry<String, String>> it = uploads.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (e.getValue().equals(u.uid)) {
                new File(imageDir, e.getKey()).delete();
                it.remove();
            }
        }
        return envelope(true, "Data deleted successfully");
    }
}
