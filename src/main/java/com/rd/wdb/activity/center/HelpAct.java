package com.rd.wdb.activity.center;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rd.wdb.R;

/**
 * 帮助
 */
public class HelpAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help);
		findViewById(R.id.include_rl_bar).setBackgroundResource(R.drawable.bar_bg);
		TextView title = (TextView) findViewById(R.id.include_tv_title);
		title.setText(getString(R.string.help));
		title.setTextColor(Color.WHITE);
		findViewById(R.id.include_iv_left).setBackgroundResource(R.drawable.btn_left_back_style);
		findViewById(R.id.include_iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
