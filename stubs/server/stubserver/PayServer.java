// Stand-in for the pay/activation billing service at https://pay.example/ (name.sydalia.pay.PayApi):
// the price config, the activation-code status check and the activation.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers unpaid: an activation code it does not know gets {"code":-5} from the status check and a
 * refusal (never 600) from the activation. No request makes a code paid; only a test's own call to
 * {@link #setPaid} does, and {@link #reset} forgets every code.
 */
public final class PayServer implements HttpHandler {

  /** One code paid for through a test's own call. */
  private static final class PaidCode {
    final String accountType;
    final long createdAt = System.currentTimeMillis();
    String deviceId = "";

    PaidCode(String accountType) {
      this.accountType = accountType;
    }
  }

  private static final Map<String, PaidCode> PAID = new ConcurrentHashMap<>();

  /** A test's own call: the code counts as bought, of the PayType named (Forever, Year, ...). */
  public static void setPaid(String code, String accountType) {
    PAID.put(code, new PaidCode(accountType));
  }

  /** A test's own call: every code is unpaid again. */
  public static void reset() {
    PAID.clear();
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getRawPath();
    if (method.equals("GET") && path.equals("/api/common/pic/config")) {
      StubServer.json(exchange, StubServer.result(600, "ok", picConfig()));
    } else if (method.equals("POST") && path.equals("/api/code/status/check")) {
      check(exchange, StubServer.form(exchange));
    } else if (method.equals("POST") && path.equals("/api/code/active")) {
      activate(exchange, StubServer.form(exchange));
    } else {
      StubServer.send(exchange, 404, "no such endpoint: " + method + " " + path);
    }
  }

  /** The fields name.sydalia.pay.entity.PicConfig reads: the plans and their prices. */
  private static Map<String, Object> picConfig() {
    Map<String, Object> version = new LinkedHashMap<>();
    version.put("apkUrl", "");
    version.put("code", 0);
    version.put("enable", 0);
    version.put("log", "");
    version.put("name", "");
    Map<String, Object> config = new LinkedHashMap<>();
    config.put("foreverPrice", 28f);
    config.put("guideDesc", "解锁付费版，获取更多功能");
    config.put("guideTitle", "付费版");
    config.put("halfYearPrice", 6f);
    config.put("oneMouthPrice", 2f);
    config.put("yearPrice", 10f);
    config.put("tipEnable", 0);
    config.put("version", version);
    return config;
  }

  /** -5 unknown code (unpaid); 601 paid, not yet bound; 602 bound to this device; 603 bound to another. */
  private void check(HttpExchange exchange, Map<String, String> form) throws IOException {
    String code = form.getOrDefault("accountUuid", "");
    String deviceId = form.getOrDefault("deviceId", "");
    PaidCode paid = PAID.get(code);
    if (paid == null) {
      StubServer.json(exchange, StubServer.result(-5, "激活码不存在", null));
    } else if (paid.deviceId.isEmpty()) {
      StubServer.json(exchange, StubServer.result(601, "未绑定设备", data(code, paid)));
    } else if (paid.deviceId.equals(deviceId)) {
      StubServer.json(exchange, StubServer.result(602, "已激活", data(code, paid)));
    } else {
      StubServer.json(exchange, StubServer.result(603, "已绑定其他设备", data(code, paid)));
    }
  }

  /** 600 only for a code a test set paid; it is then bound to the device. */
  private void activate(HttpExchange exchange, Map<String, String> form) throws IOException {
    String code = form.getOrDefault("accountUuid", "");
    PaidCode paid = PAID.get(code);
    if (paid == null) {
      StubServer.json(exchange, StubServer.result(605, "激活码无效", null));
      return;
    }
    paid.deviceId = form.getOrDefault("deviceId", "");
    StubServer.json(exchange, StubServer.result(600, "激活成功", data(code, paid)));
  }

  /** The fields name.sydalia.pay.entity.ServerData reads. */
  private static Map<String, Object> data(String code, PaidCode paid) {
    Map<String, Object> map = new LinkedHashMap<>();
    map.put("accountUuid", code);
    map.put("accountType", paid.accountType);
    map.put("createdAt", paid.createdAt);
    map.put("nickname", "");
    map.put("objectId", code);
    map.put("orderNumber", "");
    map.put("price", "");
    map.put("payWay", "give");
    return map;
  }
}
