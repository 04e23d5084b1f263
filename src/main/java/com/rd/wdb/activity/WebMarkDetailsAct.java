/*
 * Shows a web page in a WebView under a title bar, with the address, the title and an optional
 * POST body taken from the launching Intent. onCreate loads the page by GET or POST, turns on
 * JavaScript, registers the "webReturn" bridge, chooses zoom by the "size" extra, and installs
 * clients that keep link navigation inside the view and show script alerts as native dialogs. The
 * Back key walks the WebView history before leaving the screen. Page scripts can close the screen
 * through WebReturn, whose work reaches the main thread through mHandler.
 */
package com.rd.wdb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;

import org.apache.http.util.EncodingUtils;

//网页详情 页      (有返回按钮。及别的页面跳转页面)
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class WebMarkDetailsAct extends MyActivity {
	private ImageView backIv;
	private Context context = this;
	private RelativeLayout bgLl;
	private TextView titleTv;
	private WebView mWebView;

	// Created during activity construction on the main thread, so Runnables posted here from the
	// JavaScript bridge run where views may be touched.
	Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_webview);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		int size = intent.getIntExtra("size", 0);
		backIv = (ImageView) findViewById(R.id.include_iv_left);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		mWebView = (WebView) findViewById(R.id.include_web_view);
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		titleTv.setTextColor(Color.WHITE);
		titleTv.setText(intent.getStringExtra("title"));
		backIv.setBackgroundResource(R.drawable.btn_left_back_style);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		System.out.println(url + "地址");
		// With no "postDate" extra the page is fetched with a plain GET; otherwise every "?" is
		// stripped from the extra and the rest is sent as the POST body to the same url.
		if (intent.getStringExtra("postDate") == null) {
			mWebView.loadUrl(url);
			System.out.println("跳转的url" + url);
		} else {
			String data = intent.getStringExtra("postDate").replace("?", "");
			mWebView.postUrl(url,
					EncodingUtils.getBytes(data, "BASE64"));
		}
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置webview是否可以执行脚本
		mWebView.addJavascriptInterface(new WebReturn(), "webReturn");
		// size不为1时启用缩放
		if (size != 1) {
			// Any size other than 1, including the default 0 when the extra is absent, gets a wide
			// viewport, built-in zoom and an initial scale of 1 percent, so the page starts zoomed
			// out.
			mWebView.setInitialScale(1);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
		}
		// 确保在访问web端内容时不会调用默认浏览器
		mWebView.setWebViewClient(new MyWebViewClient());

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			// js的alert和SMS超链接等这类脚本事件要实现在界面中显示都要的监听此方法
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(WebMarkDetailsAct.this);
				builder.setTitle(
						WebMarkDetailsAct.this.getString(R.string.hint_dialog));
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
								System.out.println(which + "什么 ");
							}
						});

				// The dialog cannot be dismissed by Back or an outside touch, so OK is the only
				// path to result.confirm(), which the page script waits on; returning true tells
				// the WebView the alert was handled here.
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}
		});
	}

	// 点击Back按键时，若WebView有可回退的页面则回退，否则交给父类处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private class MyWebViewClient extends WebViewClient {

		// （控制重定向）WebView是由WebViewClient 控制页面重定向、错误页面等。
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each clicked link into this same view, and returns true so the WebView does
			// not also handle that navigation itself.
			view.loadUrl(url);
			return true;
		}

		// （页面开始）在查看源码开始的时候， 页面内容还没有被加载的时候， 就会调用此方法。
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		// （页面结束）在查看源码结束的时候，页面内容已被载入时，会调用此方法。
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		// （报错）在加载网页资源出错的时候，就会调用此方法。 可以查看错误码和错误细节描述方法中的参数。
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	class WebReturn {

		@JavascriptInterface
		public void webReturn(final String status, final String remsg) {
			// The WebView calls bridge methods off the main thread, so the UI work is posted to
			// mHandler. Status "1" shows remsg as a toast and finishes the screen; for any status
			// the WebView then steps back one page.
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					System.out.println("status" + status);
					System.out.println("remsg" + remsg);
					if (status.equals("1")) {
						AppTools.getToast(context, remsg);
						finish();
					}
					mWebView.goBack();

				}
			});
		}
	}
}
