/*
 * Lets the user pick a bank from a list supplied by the server and submit a card number to add a
 * bank card. onCreate builds the views, prepares a bottom dialog whose ListView shows listItems,
 * and requests the bank list. A successful list response refills listItems and sets isRequest.
 * Picking an item stores its id in `code` and shows its name. The text watcher enables the step
 * button only for card numbers of 16 or 19 characters, and the step button sends `code` and the
 * number to the server. Until the list has loaded, tapping the bank selector retries the fetch
 * instead of opening the dialog.
 */
package com.rd.wdb.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wdb.R;
import com.rd.wdb.adapter.DialogListAdapter;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BankParam;
import com.rd.wdb.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 添加银行卡
@SuppressLint("ShowToast")
public class AddBankCardAct extends MyActivity {

	private LinearLayout dialogBtn;
	private ImageView backBtn;
	private TextView title, bank;
	private ListView listView;
	private List<BankParam> listItems;
	private Dialog dialog;
	private DialogListAdapter listViewAdapter;
	private EditText cardId;
	private Button step;
	private RelativeLayout bgLl;
	/**
	 * code is the selected bank's id; it stays null until the user picks an item, and the step
	 * click checks it for that reason.
	 */
	private String code, bankName;
	private Context context = this;
	private Dialog overdueDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_bank_card);
		initView();
		initList();
		requestBank();
	}

	private void initView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		dialogBtn = (LinearLayout) findViewById(R.id.bank_ll_dialog_btn);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		bank = (TextView) findViewById(R.id.bank_tv_add_bank);
		cardId = (EditText) findViewById(R.id.bank_et_card_id);
		step = (Button) findViewById(R.id.bank_btn_step);

		bgLl.setBackgroundResource(R.drawable.bar_green_progress);
		title.setTextColor(Color.WHITE);
		// The step button starts unclickable with no click listener; the text watcher attaches one
		// only once the length is valid.
		step.setClickable(false);
		title.setText(getString(R.string.add_bank_card));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		cardId.addTextChangedListener(new MyTextWatcher());

		dialogBtn.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());

	}

	private void initList() {
		// The dialog is created once and reused; it is shown only after the bank list has loaded.
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_bank);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置宽度
		lp.width = BaseParam.mWinwidth;// 屏幕宽度
		lp.height = 600;

		listView = (ListView) dialog.findViewById(R.id.listview);
		listItems = new ArrayList<BankParam>();
		// The adapter is given this exact list object, so later updates have to change listItems
		// in place.
		listViewAdapter = new DialogListAdapter(context, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes listItems, the same list the adapter draws, so the tapped row
				// and the stored bank always match.
				bankName = listItems.get(position).getName();
				bank.setText(bankName);
				code = listItems.get(position).getId();
				dialog.cancel();
			}
		});
	}

	// 银行列表是否已获取
	private boolean isRequest = false;

	/*** 获取银行列表 */
	private void requestBank() {
		// Without a connection no request is sent and isRequest stays false, so the next selector
		// tap tries again.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());

			HttpApi.generalRequest(BaseParam.URL_INIT_ADD_BANK,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							System.out.println(result + "银行列表");
							try {
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								if (resCode == 1) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("bank_list");
									List<BankParam> params = new ArrayList<BankParam>();
									// Each array entry is parsed into its own BankParam, and a
									// malformed entry throws into the catch below, so the list is
									// left unchanged.
									for (int i = 0; i < jsonArray.length(); i++) {

										JSONObject object = jsonArray
												.getJSONObject(i);
										Gson gson = new Gson();
										BankParam param = gson.fromJson(
												object.toString(),
												BankParam.class);
										params.add(param);

									}
									// The flag is set only on code 1, so codes 3, 4, 0 and parse
									// failures all leave the selector in retry mode.
									isRequest = true;
									setData(params);
								} else if (resCode == 3) {
									requestRefresh(context,
											new RefreshListener() {

												@Override
												public void refreshListener() {
													requestBank();
												}
											});
								} else if (resCode == 4) {

									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();

								} else if (resCode == 0) {
									Toast.makeText(context,
											jsonObject.getString("res_msg"),
											3000).show();
								}
							} catch (Exception e) {
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
							}

						}
					}, param, value, true, false);

		}

	}

	private void setData(List<BankParam> params) {
		// The list is cleared and refilled rather than replaced, so the adapter's reference stays
		// valid and notifyDataSetChanged redraws the new items.
		listItems.clear();
		for (BankParam param : params) {
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();

	}

	/** 添加银行卡 */
	private void requestAdd() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("bank_code");
			// code is non-null here, because the step click only calls requestAdd after checking
			// it.
			value.add(code);
			param.add("bank_account");
			value.add(cardId.getText().toString());
			progressDialog = dia.getLoginDialog(this,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_ADD_BANK,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();

							}
							System.out.println(result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								if (resCode == 1) {
									// On success the screen closes, and the server's message is
									// still shown as a toast.
									finish();
									AppTools.getToast(context,
											jsonObject.getString("res_msg"));
								} else if (resCode == 3) {
									requestRefresh(context,
											new RefreshListener() {

												@Override
												public void refreshListener() {
													requestAdd();
												}
											});
								} else if (resCode == 4) {

									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();

								} else {
									AppTools.getToast(context,
											jsonObject.getString("res_msg"));

								}
							} catch (Exception e) {
								AppTools.getToast(context,
										getString(R.string.network_err));
							}

						}
					}, param, value, true, false);
		}
	}

	/**
	 * 监听银行卡号状态
	 * */
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Only lengths of exactly 16 or 19 characters enable the button; a number of 18
			// characters, for example, takes the else branch.
			if (arg0.toString().length() == 16
					|| arg0.toString().length() == 19) {
				// A new listener is attached each time a valid length is reached.
				step.setOnClickListener(new MyListener());
				step.setTextColor(getResources().getColor(R.color.app_white));
				step.setClickable(true);
			} else {
				// The listener set earlier stays attached; setClickable(false) is what blocks the
				// taps.
				step.setClickable(false);
				step.setTextColor(getResources().getColor(
						R.color.btn_font_dark_green));
			}
		}
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bank_ll_dialog_btn:
				// Until a list response has succeeded, the selector acts as a retry of the fetch.
				if (!isRequest) {
					requestBank();
				} else {
					dialog.show();
				}
				break;
			case R.id.bank_btn_step:
				if (code == null) {
					AppTools.getToast(context,
							getString(R.string.hint_add_deposit_bank));
				} else {
					requestAdd();
				}

				break;
			case R.id.include_iv_left:
				finish();
				break;
			}
		}
	}
}
