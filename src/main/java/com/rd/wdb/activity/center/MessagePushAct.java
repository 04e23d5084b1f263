/*
 * Settings screen for the message-push switch, whose only state is the status text beside a
 * checkbox. Toggling the checkbox rewrites that text. Both the hardware back key and the title-bar
 * back icon send the current text back to the caller under the "return" extra with RESULT_OK and
 * then close the screen. OtherAct opens this screen with request code 0 and shows the returned
 * text in its own push row.
 */
package com.rd.wdb.activity.center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;

/**
 * 设备消息推送设置
 */
public class MessagePushAct extends MyActivity {
	private Context context = this;
	private RelativeLayout bgLl;
	private ImageView backBtn;
	private TextView title;
	private CheckBox mCheckBox;
	

	/**
	 * Holds the on/off label, which is also the value sent back to the caller.
	 */
	private TextView msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_swich_checkbox);
		initView();

	}

	private void initView() {
		bgLl=(RelativeLayout) findViewById(R.id.include_rl_bar);
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		 mCheckBox = (CheckBox) findViewById(R.id.change_chk_swich_show);
		msg=(TextView) findViewById(R.id.tv_msg_push);
		bgLl.setBackgroundResource(R.drawable.bar_green_progress);

		title.setText(getString(R.string.other_ll_msg_push));
		title.setTextColor(Color.WHITE);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);

		backBtn.setOnClickListener(new MyListener());
	     // Only the label changes here; the checkbox state itself is not sent back, just the text
	     // it produced.
	     mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
					msg.setText("已打开");
				else
					msg.setText("已关闭");
			}
		});
	}

	/**
	 * The result must be set before finish() so the caller's onActivityResult receives the label
	 * when the user leaves with the back key rather than the icon.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("return", msg.getText().toString());
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The only id this listener is attached to is the back icon, so the switch has a
			// single case.
			switch (v.getId()) {
			case R.id.include_iv_left:
				Intent intent = new Intent();
				intent.putExtra("return", msg.getText().toString());
				MessagePushAct.this.setResult(RESULT_OK, intent);
				finish();
				break;

			}
		}

	}

}
