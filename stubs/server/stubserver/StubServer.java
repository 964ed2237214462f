// Stand-in for the remote servers the app calls (account, pay, image hosts): one HTTPS server on
// 127.0.0.1:443 and one HTTP server on 127.0.0.1:80 (another loopback address with -Dstub.ip), each request handed to the handler registered
// for its Host header. stubs/hosts maps the hosts the code fixes to this machine.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
  private static StubServer instance;
  private final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();
  public static final Gson GSON = new Gson();

  /** Starts both servers once per JVM and registers the stand-ins. */
  public static synchronized StubServer start() throws Exception {
    if (instance == null) {
      StubServer server = new StubServer();
      server.register("api.account.example", new AccountServer());
      server.register("pay.example", new PayServer());
      ImageHostServer.register(server);
      server.listen();
      instance = server;
    }
    return instance;
  }

  /** The loopback address the servers listen on and stubs/hosts points at (-Dstub.ip). */
  public static String ip() {
    return System.getProperty("stub.ip", "127.0.0.1");
  }

  public void register(String host, HttpHandler handler) {
    handlers.put(host, handler);
  }

  public HttpHandler handler(String host) {
    return handlers.get(host);
  }

  private void listen() throws Exception {
    HttpHandler dispatch = exchange -> {
      String host = exchange.getRequestHeaders().getFirst("Host");
      host = host == null ? "" : host.replaceFirst(":\\d+$", "");
      HttpHandler handler = handlers.get(host);
      try {
        if (handler == null) {
          send(exchange, 404, "no stand-in for " + host);
        } else {
          handler.handle(exchange);
        }
      } catch (RuntimeException e) {
        send(exchange, 500, String.valueOf(e));
      } finally {
        exchange.close();
      }
    };
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"))) {
      keys.load(in, "changeit".toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, "changeit".toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    HttpsServer https = HttpsServer.create(new InetSocketAddress(ip(), 443), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
    https.createContext("/", dispatch);
    https.setExecutor(Executors.newCachedThreadPool());
    https.start();
    HttpServer http = HttpServer.create(new InetSocketAddress(ip(), 80), 0);
    http.createContext("/", dispatch);
    http.setExecutor(Executors.newCachedThreadPool());
    http.start();
  }

  public static byte[] body(HttpExchange exchange) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    exchange.getRequestBody().transferTo(out);
    return out.toByteArray();
  }

  /** The fields of an application/x-www-form-urlencoded body, or of the query string. */
  public static Map<String, String> form(HttpExchange exchange) throws IOException {
    String raw = new String(body(exchange), StandardCharsets.UTF_8);
    if (raw.isEmpty() && exchange.getRequestURI().getRawQuery() != null) {
      raw = exchange.getRequestURI().getRawQuery();
    }
    Map<String, String> fields = new LinkedHashMap<>();
    for (String pair : raw.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int eq = pair.indexOf('=');
      String name = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
    return fields;
  }

  public static void json(HttpExchange exchange, Object body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    send(exchange, 200, GSON.toJson(body));
  }

  public static void send(HttpExchange exchange, int status, String text) throws IOException {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    if (bytes.length > 0) {
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    }
  }

  /** {"code": code, "msg": msg, "data": data}, the shape the app's CommonResult reads. */
  public static Map<String, Object> result(int code, String msg, Object data) {
    Map<String, Object> map = new LinkedHashMap<>();
    map.put("code", code);
    map.put("msg", msg);
    if (data != null) {
      map.put("data", data);
    }
    return map;
  }
}
