package stubserver;

import static stubserver.Ledger.map;
import static stubserver.Ledger.money;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import stubserver.Ledger.Application;
import stubserver.Ledger.Card;
import stubserver.Ledger.Feedback;
import stubserver.Ledger.Named;
import stubserver.Ledger.Project;
import stubserver.Ledger.Refusal;
import stubserver.Ledger.User;

/**
 * Server replacement for the app's tests and start: a small working stand-in for the platform's
 * server, written from the app's callers. It answers the paths of com.rd.wdb.vo.BaseParam on
 * 127.0.0.1 from its own state (see Ledger): JSON for the app's requests, HTML pages for its web
 * views, PNG images for the projects. Messages it "sends" (SMS codes, mails) go to {@link #sent}
 * and System.out.
 *
 * <p>Start from the project root: {@code javac -d target/stub stubs/server/stubserver/*.java &&
 * java -cp target/stub stubserver.StubServer 8080 [tokenLifetimeSeconds]}. Data files are read from
 * stubs/server/ (the system property stub.dir overrides it).
 */
public final class StubServer {
	/** Every message any instance has sent, in order. */
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<>());

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";

	private interface Handler {
		Object handle(User user, Map<String, String> p, boolean post) throws Refusal;
	}

	/** A path: whether it needs oauth_token, and whether it answers HTML. */
	private record Route(boolean auth, boolean html, Handler handler) {
	}

	private static final class Session {
		final User user;
		final String token = hex(16), refresh = hex(16);
		final long issued = System.currentTimeMillis();
		String gone;

		Session(User user) {
			this.user = user;
		}
	}

	private final Path dir;
	private final Ledger ledger;
	private final long lifetime;
	private final String base;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<User, Session> current = new HashMap<>();
	private final Map<String, String> phoneCodes = new HashMap<>();
	private final Map<String, User> resetCodes = new HashMap<>();

	/** Starts an independent server with fresh state on 127.0.0.1 (port 0: a free one); returns its port. */
	public static int start(int port, long tokenLifetimeMillis) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			StubServer stub = new StubServer(http.getAddress().getPort(), tokenLifetimeMillis);
			http.createContext("/", stub::serve);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			// Started from a daemon thread, so that its dispatcher thread is one too and a test's JVM can end.
			Thread starter = new Thread(http::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			return http.getAddress().getPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	/** args: port (default 8080), token lifetime in seconds (default 1800). */
	public static void main(String[] args) {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				(args.length > 1 ? Long.parseLong(args[1]) : 1800) * 1000);
		System.out.println("Stub server running at http://127.0.0.1:" + port + "/");
		try {
			Thread.currentThread().join(); // the server's threads are daemons: wait until killed
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private StubServer(int port, long lifetime) throws IOException {
		this.dir = Path.of(System.getProperty("stub.dir", "stubs/server"));
		this.ledger = new Ledger(dir);
		this.lifetime = lifetime;
		this.base = "http://127.0.0.1:" + port + "/";
		// 用户
		json("user/login.html", false, this::login);
		json("user/refreshtoken.html", false, this::refresh);
		json("user/phonecode.html", false, this::phoneCode);
		json("user/checkphonecode.html", false, (u, p, post) -> {
			need(codeMatches(p), "验证码错误");
			return ok("验证成功");
		});
		json("user/register.html", false, this::register);
		json("user/getpwd.html", false, this::getPassword);
		html("user/activate.html", false, this::activate);
		html("user/resetpwd.html", false, this::resetPassword);
		json("user/realinfo.html", true, (u, p, post) -> ok("成功", "real_info", map("realname", u.realname,
				"card_id", u.cardId, "phone", u.phone, "email", u.email, "name_status", u.nameStatus,
				"phone_status", 1, "email_status", u.emailStatus, "vip_status", u.vipStatus)));
		json("user/addrealinfo.html", true, (u, p, post) -> ok(realName(u, p)));
		// 项目
		json("invest/list.html", false, (u, p, post) -> paged(p, "invest_list", projectRows(false)));
		json("invest/completeinvest.html", false, (u, p, post) -> paged(p, "borrow_list", projectRows(true)));
		json("invest/info.html", false, (u, p, post) -> ok("成功", "content", info(project(p.get("id")))));
		json("invest/tenderlist.html", false, this::tenderList);
		json("invest/toinvest.html", true, (u, p, post) -> ok(invest(u, p)));
		html("webview/toinvest.html", false, this::investPage);
		// 账户与记录
		json("account/basic.html", true, this::basic);
		json("account/investlist.html", true, (u, p, post) -> paged(p, "invest_list", newestFirst(u.invests)));
		json("account/collectlist.html", true, (u, p, post) -> paged(p, "collect_list", newestFirst(
				u.receivables.stream().filter(r -> !r.paid).map(Ledger::receivableRow).toList())));
		json("account/repaylist.html", true, (u, p, post) -> paged(p, "repay_list", u.receivables.stream()
				.filter(r -> r.paid).sorted((a, b) -> Long.compare(b.due, a.due)).map(Ledger::receivableRow).toList()));
		json("account/rechargelist.html", true, (u, p, post) -> paged(p, "recharge_list", newestFirst(u.recharges)));
		json("account/cashlist.html", true, (u, p, post) -> paged(p, "cash_list", newestFirst(u.cashes)));
		json("account/cashlog.html", true, (u, p, post) -> paged(p, "cashlog_list", newestFirst(u.flow)));
		json("account/newcash.html", true, this::withdraw);
		html("webview/recharge.html", true, this::rechargePage);
		// 银行卡
		json("bank/init.html", true, (u, p, post) -> ok("成功", "bank_list", named(ledger.banks)));
		json("bank/add.html", true, this::addCard);
		json("bank/list.html", true, (u, p, post) -> ok("成功", "bank_list", u.cards.stream()
				.map(c -> map("id", c.id(), "bank_name", c.bank().name(), "bank_account", c.account(), "memo",
						c.bank().name() + " 储蓄卡"))
				.toList()));
		json("bank/del.html", true, (u, p, post) -> {
			need(u.cards.removeIf(c -> c.id().equals(p.get("id"))), "银行卡不存在");
			return ok("解绑成功");
		});
		// 借款、VIP、实名与其他
		json("common/borrowtype.html", false, (u, p, post) -> ok("成功", "borrow_type", named(ledger.borrowTypes)));
		json("borrow/limitapp.html", true, this::apply);
		json("borrow/limitlist.html", true, (u, p, post) -> paged(p, "apply_list", newestFirst(u.applications
				.stream().map(a -> map("title", a.type().name() + "额度申请", "account", money(a.account()), "apr",
						"0", "scale", "0", "riskreserve", "0", "isday", 0, "time_limit", "0", "time_limit_day", "0",
						"status", "2", "verify_time", String.valueOf(a.time())))
				.toList())));
		json("common/feedback.html", true, (u, p, post) -> {
			String content = p.getOrDefault("content", "").trim();
			need(!content.isEmpty(), "请输入反馈内容");
			ledger.feedback.add(new Feedback(u, content, Ledger.now()));
			return ok("反馈成功");
		});
		json("vip/kefulist.html", true, (u, p, post) -> ok("成功", "username", u.name, "realname", u.realname,
				"email", u.email, "use_money", money(u.usable), "vip_status", u.vipStatus));
		html("webview/vip.html", true, this::vipPage);
		html("webview/realname.html", true, this::realNamePage);
		staticPage("wx/phonelogin.html", "借款申请", "请准备好身份证明、收入证明及借款用途说明，拨打客服电话或到营业网点提交借款申请，审核通过后即可发布借款。");
		staticPage("webview/terms_service.html", "服务协议", "注册即表示您同意遵守本平台的各项规则，妥善保管账户与密码，并对账户下的一切操作负责。");
		staticPage("webview/terms_privacy.html", "隐私政策", "我们仅为提供服务收集必要的个人信息，未经您的同意不会向第三方披露。");
		staticPage("webview/vip_privacy.html", "VIP隐私声明", "VIP会员资料仅用于客服对接与身份核实，我们将严格保密。");
	}

	private void json(String path, boolean auth, Handler h) {
		routes.put(path, new Route(auth, false, h));
	}

	private void html(String path, boolean auth, Handler h) {
		routes.put(path, new Route(auth, true, h));
	}

	private void staticPage(String path, String title, String text) {
		html(path, false, (u, p, post) -> page(title, "<p>" + esc(text) + "</p>"));
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange x) throws IOException {
		try (x) {
			String path = x.getRequestURI().getPath().replaceFirst("^/+", "");
			if (path.startsWith("images/")) {
				Path file = dir.resolve(path);
				boolean found = path.matches("images/[\\w-]+\\.png") && Files.isRegularFile(file);
				send(x, found ? 200 : 404, found ? "image/png" : JSON,
						found ? Files.readAllBytes(file) : json(reply(0, "图片不存在")).getBytes(StandardCharsets.UTF_8));
				return;
			}
			boolean post = "POST".equalsIgnoreCase(x.getRequestMethod());
			Map<String, String> p = new HashMap<>();
			parse(x.getRequestURI().getRawQuery(), p);
			if (post) {
				parse(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			}
			Route route = routes.get(path);
			Object out;
			if (route == null) {
				send(x, 404, JSON, json(reply(0, "接口不存在")).getBytes(StandardCharsets.UTF_8));
				return;
			}
			synchronized (this) {
				try {
					out = route.handler.handle(route.auth ? user(p) : null, p, post);
				} catch (Refusal e) {
					out = route.html ? done(false, e.getMessage()) : reply(e.code, e.getMessage());
				} catch (RuntimeException e) {
					e.printStackTrace();
					out = route.html ? done(false, "服务器错误") : reply(0, "服务器错误");
				}
			}
			boolean page = out instanceof String;
			send(x, 200, page ? HTML : JSON, (page ? (String) out : json(out)).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length);
		x.getResponseBody().write(body);
	}

	/** Form or query pairs; for a name given twice the first non-empty value counts. */
	private static void parse(String pairs, Map<String, String> into) {
		if (pairs == null || pairs.isEmpty()) {
			return;
		}
		for (String pair : pairs.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			into.merge(name, value, (old, now) -> old.isEmpty() ? now : old);
		}
	}

	private static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte v : b) {
			s.append(String.format(Locale.ROOT, "%02x", v));
		}
		return s.toString();
	}

	// ---------------------------------------------------------------- JSON

	private static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o == null) {
			b.append("null");
		} else if (o instanceof Map<?, ?> m) {
			b.append('{');
			m.forEach((k, v) -> {
				if (b.charAt(b.length() - 1) != '{') {
					b.append(',');
				}
				quote(b, k.toString());
				b.append(':');
				write(b, v);
			});
			b.append('}');
		} else if (o instanceof Collection<?> c) {
			b.append('[');
			for (Object v : c) {
				if (b.charAt(b.length() - 1) != '[') {
					b.append(',');
				}
				write(b, v);
			}
			b.append(']');
		} else if (o instanceof Double d) {
			b.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf(d.longValue()) : d.toString());
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			quote(b, o.toString());
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"' -> b.append("\\\"");
			case '\\' -> b.append("\\\\");
			case '\n' -> b.append("\\n");
			case '\r' -> b.append("\\r");
			case '\t' -> b.append("\\t");
			default -> b.append(c < 0x20 || c == '<' ? String.format(Locale.ROOT, "\\u%04x", (int) c) : String.valueOf(c));
			}
		}
		b.append('"');
	}

	private static Map<String, Object> reply(int code, String message) {
		return map("res_code", code, "res_msg", message);
	}

	private static Map<String, Object> ok(String message, Object... pairs) {
		Map<String, Object> m = reply(1, message);
		m.putAll(map(pairs));
		return m;
	}

	/** Page p (10 rows a page) of rows under key; res_code 5 and no list past the end or for no rows. */
	private static Map<String, Object> paged(Map<String, String> p, String key, List<?> rows) {
		int from = (Math.max(1, number(p.get("page"), 1)) - 1) * 10;
		List<?> part = from < rows.size() ? rows.subList(from, Math.min(rows.size(), from + 10)) : List.of();
		if (part.isEmpty()) {
			return reply(5, "暂无数据");
		}
		Map<String, Object> m = reply(1, "成功");
		m.put(key, part);
		return m;
	}

	private static <T> List<T> newestFirst(List<T> rows) {
		List<T> copy = new ArrayList<>(rows);
		Collections.reverse(copy);
		return copy;
	}

	private static List<Map<String, Object>> named(List<Named> list) {
		return list.stream().map(n -> map("id", n.id(), "name", n.name())).toList();
	}

	private static int number(String s, int otherwise) {
		return s != null && s.matches("\\d{1,9}") ? Integer.parseInt(s) : otherwise;
	}

	private static void need(boolean ok, String message) throws Refusal {
		if (!ok) {
			throw new Refusal(0, message);
		}
	}

	// ---------------------------------------------------------------- HTML

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>";
	}

	/** The result of a web page's action, handed to the app through window.webReturn. */
	private static String done(boolean success, String message) {
		StringBuilder call = new StringBuilder("window.webReturn.webReturn(\"" + (success ? 1 : 0) + "\",");
		quote(call, message);
		return page(success ? "操作成功" : "操作失败", "<p id=\"result\">" + esc(message)
				+ "</p><script>if (window.webReturn) {" + call + ");}</script>");
	}

	/** A form posting back to path, carrying the given query fields as hidden inputs. */
	private static String form(String path, Map<String, String> p, List<String> carried, String inputs,
			String button) {
		StringBuilder b = new StringBuilder("<form method=\"post\" action=\"/" + path + "\">");
		for (String name : carried) {
			if (!p.getOrDefault(name, "").isEmpty()) {
				b.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(esc(p.get(name)))
						.append("\">");
			}
		}
		return b.append(inputs).append("<p><button type=\"submit\">").append(button).append("</button></p></form>")
				.toString();
	}

	private static String line(String label, String value) {
		return "<p>" + esc(label) + "：" + esc(value) + "</p>";
	}

	// ---------------------------------------------------------------- sessions and users

	/** The user whose valid oauth_token and uid the request carries. */
	private User user(Map<String, String> p) throws Refusal {
		Session s = sessions.get(p.getOrDefault("oauth_token", ""));
		if (s == null || !s.user.uid.equals(p.get("uid"))) {
			throw new Refusal(4, "请先登录");
		}
		if (s.gone != null) {
			throw new Refusal(4, s.gone);
		}
		if (System.currentTimeMillis() - s.issued > lifetime) {
			throw new Refusal(3, "登录已过期");
		}
		ledger.settle(s.user, Ledger.now());
		return s.user;
	}

	/** A new token pair for u; the previous one stops working with the reason given. */
	private Session issue(User u, String reason) {
		Session old = current.get(u), s = new Session(u);
		if (old != null) {
			old.gone = reason;
		}
		sessions.put(s.token, s);
		current.put(u, s);
		return s;
	}

	private Object login(User none, Map<String, String> p, boolean post) throws Refusal {
		User u = ledger.byName(p.getOrDefault("username", ""));
		need(u != null && u.password.equals(p.get("password")), "用户名或密码错误");
		Session s = issue(u, "您的账号已在别处登录，请重新登录");
		return ok("登录成功", "uid", u.uid, "username", u.name, "oauth_token", s.token, "refresh_token", s.refresh);
	}

	private Object refresh(User none, Map<String, String> p, boolean post) throws Refusal {
		User u = ledger.users.get(p.getOrDefault("uid", ""));
		Session s = u == null ? null : current.get(u);
		if (s == null || !s.refresh.equals(p.get("refresh_token"))) {
			throw new Refusal(4, "登录已失效，请重新登录");
		}
		Session next = issue(u, "登录令牌已更新，请重新登录");
		return ok("令牌已更新", "oauth_token", next.token, "refresh_token", next.refresh);
	}

	private Object phoneCode(User none, Map<String, String> p, boolean post) throws Refusal {
		String phone = p.getOrDefault("phone", "");
		need(phone.matches("1\\d{10}"), "手机号格式不正确");
		if ("phone".equals(p.get("phone_idenfine"))) {
			need(ledger.byPhone(phone) != null, "该手机号未注册");
		} else {
			need(ledger.byPhone(phone) == null, "该手机号已注册");
		}
		String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
		phoneCodes.put(phone, code);
		tell("短信 " + phone + " 验证码 " + code);
		return ok("验证码已发送");
	}

	private boolean codeMatches(Map<String, String> p) {
		String code = phoneCodes.get(p.getOrDefault("phone", ""));
		return code != null && code.equals(p.getOrDefault("phone_code", "").trim());
	}

	private Object register(User none, Map<String, String> p, boolean post) throws Refusal {
		String phone = p.getOrDefault("phone", ""), name = p.getOrDefault("username", "").trim(),
				password = p.getOrDefault("password", ""), email = p.getOrDefault("email", "").trim();
		need(codeMatches(p), "验证码错误");
		need(ledger.byPhone(phone) == null, "该手机号已注册");
		need(name.length() >= 2 && name.length() <= 15, "用户名应为2-15个字符");
		need(ledger.byName(name) == null, "该用户名已被注册");
		need(password.length() >= 6 && password.length() <= 16, "密码应为6-16个字符");
		need(email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"), "邮箱格式不正确");
		need(ledger.byEmail(email) == null, "该邮箱已被注册");
		phoneCodes.remove(phone);
		User u = ledger.register(name, password, phone, email);
		u.activation = hex(12);
		tell("邮件 " + email + " 激活链接 " + base + "user/activate.html?code=" + u.activation);
		return ok("注册成功");
	}

	private Object activate(User none, Map<String, String> p, boolean post) throws Refusal {
		String code = p.getOrDefault("code", "");
		User u = ledger.users.values().stream().filter(v -> code.equals(v.activation)).findFirst().orElse(null);
		need(u != null, "激活链接无效");
		u.emailStatus = 1;
		return page("邮箱激活", "<p>" + esc(u.email) + " 已激活，邮箱认证成功。</p>");
	}

	private Object getPassword(User none, Map<String, String> p, boolean post) throws Refusal {
		User u = ledger.byEmail(p.getOrDefault("email", "").trim());
		need(u != null, "该邮箱未注册");
		String code = hex(12);
		resetCodes.put(code, u);
		tell("邮件 " + u.email + " 重置密码链接 " + base + "user/resetpwd.html?code=" + code);
		return ok("重置密码邮件已发送，请查收");
	}

	private Object resetPassword(User none, Map<String, String> p, boolean post) throws Refusal {
		User u = resetCodes.get(p.getOrDefault("code", ""));
		need(u != null, "重置链接无效或已使用");
		if (!post) {
			return page("重置密码", line("用户名", u.name) + form("user/resetpwd.html", p, List.of("code"),
					"<p>新密码：<input type=\"password\" name=\"password\"></p>", "确定"));
		}
		String password = p.getOrDefault("password", "");
		need(password.length() >= 6 && password.length() <= 16, "密码应为6-16个字符");
		u.password = password;
		resetCodes.remove(p.get("code"));
		return done(true, "密码已重置，请使用新密码登录");
	}

	private static void tell(String message) {
		sent.add(message);
		System.out.println(message);
	}

	private String realName(User u, Map<String, String> p) throws Refusal {
		String name = p.getOrDefault("realname", "").trim(), card = p.getOrDefault("card_id", "").trim(),
				type = p.getOrDefault("card_type", "");
		need(name.length() >= 2 && name.length() <= 10, "请输入真实姓名");
		need(card.matches("\\d{15}|\\d{17}[\\dXx]"), "身份证号码格式不正确");
		need(!type.isEmpty() && !type.equals("0"), "请选择证件类型");
		u.realname = name;
		u.cardId = card;
		u.cardType = type;
		u.nameStatus = 1;
		return "实名认证成功";
	}

	private Object realNamePage(User u, Map<String, String> p, boolean post) throws Refusal {
		if (post) {
			return done(true, realName(u, p));
		}
		return page("实名认证", line("真实姓名", p.getOrDefault("realname", "")) + line("证件号码", p.getOrDefault("card_id", ""))
				+ form("webview/realname.html", p, List.of("oauth_token", "uid", "realname", "card_id", "card_type"), "",
						"确认提交"));
	}

	private Object vipPage(User u, Map<String, String> p, boolean post) {
		if (post) {
			u.vipStatus = 1;
			u.vipRemark = p.getOrDefault("vip_remark", "");
			u.kefu = p.getOrDefault("kefu_userid", "");
			return done(true, "VIP申请成功");
		}
		return page("VIP认证", line("用户名", u.name) + line("备注", p.getOrDefault("vip_remark", ""))
				+ form("webview/vip.html", p, List.of("oauth_token", "uid", "vip_remark", "kefu_userid"), "", "确认申请"));
	}

	private Object rechargePage(User u, Map<String, String> p, boolean post) throws Refusal {
		double amount = Ledger.amount(p.get("money"));
		need(amount > 0, "请输入正确的充值金额");
		if (post) {
			ledger.recharge(u, amount, "网上充值", Ledger.now());
			return done(true, "充值成功");
		}
		return page("充值", line("充值金额", money(amount) + "元") + line("可用余额", money(u.usable) + "元")
				+ form("webview/recharge.html", p, List.of("oauth_token", "uid", "money"), "", "确认充值"));
	}

	// ---------------------------------------------------------------- projects and investing

	private Project project(String id) throws Refusal {
		Project j = ledger.projects.get(number(id, -1));
		need(j != null, "项目不存在");
		return j;
	}

	/** Open (not full) or fully funded projects, in the data file's order, as list rows. */
	private List<Map<String, Object>> projectRows(boolean full) {
		return ledger.projects.values().stream().filter(j -> j.full() == full)
				.map(j -> map("id", j.id, "title", j.title, "account", money(j.account), "apr", money(j.apr),
						"biao_type", j.biaoType, "isday", j.isday, "time_limit", j.isday == 1 ? "0" : "" + j.term,
						"time_limit_day", j.isday == 1 ? "" + j.term : "0", "award", j.award, "scale", j.scale(),
						"status", j.status()))
				.toList();
	}

	private Map<String, Object> info(Project j) {
		return map("id", j.id, "title", j.title, "username", j.borrower, "account", money(j.account),
				"other", money(j.other()), "apr", money(j.apr), "invest_type", j.investType, "biao_type", j.biaoType,
				"isday", j.isday, "time_limit", j.isday == 1 ? "0" : "" + j.term, "time_limit_day",
				j.isday == 1 ? "" + j.term : "0", "lowest_account", money(j.lowest), "min_flow_money", money(j.minFlow),
				"lave_flow", j.laveFlow(), "is_mb", j.mbPassword.isEmpty() ? 0 : 1, "award", j.award,
				"award_account", money(j.awardAccount), "scale", j.scale(), "status", j.status(), "lave_time",
				j.close - Ledger.now(), "tender_times", j.tenders.size(), "content", j.content, "img_array",
				j.images.stream().map(f -> base + "images/" + f).toList());
	}

	private Object tenderList(User none, Map<String, String> p, boolean post) throws Refusal {
		return ok("成功", "tender_list", newestFirst(project(p.get("bid")).tenders.stream()
				.map(t -> map("username", t.user().name, "money", money(t.amount()), "tender_account",
						money(t.amount()), "addtime", t.time() * 1000))
				.toList()));
	}

	/** Checks and records a tender from p (id, money or count, pwd, paypassword); the message of success. */
	private String invest(User u, Map<String, String> p) throws Refusal {
		Project j = project(p.get("id"));
		need(!j.full(), "该项目已满标");
		need(j.close > Ledger.now(), "该项目已过期");
		need(u.password.equals(p.get("paypassword")), "支付密码错误");
		need(j.mbPassword.isEmpty() || j.mbPassword.equals(p.get("pwd")), "定向标密码错误");
		double amount;
		if (j.biaoType == 4) {
			int count = number(p.get("count"), 0);
			need(count >= 1, "请输入正确的购买份数");
			need(count <= j.laveFlow(), "剩余份数不足，最多可购买" + j.laveFlow() + "份");
			amount = count * j.minFlow;
		} else {
			amount = Ledger.amount(p.get("money"));
			need(amount > 0, "请输入正确的投资金额");
			need(amount <= j.other(), "投资金额超过剩余可投金额" + money(j.other()) + "元");
			need(amount >= j.lowest || amount == j.other(), "投资金额不能低于最低投资金额" + money(j.lowest) + "元");
		}
		need(amount <= u.usable, "可用余额不足");
		ledger.tender(u, j, amount, Ledger.now());
		return "投资成功";
	}

	private Object investPage(User none, Map<String, String> p, boolean post) throws Refusal {
		User u = ledger.users.get(p.getOrDefault("uid", ""));
		need(u != null, "请先登录");
		if (post) {
			ledger.settle(u, Ledger.now());
			return done(true, invest(u, p));
		}
		Project j = project(p.get("id"));
		String order = j.biaoType == 4
				? line("购买份数", p.getOrDefault("count", "") + "份（每份" + money(j.minFlow) + "元）")
				: line("投资金额", p.getOrDefault("money", "") + "元");
		String inputs = (j.mbPassword.isEmpty() || !p.getOrDefault("pwd", "").isEmpty() ? ""
				: "<p>定向标密码：<input type=\"text\" name=\"pwd\"></p>")
				+ "<p>支付密码：<input type=\"password\" name=\"paypassword\"></p>";
		return page("确认投资", line("项目", j.title) + order + line("可用余额", money(u.usable) + "元")
				+ form("webview/toinvest.html", p, List.of("uid", "id", "money", "count", "pwd"), inputs, "确认投资"));
	}

	// ---------------------------------------------------------------- account

	private Object basic(User u, Map<String, String> p, boolean post) {
		long repaid = u.receivables.stream().filter(r -> r.paid).count();
		return ok("成功", "acc_total", money(u.usable + u.frozen + u.collect), "acc_usemoney", money(u.usable),
				"acc_nousemoney", money(u.frozen), "acc_collection", money(u.collect), "acc_yesinterest",
				money(u.interest), "acc_awardtotal", money(u.award), "had_repay_count", "" + repaid,
				"has_collect_count", "" + (u.receivables.size() - repaid));
	}

	private Object withdraw(User u, Map<String, String> p, boolean post) throws Refusal {
		need(u.password.equals(p.get("paypassword")), "支付密码错误");
		Card card = u.cards.stream().filter(c -> c.id().equals(p.get("bank_id"))).findFirst().orElse(null);
		need(card != null, "请选择提现银行卡");
		double amount = Ledger.amount(p.get("money"));
		need(amount > 0, "请输入正确的提现金额");
		need(amount <= u.usable, "可用余额不足");
		ledger.withdraw(u, card, amount, Ledger.now());
		return ok("提现申请成功");
	}

	private Object addCard(User u, Map<String, String> p, boolean post) throws Refusal {
		Named bank = ledger.bank(p.getOrDefault("bank_code", ""));
		String account = p.getOrDefault("bank_account", "").trim();
		need(bank != null, "请选择银行");
		need(account.length() == 16 || account.length() == 19, "银行卡号应为16位或19位");
		need(u.cards.stream().noneMatch(c -> c.account().equals(account)), "该银行卡已添加");
		ledger.addCard(u, bank, account);
		return ok("添加成功");
	}

	private Object apply(User u, Map<String, String> p, boolean post) throws Refusal {
		Named type = ledger.borrowTypes.stream().filter(t -> t.id().equals(p.get("limit_type"))).findFirst()
				.orElse(null);
		double amount = Ledger.amount(p.get("account"));
		String content = p.getOrDefault("content", "").trim();
		need(type != null, "请选择额度类型");
		need(amount > 0, "请输入正确的申请金额");
		need(!content.isEmpty(), "请填写申请说明");
		u.applications.add(new Application(type, amount, content, p.getOrDefault("remark", ""), Ledger.now()));
		return ok("申请已提交，请等待审核");
	}
}
