package com.rd.wdb.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.LandParam;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Base of the screens: the application, the dialogs, and the names and values of one request,
 * paired by index.
 */
public class MyActivity extends Activity {
	protected MyApplication myApp;
	protected List<String> param;
	protected List<String> value;
	protected Dialog progressDialog;
	protected MyDialog dia;

	/** Called once a renewed token is stored, so that the caller repeats its request. */
	public interface RefreshListener {
		void refreshListener();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApplication) getApplication();
		dia = new MyDialog();
		initArray();
	}

	/** The shared title bar: the title, and a back button that closes the screen. */
	protected void initBar(int title) {
		findViewById(R.id.include_rl_bar).setBackgroundResource(R.drawable.bar_bg);
		TextView titleTv = (TextView) findViewById(R.id.include_tv_title);
		titleTv.setText(getString(title));
		titleTv.setTextColor(Color.WHITE);
		View back = findViewById(R.id.include_iv_left);
		back.setBackgroundResource(R.drawable.btn_left_back_style);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Starts the names and values of a request afresh. */
	protected void initArray() {
		param = new ArrayList<String>();
		value = new ArrayList<String>();
	}

	/** Starts the names and values afresh before a web page's URL is built. */
	protected void initWeb() {
		initArray();
	}

	/** The text of an asset file, or "" if it can't be read. */
	protected String getFromAssets(String fileName) {
		try {
			InputStream in = getAssets().open(fileName);
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			return new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends an action (the current names and values) to path: res_code 3 renews the token and
	 * calls repeat, 4 shows the overdue dialog, anything else shows the server's message and, when
	 * done (1), closes the screen.
	 */
	protected void requestAction(String path, final RefreshListener repeat) {
		final Context context = this;
		HttpApi.generalRequest(path, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					JSONObject json = new JSONObject(result);
					int resCode = json.optInt("res_code");
					if (resCode == 3) {
						requestRefresh(context, repeat);
					} else if (resCode == 4) {
						dia.getOverdueDialog(context).show();
					} else {
						AppTools.getToast(context, json.getString("res_msg"));
						if (resCode == 1) {
							finish();
						}
					}
				} catch (Exception e) {
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
		}, param, value, true, false);
	}

	/**
	 * Renews the logged-in user's token, stores it and calls the listener; where renewal fails,
	 * the overdue dialog.
	 */
	protected void requestRefresh(final Context context, final RefreshListener listener) {
		final LandParam land = myApp.getLandParam();
		final Context dialogContext = getParent() != null ? getParent() : context;
		if (land == null) {
			dia.getOverdueDialog(dialogContext).show();
			return;
		}
		List<String> names = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		names.add("uid");
		values.add(land.getUid());
		names.add("refresh_token");
		values.add(land.getRefresh_token());
		HttpApi.generalRequest(BaseParam.URL_REFRESH_TOKEN, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.optInt("res_code") == 1) {
						land.setOauth_token(json.getString("oauth_token"));
						land.setRefresh_token(json.getString("refresh_token"));
						listener.refreshListener();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dia.getOverdueDialog(dialogContext).show();
			}
		}, names, values, true, false);
	}
}
