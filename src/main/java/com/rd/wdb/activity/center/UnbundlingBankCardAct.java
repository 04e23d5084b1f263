/*
 * A confirm dialog guards the unbind. Confirming dismisses the dialog and sends the token, uid and
 * the card "id" from the intent to URL_DEL_BANK through requestAction, behind a progress dialog
 * that requestAction closes on reply. On success, requestAction shows the server's message and
 * closes the screen.
 */
package com.rd.wdb.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.vo.BaseParam;

/**
 * 解绑银行卡：确认后在服务器上解绑 "id" 这张卡，然后关闭
 */
public class UnbundlingBankCardAct extends MyActivity {
	private Context context = this;
	private Dialog hintDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_unbundling_bank_card);
		initBar(R.string.unbundling_bank_card);
		findViewById(R.id.unbundling_btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap and kept in a field, so the confirm listener
				// inside can dismiss that same one.
				hintDialog = dia.getHintDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hintDialog.dismiss();
						request();
					}
				}, getString(R.string.unbundling_dialog), true);
				hintDialog.show();
			}
		});
	}

	private void request() {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("id");
		// The id comes only from the intent, so whoever opens this screen must put the "id" extra.
		value.add(getIntent().getStringExtra("id"));
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		requestAction(BaseParam.URL_DEL_BANK, new RefreshListener() {
			@Override
			public void refreshListener() {
				// The repeat after renewal runs request again, which shows a fresh progress
				// dialog.
				request();
			}
		});
	}
}
