// Stand-in for the account sign-in service at https://api.account.example/ (name.sydalia.account.AccountApi):
// register, login, captcha, password change, logout, account status, app config, attach and session checks.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps its accounts in memory: an unknown email or a wrong password gets an error code with a
 * message, success is code 600. A new account has no combo (never pro); only a test's own call to
 * {@link #setCombo} gives it one.
 */
public final class AccountServer implements HttpHandler {

  /** One registered account. */
  private static final class Account {
    final String userid = UUID.randomUUID().toString().replace("-", "");
    final String email;
    final String appid;
    final long createdAt = System.currentTimeMillis();
    String password;
    String comboType = "";
    long comboBegin = -1;
    long comboEnd = -1;
    String deviceId = "";
    String attached = "";

    Account(String email, String appid) {
      this.email = email;
      this.appid = appid;
    }
  }

  private final Map<String, Account> accounts = new ConcurrentHashMap<>();
  /** session id (the AccountSession _id) to account email */
  private final Map<String, String> sessions = new ConcurrentHashMap<>();
  private final Map<String, String> captchas = new ConcurrentHashMap<>();
  private final Random random = new Random();

  /** The accounts' stand-in for a mailbox: the last captcha sent to this email, or null. */
  public String captchaFor(String email) {
    return captchas.get(email);
  }

  /** Whether the session id is still signed in. */
  public boolean hasSession(String sessionId) {
    return sessions.containsKey(sessionId);
  }

  /** A test's own call: gives the account a combo ("forever", "year", "mouth", "day") ending at endMillis. */
  public void setCombo(String email, String comboType, long endMillis) {
    Account account = accounts.get(email);
    if (account == null) {
      throw new IllegalArgumentException("no account " + email);
    }
    account.comboType = comboType;
    account.comboBegin = System.currentTimeMillis();
    account.comboEnd = endMillis;
  }

  /** Registers an account directly, as if another app of the same service had done it. */
  public void addAccount(String email, String password, String appid) {
    Account account = new Account(email, appid);
    account.password = password;
    accounts.put(email, account);
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getRawPath();
    String[] parts = path.replaceFirst("^/", "").split("/");
    Map<String, String> form = StubServer.form(exchange);
    if (method.equals("POST") && path.equals("/api/account/register")) {
      register(exchange, form);
    } else if (method.equals("POST") && path.equals("/api/account/login")) {
      login(exchange, form);
    } else if (method.equals("POST") && path.equals("/api/captcha/send")) {
      sendCaptcha(exchange, form);
    } else if (method.equals("PUT") && path.equals("/api/account/modify")) {
      modify(exchange, form);
    } else if (method.equals("POST") && path.equals("/api/account/logout")) {
      logout(exchange, form);
    } else if (method.equals("POST") && path.equals("/api/account/attach")) {
      attach(exchange, form);
    } else if (method.equals("POST") && path.equals("/api/account/pay/check")) {
      checkPay(exchange, form);
    } else if (method.equals("POST") && path.equals("/api/account/pay/scan/session")) {
      scanSession(exchange, form);
    } else if (method.equals("GET") && parts.length == 5 && path.startsWith("/api/common/config/")) {
      config(exchange);
    } else if (method.equals("GET") && parts.length == 4 && path.startsWith("/api/account/")) {
      status(exchange, decode(parts[2]), decode(parts[3]));
    } else {
      StubServer.send(exchange, 404, "no such endpoint: " + method + " " + path);
    }
  }

  private static String decode(String part) {
    return URLDecoder.decode(part, StandardCharsets.UTF_8);
  }

  private void register(HttpExchange exchange, Map<String, String> form) throws IOException {
    String email = form.getOrDefault("email", "");
    String password = form.getOrDefault("password", "");
    if (email.isEmpty() || password.isEmpty()) {
      StubServer.json(exchange, StubServer.result(601, "邮箱和密码不能为空", null));
      return;
    }
    if (accounts.containsKey(email)) {
      StubServer.json(exchange, StubServer.result(602, "该邮箱已注册", null));
      return;
    }
    Account account = new Account(email, form.getOrDefault("appid", ""));
    account.password = password;
    accounts.put(email, account);
    StubServer.json(exchange, StubServer.result(600, "注册成功", newSession(account, form.getOrDefault("deviceId", ""))));
  }

  private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
    Account account = accounts.get(form.getOrDefault("email", ""));
    if (account == null) {
      StubServer.json(exchange, StubServer.result(603, "账号不存在", null));
      return;
    }
    if (!account.password.equals(form.get("password"))) {
      StubServer.json(exchange, StubServer.result(604, "密码错误", null));
      return;
    }
    StubServer.json(exchange, StubServer.result(600, "登录成功", newSession(account, form.getOrDefault("deviceId", ""))));
  }

  private void sendCaptcha(HttpExchange exchange, Map<String, String> form) throws IOException {
    String email = form.getOrDefault("email", "");
    if (!accounts.containsKey(email)) {
      StubServer.json(exchange, StubServer.result(603, "账号不存在", null));
      return;
    }
    captchas.put(email, String.format("%06d", random.nextInt(1_000_000)));
    StubServer.json(exchange, StubServer.result(600, "验证码已发送", null));
  }

  private void modify(HttpExchange exchange, Map<String, String> form) throws IOException {
    String email = form.getOrDefault("email", "");
    Account account = accounts.get(email);
    if (account == null) {
      StubServer.json(exchange, StubServer.result(603, "账号不存在", null));
      return;
    }
    String captcha = captchas.get(email);
    if (captcha == null || !captcha.equals(form.get("captcha"))) {
      StubServer.json(exchange, StubServer.result(605, "验证码错误", null));
      return;
    }
    captchas.remove(email);
    account.password = form.getOrDefault("password", "");
    StubServer.json(exchange, StubServer.result(600, "修改成功", null));
  }

  private void logout(HttpExchange exchange, Map<String, String> form) throws IOException {
    if (sessions.remove(form.getOrDefault("sessionId", "")) == null) {
      StubServer.json(exchange, StubServer.result(606, "登录状态已失效", null));
      return;
    }
    StubServer.json(exchange, StubServer.result(600, "已退出登录", null));
  }

  private void attach(HttpExchange exchange, Map<String, String> form) throws IOException {
    String sessionId = form.getOrDefault("sessionId", "");
    Account account = accountOf(sessionId);
    if (account == null) {
      StubServer.json(exchange, StubServer.result(606, "登录状态已失效", null));
      return;
    }
    account.attached = form.getOrDefault("accountUuid", "");
    StubServer.json(exchange, StubServer.result(600, "绑定成功", session(account, sessionId)));
  }

  private void checkPay(HttpExchange exchange, Map<String, String> form) throws IOException {
    String sessionId = form.getOrDefault("sessionId", "");
    Account account = accountOf(sessionId);
    if (account == null) {
      StubServer.json(exchange, StubServer.result(606, "登录状态已失效", null));
      return;
    }
    StubServer.json(exchange, StubServer.result(600, "ok", session(account, sessionId)));
  }

  /** -5 normal, 602 no combo (idle), 603 signed in on another device, 604 combo expired. */
  private void scanSession(HttpExchange exchange, Map<String, String> form) throws IOException {
    Account account = null;
    for (Account each : accounts.values()) {
      if (each.userid.equals(form.get("userId"))) {
        account = each;
      }
    }
    if (account == null) {
      StubServer.json(exchange, StubServer.result(603, "账号不存在", null));
      return;
    }
    int code;
    String msg;
    if (!account.deviceId.equals(form.getOrDefault("deviceId", ""))) {
      code = 603;
      msg = "账号已在其他设备登录";
    } else if (account.comboType.isEmpty()) {
      code = 602;
      msg = "未开通";
    } else if (!account.comboType.equals("forever") && account.comboEnd < System.currentTimeMillis()) {
      code = 604;
      msg = "已过期";
    } else {
      code = -5;
      msg = "正常";
    }
    StubServer.json(exchange, StubServer.result(code, msg, null));
  }

  /** data.value: 1 not registered, 2 go to login, 3 registered by another app. */
  private void status(HttpExchange exchange, String email, String appid) throws IOException {
    Account account = accounts.get(email);
    Map<String, Object> state = new LinkedHashMap<>();
    if (account == null) {
      state.put("value", 1);
      state.put("tip", "该邮箱未注册");
    } else if (account.appid.equals(appid)) {
      state.put("value", 2);
      state.put("tip", "请输入密码登录");
    } else {
      state.put("value", 3);
      state.put("tip", "该账号已在其他 APP 注册，可直接登录");
    }
    StubServer.json(exchange, StubServer.result(600, "ok", state));
  }

  private void config(HttpExchange exchange) throws IOException {
    Map<String, Object> version = new LinkedHashMap<>();
    version.put("apkUrl", "");
    version.put("code", 0);
    version.put("enable", true);
    version.put("changelog", "");
    version.put("name", "");
    Map<String, Object> config = new LinkedHashMap<>();
    config.put("version", version);
    StubServer.json(exchange, StubServer.result(600, "ok", config));
  }

  private Account accountOf(String sessionId) {
    String email = sessions.get(sessionId);
    return email == null ? null : accounts.get(email);
  }

  /** A sign-in binds the account to this device; an older session stays valid until logout. */
  private Map<String, Object> newSession(Account account, String deviceId) {
    String sessionId = UUID.randomUUID().toString().replace("-", "");
    account.deviceId = deviceId;
    sessions.put(sessionId, account.email);
    return session(account, sessionId);
  }

  /** The fields name.sydalia.account.entity.AccountSession reads. */
  private Map<String, Object> session(Account account, String sessionId) {
    Map<String, Object> map = new LinkedHashMap<>();
    map.put("_id", sessionId);
    map.put("userid", account.userid);
    map.put("appid", account.appid);
    map.put("email", account.email);
    map.put("token", sessionId.substring(0, 16));
    map.put("combo_period_type", account.comboType);
    map.put("state", 1);
    map.put("combo_begin_date", account.comboBegin);
    map.put("combo_end_date", account.comboEnd);
    map.put("deviceId", account.deviceId);
    map.put("errorPayType", 0);
    map.put("errorTip", "");
    map.put("createdAt", account.createdAt);
    map.put("updatedAt", System.currentTimeMillis());
    return map;
  }
}
