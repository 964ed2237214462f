// Stand-in for the image hosts that name.sydalia.upload's uploaders and managers call: the GitHub and
// Gitee contents APIs, Coding's depot upload, SM.MS, Lsky (typed as this server's address), Qiniu
// (zone query, form upload, rs delete), Aliyun OSS, Upyun (form upload, REST delete), Tencent COS and
// the multipart hosts niupic, sogou and imgkr.
package stubserver;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps what is uploaded in memory and serves it back (GET) at the address its answer gives; each
 * host lists and deletes in its own API shape. One account is known to every host: {@link #TOKEN}
 * for the token hosts, {@link #ACCESS_KEY}/{@link #SECRET_KEY} for the signing ones (Qiniu, OSS,
 * COS, Upyun operator and password) and {@link #LSKY_EMAIL}/{@link #LSKY_PASSWORD} for Lsky's token.
 * Anything else gets the host's own error answer. Addresses a user types (Lsky's host, the Qiniu and
 * Upyun bucket domains) are this server's own: http(s)://127.0.0.1, a Qiniu bucket B being served
 * at 127.0.0.1/qiniu/B/ and an Upyun bucket at 127.0.0.1/upyun/B/.
 */
public final class ImageHostServer implements HttpHandler {

  public static final String TOKEN = "stub-token";
  public static final String ACCESS_KEY = "stub-access-key";
  public static final String SECRET_KEY = "stub-secret-key";
  public static final String LSKY_EMAIL = "stub@example.com";
  public static final String LSKY_PASSWORD = "stub-password";

  /** The hosts handled here; stubs/hosts maps each to this machine (a bucket host per test bucket). */
  public static final String[] HOSTS = {
    "127.0.0.1", "api.github.com", "raw.githubusercontent.com", "gitee.com", "e.coding.net", "sm.ms",
    "i.loli.net", "www.niupic.com", "pic.sogou.com", "imgkr.com", "uc.qbox.me", "upload.qiniup.com",
    "rs.qbox.me", "uplog.qbox.me", "v0.api.upyun.com", "oss-cn-hangzhou.aliyuncs.com",
    "pics.oss-cn-hangzhou.aliyuncs.com", "pics-1250000000.cos.ap-guangzhou.myqcloud.com"
  };

  /** Registers one instance for every host in {@link #HOSTS}. */
  static void register(StubServer server) {
    ImageHostServer imageHosts = new ImageHostServer();
    for (String host : HOSTS) {
      server.register(host, imageHosts);
    }
  }

  /** One uploaded file: its bytes, its id on the host and its name. */
  private static final class Stored {
    final byte[] data;
    final String id;
    final String name;
    final long time = System.currentTimeMillis();

    Stored(byte[] data, String id, String name) {
      this.data = data;
      this.id = id;
      this.name = name;
    }
  }

  /** Public address (host and path, no scheme) to the file served there. */
  private final Map<String, Stored> files = new ConcurrentSkipListMap<>();
  private final AtomicInteger ids = new AtomicInteger();

  private static final Pattern CONTENTS = Pattern.compile("^(?:/api/v5)?/repos/([^/]+)/([^/]+)/contents/?(.*)$");
  private static final Pattern CODING =
      Pattern.compile("^(/api/user/[^/]+/project/[^/]+/depot/[^/]+/git)/upload/([^/]+)/?(.*)$");

  @Override
  public void handle(HttpExchange ex) throws IOException {
    String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
    String path = ex.getRequestURI().getPath();
    String method = ex.getRequestMethod();
    byte[] body = StubServer.body(ex);
    if (host.equals("api.github.com") || host.equals("gitee.com") && path.startsWith("/api/v5/")) {
      contents(ex, host, path, method, body);
    } else if (host.equals("sm.ms")) {
      smms(ex, path, body);
    } else if (host.equals("127.0.0.1") && path.startsWith("/api/")) {
      lsky(ex, host, path, body);
    } else if (host.equals("uc.qbox.me")) {
      qiniuZone(ex);
    } else if (host.equals("upload.qiniup.com")) {
      qiniuUpload(ex, body);
    } else if (host.equals("rs.qbox.me")) {
      qiniuDelete(ex, body);
    } else if (host.equals("uplog.qbox.me")) {
      reply(ex, 200, null, "");
    } else if (host.endsWith(".aliyuncs.com") && !(method.equals("GET") && path.length() > 1)) {
      oss(ex, host, path, method, body);
    } else if (host.endsWith(".myqcloud.com") && !method.equals("GET")) {
      cos(ex, host, path, method, body);
    } else if (host.equals("v0.api.upyun.com")) {
      upyun(ex, path, method, body);
    } else if (method.equals("POST")) {
      multipartHost(ex, host, path, body);
    } else if (method.equals("GET") && files.containsKey(host + path)) {
      reply(ex, 200, "application/octet-stream", files.get(host + path).data);
    } else {
      reply(ex, 404, "text/plain", "404 Not Found");
    }
  }

  // ---- GitHub and Gitee: contents API (Gitee's under /api/v5, token as access_token) ----

  private void contents(HttpExchange ex, String host, String path, String method, byte[] body) throws IOException {
    boolean github = host.equals("api.github.com");
    Map<String, String> params = params(ex, body);
    String auth = github ? ex.getRequestHeaders().getFirst("Authorization") : "token " + params.get("access_token");
    if (!("token " + TOKEN).equals(auth) && !("Bearer " + TOKEN).equals(auth)) {
      json(ex, 401, message(github ? "Bad credentials" : "401 Unauthorized: Access token does not exist"));
      return;
    }
    Matcher m = CONTENTS.matcher(path);
    if (!m.matches()) {
      json(ex, 404, message("Not Found"));
      return;
    }
    String owner = m.group(1);
    String repo = m.group(2);
    String file = m.group(3).replaceAll("/+$", "");
    String branch = params.getOrDefault(method.equals("GET") ? "ref" : "branch", "");
    // Without a ref or branch, the real APIs use the repository's default branch, whatever its
    // name; here it is always main on GitHub and master on Gitee.
    branch = branch.isEmpty() ? (github ? "main" : "master") : branch;
    String rawDir = github ? "raw.githubusercontent.com/" + owner + "/" + repo + "/" + branch + "/"
        : "gitee.com/" + owner + "/" + repo + "/raw/" + branch + "/";
    String api = "https://" + host + (github ? "" : "/api/v5") + "/repos/" + owner + "/" + repo + "/contents/";
    Stored old = files.get(rawDir + file);
    String sha = params.getOrDefault("sha", "");
    if (method.equals("GET")) {
      List<Object> list = new ArrayList<>();
      Set<String> dirs = new LinkedHashSet<>();
      String prefix = rawDir + (file.isEmpty() ? "" : file + "/");
      for (Map.Entry<String, Stored> e : files.entrySet()) {
        if (e.getKey().startsWith(prefix)) {
          String rest = e.getKey().substring(prefix.length());
          String child = prefix.substring(rawDir.length()) + rest.replaceFirst("/.*", "");
          if (!rest.contains("/")) {
            list.add(item(api, rawDir, child, e.getValue()));
          } else if (dirs.add(child)) {
            list.add(item(api, rawDir, child, null));
          }
        }
      }
      if (old != null) {
        // A single file comes back without content and encoding here; GitHub's answer for a file
        // also carries its bytes as base64 in content.
        json(ex, 200, item(api, rawDir, file, old));
      } else if (list.isEmpty() && !file.isEmpty()) {
        json(ex, 404, message("Not Found"));
      } else {
        json(ex, 200, list);
      }
    } else if (method.equals("DELETE")) {
      if (old == null) {
        json(ex, 404, message("Not Found"));
      } else if (!old.id.equals(sha)) {
        json(ex, 409, message(file + " does not match " + sha));
      } else {
        files.remove(rawDir + file);
        json(ex, 200, commit(null, params));
      }
    } else if (params.get("content") == null) {
      json(ex, 422, message("Invalid request.\n\n\"content\" wasn't supplied."));
    } else if (old != null && !old.id.equals(sha)) {
      json(ex, sha.isEmpty() ? 422 : 409,
          message(sha.isEmpty() ? "Invalid request.\n\n\"sha\" wasn't supplied." : file + " does not match " + sha));
    } else if (old == null && method.equals("PUT") && !github) {
      json(ex, 404, message("文件不存在"));
    } else {
      byte[] data = Base64.getMimeDecoder().decode(params.get("content"));
      Stored stored = new Stored(data, gitSha(data), file.replaceFirst(".*/", ""));
      files.put(rawDir + file, stored);
      json(ex, old == null ? 201 : 200, commit(item(api, rawDir, file, stored), params));
    }
  }

  /** A contents entry; stored is null for a directory. */
  private static Map<String, Object> item(String api, String rawDir, String path, Stored stored) {
    Map<String, Object> item = new LinkedHashMap<>();
    item.put("name", path.replaceFirst(".*/", ""));
    item.put("path", path);
    // A directory's sha here is the blob id of its path text; GitHub gives the id of the git tree.
    item.put("sha", stored == null ? gitSha(path.getBytes(StandardCharsets.UTF_8)) : stored.id);
    item.put("size", stored == null ? 0 : stored.data.length);
    item.put("url", api + path);
    // html_url points at the raw file here; GitHub gives the file's page on github.com under
    // blob/branch/path instead.
    item.put("html_url", "https://" + rawDir + path);
    item.put("download_url", stored == null ? null : "https://" + rawDir + path);
    item.put("type", stored == null ? "dir" : "file");
    Map<String, Object> links = new LinkedHashMap<>();
    links.put("self", api + path);
    links.put("html", "https://" + rawDir + path);
    item.put("_links", links);
    return item;
  }

  /**
   * The commit carries only a random sha and the message; GitHub's also has author, committer,
   * tree, parents and more.
   */
  private static Map<String, Object> commit(Object content, Map<String, String> params) {
    Map<String, Object> commit = new LinkedHashMap<>();
    commit.put("sha", gitSha(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)));
    commit.put("message", params.getOrDefault("message", ""));
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("content", content);
    answer.put("commit", commit);
    return answer;
  }

  // ---- SM.MS: api/v2 upload, delete/{hash}, upload_history; files at i.loli.net ----

  private void smms(HttpExchange ex, String path, byte[] body) throws IOException {
    if (!TOKEN.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
      json(ex, 200, smmsAnswer(false, "unauthorized", "Unauthorized.", null));
    } else if (path.equals("/api/v2/upload")) {
      Part part = multipart(ex, body).get("smfile");
      if (part == null) {
        json(ex, 200, smmsAnswer(false, "no_files", "No files were uploaded.", null));
        return;
      }
      // Uploading the same image twice stores it twice here; SM.MS refuses a repeat with code
      // image_repeated and the earlier address.
      String hash = UUID.randomUUID().toString().replace("-", "").substring(0, 26);
      String key = "i.loli.net/" + day("yyyy/MM/dd") + "/" + hash.substring(0, 15) + extension(part.filename);
      files.put(key, new Stored(part.data, hash, part.filename));
      json(ex, 200, smmsAnswer(true, "success", "Upload success.", smmsItem(key, files.get(key))));
    } else if (path.startsWith("/api/v2/delete/")) {
      String key = keyOf("i.loli.net/", path.substring("/api/v2/delete/".length()));
      if (key == null) {
        json(ex, 200, smmsAnswer(false, "delete_failed", "File already deleted.", null));
      } else {
        files.remove(key);
        json(ex, 200, smmsAnswer(true, "success", "File delete success.", new ArrayList<>()));
      }
    } else if (path.equals("/api/v2/upload_history")) {
      List<Object> list = new ArrayList<>();
      files.forEach((key, stored) -> {
        if (key.startsWith("i.loli.net/")) {
          list.add(smmsItem(key, stored));
        }
      });
      json(ex, 200, smmsAnswer(true, "success", "Get list success.", list));
    } else {
      json(ex, 404, smmsAnswer(false, "not_found", "Not Found.", null));
    }
  }

  private static Map<String, Object> smmsAnswer(boolean success, String code, String message, Object data) {
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("success", success);
    answer.put("code", code);
    answer.put("message", message);
    answer.put("data", data);
    answer.put("RequestId", UUID.randomUUID().toString().toUpperCase(Locale.ROOT));
    return answer;
  }

  private static Map<String, Object> smmsItem(String key, Stored stored) {
    Map<String, Object> item = new LinkedHashMap<>();
    String path = key.substring("i.loli.net".length());
    item.put("filename", stored.name);
    item.put("storename", path.replaceFirst(".*/", ""));
    item.put("size", stored.data.length);
    item.put("path", path);
    item.put("hash", stored.id);
    item.put("created_at", stored.time / 1000);
    item.put("url", "https://" + key);
    item.put("delete", "https://sm.ms/delete/" + stored.id);
    item.put("page", "https://sm.ms/image/" + path.replaceFirst(".*/", "").replaceFirst("\\..*", ""));
    return item;
  }

  // ---- Lsky (v1 API) on the address the user types: api/token, upload, images, delete ----

  private void lsky(HttpExchange ex, String host, String path, byte[] body) throws IOException {
    Map<String, String> form = params(ex, body);
    if (path.equals("/api/token")) {
      boolean known = LSKY_EMAIL.equals(form.get("email")) && LSKY_PASSWORD.equals(form.get("password"));
      json(ex, known ? 200 : 500, lskyAnswer(known ? 200 : 500, known ? "success" : "账号密码错误",
          known ? Map.of("token", TOKEN) : null));
    } else if (!TOKEN.equals(ex.getRequestHeaders().getFirst("token"))) {
      json(ex, 500, lskyAnswer(500, "Authentication failed", null));
    } else if (path.equals("/api/upload")) {
      Part part = multipart(ex, body).get("image");
      if (part == null) {
        json(ex, 500, lskyAnswer(500, "图片上传失败", null));
        return;
      }
      String id = String.valueOf(ids.incrementAndGet());
      String key = host + "/lsky/" + day("yyyy/MM/dd") + "/" + id + extension(part.filename);
      files.put(key, new Stored(part.data, id, part.filename));
      json(ex, 200, lskyAnswer(200, "上传成功", lskyItem(ex, key, files.get(key))));
    } else if (path.equals("/api/images")) {
      int page = Integer.parseInt(form.getOrDefault("page", "1"));
      int rows = Integer.parseInt(form.getOrDefault("rows", "20"));
      List<Object> all = new ArrayList<>();
      files.forEach((key, stored) -> {
        if (key.startsWith(host + "/lsky/")) {
          all.add(lskyItem(ex, key, stored));
        }
      });
      Map<String, Object> pageOf = new LinkedHashMap<>();
      pageOf.put("total", all.size());
      pageOf.put("per_page", rows);
      pageOf.put("current_page", page);
      pageOf.put("last_page", Math.max(1, (all.size() + rows - 1) / rows));
      pageOf.put("data", all.subList(Math.min(all.size(), (page - 1) * rows), Math.min(all.size(), page * rows)));
      json(ex, 200, lskyAnswer(200, "success", pageOf));
    } else if (path.equals("/api/delete")) {
      String key = keyOf(host + "/lsky/", form.getOrDefault("id", ""));
      if (key != null) {
        files.remove(key);
      }
      json(ex, key == null ? 500 : 200, lskyAnswer(key == null ? 500 : 200, key == null ? "图片不存在" : "删除成功", null));
    } else {
      json(ex, 404, lskyAnswer(404, "Not Found", null));
    }
  }

  private static Map<String, Object> lskyAnswer(int code, String msg, Object data) {
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("code", code);
    answer.put("msg", msg);
    answer.put("data", data);
    answer.put("time", System.currentTimeMillis() / 1000);
    return answer;
  }

  private static Map<String, Object> lskyItem(HttpExchange ex, String key, Stored stored) {
    Map<String, Object> item = new LinkedHashMap<>();
    String pathname = key.substring(key.indexOf("/lsky/") + "/lsky/".length());
    item.put("id", Integer.parseInt(stored.id));
    item.put("name", stored.name);
    item.put("pathname", pathname);
    item.put("size", stored.data.length + ".00");
    item.put("mime", "image/png");
    item.put("strategy", "local");
    item.put("upload_time", stored.time / 1000);
    item.put("upload_date", day("yyyy-MM-dd HH:mm:ss"));
    item.put("url", (ex instanceof HttpsExchange ? "https://" : "http://")
        + ex.getRequestHeaders().getFirst("Host") + key.substring(key.indexOf('/')));
    return item;
  }

  // ---- Qiniu: zone query (uc.qbox.me), form upload (upload.qiniup.com), rs delete ----

  private void qiniuZone(HttpExchange ex) throws IOException {
    Map<String, Object> hosts = Map.of("main", List.of("upload.qiniup.com"), "backup", List.of("upload.qiniup.com"));
    Map<String, Object> zone = new LinkedHashMap<>();
    zone.put("ttl", 86400);
    zone.put("io", Map.of("src", Map.of("main", List.of("iovip.qbox.me"))));
    zone.put("up", Map.of("acc", hosts, "old_acc", hosts, "src", hosts, "old_src", hosts));
    qiniuJson(ex, 200, zone);
  }

  private void qiniuUpload(HttpExchange ex, byte[] body) throws IOException {
    Map<String, Part> parts = multipart(ex, body);
    String token = parts.containsKey("token") ? parts.get("token").text() : "";
    String[] t = token.split(":");
    if (t.length != 3 || !t[0].equals(ACCESS_KEY) || !t[1].equals(b64url(hmacSha1(SECRET_KEY, t[2])))) {
      qiniuJson(ex, 401, Map.of("error", "bad token"));
      return;
    }
    Map<String, Object> policy = StubServer.GSON.fromJson(new String(Base64.getUrlDecoder().decode(t[2]),
        StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
    String[] scope = String.valueOf(policy.get("scope")).split(":", 2);
    // With no key field the file is stored under the empty key here; Qiniu names such a file by
    // its hash.
    String key = parts.containsKey("key") ? parts.get("key").text() : "";
    if (((Number) policy.get("deadline")).longValue() < System.currentTimeMillis() / 1000) {
      qiniuJson(ex, 401, Map.of("error", "expired token"));
    } else if (scope.length == 2 && !scope[1].equals(key) || !parts.containsKey("file")) {
      qiniuJson(ex, 403, Map.of("error", "key doesn't match with scope"));
    } else {
      byte[] data = parts.get("file").data;
      // An upload replaces any file at the key; Qiniu refuses to replace a different file when the
      // scope names only the bucket, and overwrites only under a bucket:key scope.
      files.put("127.0.0.1/qiniu/" + scope[0] + "/" + key, new Stored(data, key, key));
      // Qiniu's hash is its own etag format, not the plain SHA-1 given here.
      qiniuJson(ex, 200, Map.of("hash", b64url(digest("SHA-1", data)), "key", key));
    }
  }

  private void qiniuDelete(HttpExchange ex, byte[] body) throws IOException {
    String path = ex.getRequestURI().getRawPath();
    String expected = "QBox " + ACCESS_KEY + ":"
        + b64url(hmacSha1(SECRET_KEY, path + "\n" + new String(body, StandardCharsets.UTF_8)));
    if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
      qiniuJson(ex, 401, Map.of("error", "bad token"));
    } else if (!path.startsWith("/delete/")) {
      qiniuJson(ex, 400, Map.of("error", "invalid operation"));
    } else {
      String[] entry = new String(Base64.getUrlDecoder().decode(path.substring("/delete/".length())),
          StandardCharsets.UTF_8).split(":", 2);
      if (files.remove("127.0.0.1/qiniu/" + entry[0] + "/" + (entry.length > 1 ? entry[1] : "")) == null) {
        qiniuJson(ex, 612, Map.of("error", "no such file or directory"));
      } else {
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        reply(ex, 200, null, "");
      }
    }
  }

  private static void qiniuJson(HttpExchange ex, int status, Object body) throws IOException {
    ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
    json(ex, status, body);
  }

  // ---- Aliyun OSS (V1 signatures): PUT, DELETE, list objects (GET /); objects served publicly ----

  private void oss(HttpExchange ex, String endpoint, String path, String method, byte[] body) throws IOException {
    // virtual-hosted (bucket.endpoint/key) or path-style (endpoint/bucket/key)
    boolean pathStyle = endpoint.startsWith("oss-");
    String bucket = pathStyle ? path.substring(1).replaceFirst("/.*", "") : endpoint.substring(0, endpoint.indexOf('.'));
    String key = pathStyle ? path.substring(1).replaceFirst("^[^/]*/?", "") : path.substring(1);
    String host = pathStyle ? bucket + "." + endpoint : endpoint;
    String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
    StringBuilder toSign = new StringBuilder(method).append('\n');
    for (String name : new String[] {"Content-MD5", "Content-Type", "Date"}) {
      toSign.append(header(ex, name)).append('\n');
    }
    Map<String, String> ossHeaders = new TreeMap<>();
    ex.getRequestHeaders().forEach((name, values) -> {
      if (name.toLowerCase(Locale.ROOT).startsWith("x-oss-")) {
        ossHeaders.put(name.toLowerCase(Locale.ROOT), values.get(0).trim());
      }
    });
    ossHeaders.forEach((name, value) -> toSign.append(name).append(':').append(value).append('\n'));
    toSign.append('/').append(bucket).append('/').append(key);
    // The Date header is signed but its age is not checked; OSS rejects a request more than 15
    // minutes off with RequestTimeTooSkewed.
    if (!auth.startsWith("OSS " + ACCESS_KEY + ":")) {
      ossError(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
    } else if (!auth.equals("OSS " + ACCESS_KEY + ":" + b64(hmacSha1(SECRET_KEY, toSign.toString())))) {
      ossError(ex, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
    } else if (method.equals("PUT") && !key.isEmpty()) {
      files.put(host + "/" + key, new Stored(body, key, key));
      ex.getResponseHeaders().set("ETag", "\"" + hex(digest("MD5", body)).toUpperCase(Locale.ROOT) + "\"");
      ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
      reply(ex, 200, null, "");
    } else if (method.equals("DELETE") && !key.isEmpty()) {
      files.remove(host + "/" + key);
      ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
      reply(ex, 204, null, "");
    } else if (method.equals("GET")) {
      String prefix = params(ex, new byte[0]).getOrDefault("prefix", "");
      // All matches come in one answer with IsTruncated false, and marker and max-keys are
      // ignored; OSS answers at most max-keys keys, 100 by default, and truncates the rest.
      StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult><Name>")
          .append(bucket).append("</Name><Prefix>").append(xml(prefix))
          .append("</Prefix><Marker></Marker><MaxKeys>100</MaxKeys><Delimiter></Delimiter><IsTruncated>false</IsTruncated>");
      files.forEach((k, stored) -> {
        if (k.startsWith(host + "/" + prefix)) {
          // LastModified is the time of the listing, not of the upload, and every object has the
          // same owner; OSS reports when each object was last written.
          xml.append("<Contents><Key>").append(xml(k.substring(host.length() + 1))).append("</Key><LastModified>")
              .append(day("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")).append("</LastModified><ETag>\"")
              .append(hex(digest("MD5", stored.data)).toUpperCase(Locale.ROOT)).append("\"</ETag><Type>Normal</Type><Size>")
              .append(stored.data.length).append("</Size><StorageClass>Standard</StorageClass>")
              .append("<Owner><ID>1</ID><DisplayName>1</DisplayName></Owner></Contents>");
        }
      });
      ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
      reply(ex, 200, "application/xml", xml.append("</ListBucketResult>").toString());
    } else {
      ossError(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
    }
  }

  private static void ossError(HttpExchange ex, int status, String code, String message) throws IOException {
    String id = UUID.randomUUID().toString();
    ex.getResponseHeaders().set("x-oss-request-id", id);
    reply(ex, status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code
        + "</Code><Message>" + message + "</Message><RequestId>" + id + "</RequestId><HostId>"
        + ex.getRequestHeaders().getFirst("Host") + "</HostId></Error>");
  }

  // ---- Tencent COS (q-sign over method, path and host): PUT, DELETE, PUT ?domain ----

  private void cos(HttpExchange ex, String host, String path, String method, byte[] body) throws IOException {
    Map<String, String> sign = new LinkedHashMap<>();
    for (String pair : String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).split("&")) {
      sign.put(pair.replaceFirst("=.*", ""), pair.replaceFirst("^[^=]*=?", ""));
    }
    // q-sign-time and q-key-time enter the signature but are never compared with the clock; COS
    // refuses a signature whose time window has passed.
    String keyTime = sign.getOrDefault("q-key-time", "");
    // Only the host header and no query parameters are signed here, whatever q-header-list and
    // q-url-param-list say; COS signs the ones those lists name.
    String httpString = method.toLowerCase(Locale.ROOT) + "\n" + path + "\n\nhost="
        + URLEncoder.encode(host, StandardCharsets.UTF_8) + "\n";
    String toSign = "sha1\n" + sign.getOrDefault("q-sign-time", "") + "\n"
        + hex(digest("SHA-1", httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
    String expected = hex(hmacSha1(hex(hmacSha1(SECRET_KEY, keyTime)), toSign));
    String code = !ACCESS_KEY.equals(sign.get("q-ak")) ? "InvalidAccessKeyId"
        : !expected.equals(sign.get("q-signature")) ? "SignatureDoesNotMatch" : null;
    if (code != null) {
      reply(ex, 403, "application/xml", "<?xml version='1.0' encoding='utf-8' ?>\n<Error><Code>" + code
          + "</Code><Message>" + code + "</Message><Resource>" + host + path + "</Resource><RequestId>"
          + UUID.randomUUID() + "</RequestId></Error>");
    } else if (method.equals("PUT") && ex.getRequestURI().getRawQuery() != null) {
      reply(ex, 200, null, "");
    } else if (method.equals("PUT")) {
      files.put(host + path, new Stored(body, path, path));
      ex.getResponseHeaders().set("ETag", "\"" + hex(digest("MD5", body)) + "\"");
      reply(ex, 200, null, "");
    } else {
      files.remove(host + path);
      reply(ex, 204, null, "");
    }
  }

  // ---- Upyun: form upload (POST /bucket) and REST delete; files at 127.0.0.1/upyun/bucket/ ----

  private void upyun(HttpExchange ex, String path, String method, byte[] body) throws IOException {
    String password = hex(digest("MD5", SECRET_KEY.getBytes(StandardCharsets.UTF_8)));
    String bucket = path.substring(1).replaceFirst("/.*", "");
    if (method.equals("POST")) {
      Map<String, Part> parts = multipart(ex, body);
      String policy = parts.containsKey("policy") ? parts.get("policy").text() : "";
      Map<String, Object> fields = StubServer.GSON.fromJson(new String(Base64.getDecoder().decode(policy),
          StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
      String expected = "UPYUN " + ACCESS_KEY + ":"
          + b64(hmacSha1(password, "POST&/" + bucket + "&" + fields.get("date") + "&" + policy));
      // The policy's expiration is not checked; Upyun refuses a form whose expiration time has
      // passed.
      if (!parts.containsKey("authorization") || !expected.equals(parts.get("authorization").text())) {
        json(ex, 401, Map.of("code", 40100005, "message", "signature error"));
      } else if (!bucket.equals(fields.get("bucket")) || !parts.containsKey("file")) {
        json(ex, 400, Map.of("code", 40000006, "message", "bucket or file error"));
      } else {
        String key = String.valueOf(fields.get("save-key")).replaceFirst("^/", "");
        files.put("127.0.0.1/upyun/" + bucket + "/" + key, new Stored(parts.get("file").data, key, key));
        json(ex, 200, Map.of("code", 200, "message", "ok", "url", "/" + key, "time", System.currentTimeMillis() / 1000));
      }
    } else if (method.equals("DELETE")) {
      String expected = "UPYUN " + ACCESS_KEY + ":" + b64(hmacSha1(password, "DELETE&" + path + "&" + header(ex, "Date")));
      if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
        json(ex, 401, Map.of("code", 40100005, "msg", "signature error"));
      } else if (files.remove("127.0.0.1/upyun" + path) == null) {
        json(ex, 404, Map.of("code", 40400001, "msg", "file or directory not found"));
      } else {
        reply(ex, 200, null, "");
      }
    } else {
      json(ex, 405, Map.of("code", 40500001, "msg", "method not allowed"));
    }
  }

  // ---- Coding depot upload, niupic, sogou, imgkr: multipart POST, file served on the same host ----

  private void multipartHost(HttpExchange ex, String host, String path, byte[] body) throws IOException {
    String name = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    Matcher coding = CODING.matcher(path);
    if (host.equals("e.coding.net") && coding.matches()) {
      Part part = multipart(ex, body).get("file");
      if (!("token " + TOKEN).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
        json(ex, 200, Map.of("code", 1000, "msg", Map.of("user_not_login", "用户未登录")));
      } else if (part == null) {
        json(ex, 200, Map.of("code", 1, "msg", Map.of("file_not_exists", "文件不存在")));
      } else {
        String dir = coding.group(3).isEmpty() ? "" : coding.group(3) + "/";
        files.put(host + coding.group(1) + "/raw/" + coding.group(2) + "/" + dir + part.filename,
            new Stored(part.data, name, part.filename));
        json(ex, 200, Map.of("code", 0, "data", Map.of()));
      }
      return;
    }
    String[][] hosts = {
      {"www.niupic.com", "/index/upload/process", "image_field", "/images/" + day("yyyy/MM/dd") + "/"},
      {"pic.sogou.com", "/pic/upload_pic.jsp", "pic_path", "/pic/"},
      {"imgkr.com", "/api/v2/files/upload", "file", "/i/"},
    };
    for (String[] h : hosts) {
      if (h[0].equals(host) && h[1].equals(path)) {
        Part part = multipart(ex, body).get(h[2]);
        String url = "https://" + host + h[3] + name + (part == null ? "" : extension(part.filename));
        if (part != null) {
          files.put(url.substring("https://".length()), new Stored(part.data, name, part.filename));
        }
        if (host.equals("pic.sogou.com")) {
          reply(ex, part == null ? 400 : 200, "text/plain", part == null ? "" : url);
        } else if (host.equals("imgkr.com")) {
          json(ex, 200, part == null ? Map.of("status", false, "message", "没有上传文件")
              : Map.of("status", true, "message", "", "data", Map.of("id", ids.incrementAndGet(),
                  "origin_name", part.filename, "size", part.data.length, "links", Map.of("url", url))));
        } else {
          json(ex, 200, part == null ? Map.of("code", 400, "msg", "没有上传文件") : Map.of("code", 200, "msg", "", "imgurl", url));
        }
        return;
      }
    }
    reply(ex, 404, "text/plain", "404 Not Found");
  }

  // ---- helpers ----

  /** The public address of the stored file under prefix whose host id is id, or null. */
  private String keyOf(String prefix, String id) {
    for (Map.Entry<String, Stored> e : files.entrySet()) {
      if (e.getKey().startsWith(prefix) && e.getValue().id.equals(id)) {
        return e.getKey();
      }
    }
    return null;
  }

  /** One part of a multipart/form-data body. */
  private static final class Part {
    final String filename;
    final byte[] data;

    Part(String filename, byte[] data) {
      this.filename = filename;
      this.data = data;
    }

    String text() {
      return new String(data, StandardCharsets.UTF_8);
    }
  }

  private static Map<String, Part> multipart(HttpExchange ex, byte[] body) {
    Map<String, Part> parts = new LinkedHashMap<>();
    Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(header(ex, "Content-Type"));
    if (!b.find()) {
      return parts;
    }
    // ISO-8859-1 keeps one char per byte, so the file bytes come back unchanged
    String all = new String(body, StandardCharsets.ISO_8859_1);
    for (String chunk : all.split("--" + Pattern.quote(b.group(1)))) {
      int end = chunk.indexOf("\r\n\r\n");
      Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(end < 0 ? "" : chunk.substring(0, end));
      if (name.find()) {
        Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(chunk.substring(0, end));
        String content = chunk.substring(end + 4, Math.max(end + 4, chunk.length() - 2));
        parts.put(name.group(1), new Part(file.find() ? file.group(1) : null, content.getBytes(StandardCharsets.ISO_8859_1)));
      }
    }
    return parts;
  }

  /** The query's fields, then those of a url-encoded or JSON body. */
  private static Map<String, String> params(HttpExchange ex, byte[] body) {
    Map<String, String> params = new LinkedHashMap<>();
    String text = new String(body, StandardCharsets.UTF_8);
    if (header(ex, "Content-Type").contains("json") && !text.isBlank()) {
      Map<String, Object> json = StubServer.GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
      json.forEach((k, v) -> params.put(k, v == null ? null : String.valueOf(v)));
      text = "";
    } else if (header(ex, "Content-Type").contains("multipart")) {
      text = "";
    }
    String query = ex.getRequestURI().getRawQuery();
    for (String pair : ((query == null ? "" : query) + "&" + text).split("&")) {
      if (!pair.isEmpty()) {
        String[] kv = pair.split("=", 2);
        params.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
      }
    }
    return params;
  }

  private static String header(HttpExchange ex, String name) {
    String value = ex.getRequestHeaders().getFirst(name);
    return value == null ? "" : value;
  }

  private static Map<String, Object> message(String message) {
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("message", message);
    answer.put("documentation_url", "https://docs.github.com/rest");
    return answer;
  }

  private static void json(HttpExchange ex, int status, Object body) throws IOException {
    reply(ex, status, "application/json; charset=utf-8", StubServer.GSON.toJson(body));
  }

  private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
    reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
  }

  private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    if (type != null) {
      ex.getResponseHeaders().set("Content-Type", type);
    }
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    if (body.length > 0) {
      try (OutputStream out = ex.getResponseBody()) {
        out.write(body);
      }
    }
  }

  private static String day(String pattern) {
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date());
  }

  private static String extension(String filename) {
    return filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "";
  }

  private static String xml(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /** Git's blob id of the bytes, the sha the contents APIs give a file. */
  private static String gitSha(byte[] data) {
    byte[] head = ("blob " + data.length + "\0").getBytes(StandardCharsets.UTF_8);
    byte[] all = new byte[head.length + data.length];
    System.arraycopy(head, 0, all, 0, head.length);
    System.arraycopy(data, 0, all, head.length, data.length);
    return hex(digest("SHA-1", all));
  }

  private static byte[] digest(String algorithm, byte[] data) {
    try {
      return MessageDigest.getInstance(algorithm).digest(data);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static byte[] hmacSha1(String key, String data) {
    try {
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
      return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static String hex(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) {
      sb.append(String.format("%02x", b));
    }
    return sb.toString();
  }

  private static String b64(byte[] bytes) {
    return Base64.getEncoder().encodeToString(bytes);
  }

  private static String b64url(byte[] bytes) {
    return Base64.getUrlEncoder().encodeToString(bytes);
  }
}
