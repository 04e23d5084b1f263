/*
 * Shows the about screen: a title bar whose back button finishes the activity, the version taken
 * from BaseParam.versionName, a phone number that opens the dialer when tapped, and a clickable
 * website link.
 */
package com.rd.wdb.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.vo.BaseParam;

//关于 界面  (有返回按钮)
public class AboutAct extends Activity {
	private RelativeLayout bgLl;
	private ImageView backBtn;
	private TextView title, version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);

		initView();

		TextView tv_phone = (TextView) findViewById(R.id.about_tv_phone);
		tv_phone.setText(getString(R.string.app_phone));
		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ getString(R.string.app_phone))));
			}
		});

		TextView tv_url = (TextView) findViewById(R.id.about_tv_url);
		tv_url.setMovementMethod(LinkMovementMethod.getInstance());
		tv_url.setText(Html.fromHtml("<a href='http://"
				+ getString(R.string.app_url) + "'>"
				+ getString(R.string.app_url) + "</a>"));
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		version = (TextView) findViewById(R.id.app_version_number);

		bgLl.setBackgroundResource(R.drawable.bar_bg);
		version.setText("Version " + BaseParam.versionName);
		title.setText(getString(R.string.about));
		title.setTextColor(Color.WHITE);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
