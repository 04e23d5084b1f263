package com.rd.wdb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.app.AlertDialog;
import android.text.Html;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wdb.activity.MainTabAct;
import com.rd.wdb.activity.WebMarkDetailsAct;
import com.rd.wdb.custom.MyApplication;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.LandParam;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests: the server replacement runs once per JVM on a free loopback port (loaded by
 * the system class loader, outside Robolectric's sandbox), and BaseParam.URL points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static final AtomicInteger users = new AtomicInteger((int) (System.nanoTime() % 100000));

	@Before
	public void pointAtServer() throws Exception {
		BaseParam.URL = serverUrl();
	}

	/** The shared server's base URL; started on first use. */
	public static synchronized String serverUrl() throws Exception {
		if (System.getProperty("wdb.url") == null) {
			System.setProperty("wdb.url", startServer(1800_000L));
		}
		return System.getProperty("wdb.url");
	}

	/** Starts an independent server with the given token lifetime; returns its base URL. */
	public static String startServer(long tokenLifetimeMillis) throws Exception {
		int port = (Integer) serverClass().getMethod("start", int.class, long.class)
				.invoke(null, 0, tokenLifetimeMillis);
		return "http://127.0.0.1:" + port + "/";
	}

	private static Class<?> serverClass() throws Exception {
		return ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer");
	}

	/** The last message the server "sent" that matches the regex's first group. */
	@SuppressWarnings("unchecked")
	public static String lastSent(String regex) throws Exception {
		List<String> sent = (List<String>) serverClass().getField("sent").get(null);
		synchronized (sent) {
			for (int i = sent.size() - 1; i >= 0; i--) {
				Matcher m = Pattern.compile(regex).matcher(sent.get(i));
				if (m.find()) {
					return m.group(1);
				}
			}
		}
		throw new AssertionError("nothing sent matches " + regex);
	}

	/** Posts the name/value pairs as a form, as the app and a WebView form do; answers the body. */
	public static String post(String url, String... pairs) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("http") ? url : BaseParam.URL + url)
				.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Answers a page as a WebView's GET would. */
	public static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers a new user on the server as RegisterAct does; answers {name, password, phone, email}. */
	public static String[] newUser() throws Exception {
		int n = users.incrementAndGet();
		String phone = String.format("139%08d", n);
		String[] user = { "tester" + n, "pass" + n + "word", phone, "t" + n + "@example.com" };
		post(BaseParam.URL_PHONE_CODE, "phone", phone);
		String code = lastSent(phone + "\\D+(\\d{6})");
		post(BaseParam.URL_REGISTER, "phone_code", code, "phone", phone, "password", user[1],
				"username", user[0], "email", user[3]);
		return user;
	}

	/** Logs in on the server and hands the LandParam to the app, as LoginAct does. */
	public static LandParam login(String name, String password) throws Exception {
		LandParam land = new Gson().fromJson(post(BaseParam.URL_LAND, "username", name, "password", password),
				LandParam.class);
		app().setLandParam(land);
		return land;
	}

	/** Logs in a new user. */
	public static String[] loggedIn() throws Exception {
		String[] user = newUser();
		login(user[0], user[1]);
		return user;
	}

	/** Credits the logged-in user through the recharge page's form, as a browser would. */
	public static void recharge(String money) throws Exception {
		LandParam land = app().getLandParam();
		post(BaseParam.INVEST_TORECHARGE, "oauth_token", land.getOauth_token(), "uid", land.getUid(), "money", money);
	}

	public static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (RuntimeException | AssertionError e) {
				// not yet
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** Waits until a toast shows this text. */
	public static void waitForToast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Clicks and runs what the click posted. */
	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the given one started (waiting for a reply first if need be), started in turn. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		Intent intent = waitForStart(from);
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but got " + intent);
		}
		return start(cls, intent);
	}

	/** The launcher's MainTabAct, switched by a click to the tab of the given index; answers that tab's activity. */
	public static Activity tab(int index) {
		MainTabAct main = start(MainTabAct.class);
		int[] ids = { R.id.main_ll_home, R.id.main_ll_asset, R.id.main_ll_log, R.id.main_ll_account };
		click(main.findViewById(ids[index]));
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The screen that a row of the personal center (the fourth tab) opens. */
	public static <T extends Activity> T center(int row, Class<T> cls) throws Exception {
		Activity center = tab(3);
		click(center.findViewById(row));
		return next(center, cls);
	}

	/** Pulls the list down (reload) or up (next page), as the gesture does on release. */
	@SuppressWarnings("unchecked")
	public static void pull(PullToRefreshListView listView, boolean up) {
		PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(listView,
				"mOnRefreshListener2");
		if (up) {
			listener.onPullUpToRefresh(listView);
		} else {
			listener.onPullDownToRefresh(listView);
		}
	}

	/** The rows that a pull-to-refresh list's adapter holds. */
	public static int rows(PullToRefreshListView listView) {
		return ((HeaderViewListAdapter) listView.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Does what the browser in a WebMarkDetailsAct does with the server's page: loads the URL,
	 * submits its form with the given fields, and runs the answer's window.webReturn call on the
	 * screen's interface. Answers the answer page.
	 */
	public static String submitPage(WebMarkDetailsAct web, String... fields) throws Exception {
		WebView webView = (WebView) web.findViewById(R.id.include_web_view);
		String page = get(shadowOf(webView).getLastLoadedUrl());
		Matcher form = Pattern.compile("<form method=\"post\" action=\"/([^\"]+)\">").matcher(page);
		if (!form.find()) {
			throw new AssertionError("no form in " + page);
		}
		List<String> pairs = new ArrayList<String>();
		Matcher hidden = Pattern.compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
		while (hidden.find()) {
			pairs.add(hidden.group(1));
			pairs.add(Html.fromHtml(hidden.group(2)).toString());
		}
		pairs.addAll(Arrays.asList(fields));
		String answer = post(form.group(1), pairs.toArray(new String[0]));
		Matcher call = Pattern.compile("webReturn\\(\"(\\d)\",\"([^\"]*)\"\\)").matcher(answer);
		if (call.find()) {
			Object bridge = shadowOf(webView).getJavascriptInterface("webReturn");
			Method method = bridge.getClass().getMethod("webReturn", String.class, String.class);
			method.setAccessible(true);
			method.invoke(bridge, call.group(1), call.group(2));
			shadowOf(Looper.getMainLooper()).idle();
		}
		return answer;
	}

	/** The first view of the class in the latest dialog, e.g. a picker's ListView. */
	public static <T extends View> T inLatestDialog(Class<T> cls) {
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cls);
	}

	private static <T extends View> T find(View view, Class<T> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the latest alert dialog's OK button. */
	public static void confirmLatestDialog() {
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/** Waits until the activity has started another one; answers its intent. */
	public static Intent waitForStart(final Activity from) throws Exception {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	public static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}
}
