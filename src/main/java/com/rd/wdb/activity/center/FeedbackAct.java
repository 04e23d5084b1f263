/*
 * Sends the typed feedback with the user's token and uid through requestAction. requestAction
 * shows the server's message, closes the screen on res_code 1 and, on res_code 3, renews the token
 * and calls request again.
 */
package com.rd.wdb.activity.center;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.vo.BaseParam;

/**
 * 意见反馈：发送到服务器，提示服务器的消息，成功后关闭
 */
public class FeedbackAct extends MyActivity {
	private Context context = this;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		initBar(R.string.feedback);
		TextView submit = (TextView) findViewById(R.id.include_tv_right);
		submit.setText(getString(R.string.submit));
		content = (EditText) findViewById(R.id.feedback_et_content);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means a box holding only spaces is refused. The text is sent untrimmed,
				// though.
				if (content.getText().toString().trim().length() == 0) {
					AppTools.getToast(context, getString(R.string.feedback_empty));
				} else {
					request();
				}
			}
		});
	}

	private void request() {
		// Starting the lists afresh lets a repeat after renewal rebuild the names and values
		// instead of appending a second set.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("content");
		value.add(content.getText().toString());
		requestAction(BaseParam.URL_FEEDBACK, new RefreshListener() {
			@Override
			public void refreshListener() {
				request();
			}
		});
	}
}
