/*
 * Lists the user's bank cards from URL_BANK_LIST and lets the user pick one by tapping its row. It
 * then checks the typed amount before passing the card and amount to PayPasswordAct as extras. The
 * list loads in onResume, which also covers the first show, since onCreate makes no request. Each
 * load empties the current choice, and the chosen BankListParam is what the next button reads.
 */
package com.rd.wdb.activity.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.wdb.R;
import com.rd.wdb.adapter.BankSwioeAdapter;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.swipelistview.SwipeListView;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BankListParam;
import com.rd.wdb.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现：选一张银行卡、输入金额，下一步输入支付密码（PayPasswordAct 提现后关闭本页）
 */
public class WithdrawalAct extends MyActivity {
	private Context context = this;
	private SwipeListView listView;
	private List<BankListParam> listItems = new ArrayList<BankListParam>();
	private BankSwioeAdapter listViewAdapter;
	private BankListParam bank;
	private TextView bankTv;
	private EditText moneyEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal);
		// Stores this instance in a static field in BaseParam; onDestroy clears it.
		BaseParam.WITHDRAWALACT = this;
		initBar(R.string.withdrawal);
		bankTv = (TextView) findViewById(R.id.withdrawal_tv_choose);
		moneyEt = (EditText) findViewById(R.id.withdrawal_et_money);
		listView = (SwipeListView) findViewById(R.id.withdrawal_lv_bank);
		listViewAdapter = new BankSwioeAdapter(context, listItems, listView);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bank = listItems.get(position);
				bankTv.setText(bank.getBank_name() + " " + bank.getBank_account());
			}
		});
		findViewById(R.id.withdrawal_ll_add).setOnClickListener(new MyListener());
		findViewById(R.id.withdrawal_btn_next).setOnClickListener(new MyListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the cards when coming back from adding or unbinding one.
		request();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only its own reference: if a newer WithdrawalAct has already stored itself,
		// destroying this older one leaves that reference in place.
		if (BaseParam.WITHDRAWALACT == this) {
			BaseParam.WITHDRAWALACT = null;
		}
	}

	private void request() {
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		HttpApi.generalRequest(BaseParam.URL_BANK_LIST, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				try {
					JSONObject json = new JSONObject(result);
					int resCode = json.optInt("res_code");
					if (resCode == 1) {
						JSONArray array = json.getJSONArray("bank_list");
						// Refilling drops the old card objects, so the choice is cleared too. A
						// card unbound in the meantime can't stay chosen, and the hint text
						// returns.
						listItems.clear();
						bank = null;
						bankTv.setText(getString(R.string.hint_choose_bank));
						for (int i = 0; i < array.length(); i++) {
							listItems.add(new Gson().fromJson(array.getJSONObject(i).toString(), BankListParam.class));
						}
						listViewAdapter.notifyDataSetChanged();
					} else if (resCode == 3) {
						// A renewed token reruns the whole load, which clears and refills the list
						// as above.
						requestRefresh(context, new RefreshListener() {
							@Override
							public void refreshListener() {
								request();
							}
						});
					} else if (resCode == 4) {
						dia.getOverdueDialog(context).show();
					} else if (resCode == 0) {
						AppTools.getToast(context, json.getString("res_msg"));
					}
				} catch (Exception e) {
					AppTools.getToast(context, getString(R.string.network_err));
				}
			}
		}, param, value, true, true);
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the two wired ids are handled, and each button has its own instance of this
			// class.
			switch (v.getId()) {
			case R.id.withdrawal_ll_add:
				startActivity(new Intent(context, AddBankCardAct.class));
				break;
			case R.id.withdrawal_btn_next:
				String money = moneyEt.getText().toString();
				// The checks run in order: with no cards the user is sent to add one, then a card
				// must be picked, then the amount must pass.
				if (listItems.isEmpty()) {
					AppTools.getToast(context, getString(R.string.hint_add_bank_first));
					startActivity(new Intent(context, AddBankCardAct.class));
				} else if (bank == null) {
					AppTools.getToast(context, getString(R.string.hint_choose_bank));
				} else if (!AppTools.checkPoint(money) || Double.valueOf(money) <= 0) {
					AppTools.getToast(context, getString(R.string.hint_input_money_error));
				} else {
					Intent intent = new Intent(context, PayPasswordAct.class);
					intent.putExtra("bankId", bank.getId());
					// The amount goes on as the typed string, not as a parsed number.
					intent.putExtra("money", money);
					intent.putExtra("bankName", bank.getBank_name());
					intent.putExtra("bankNumber", bank.getBank_account());
					startActivity(intent);
				}
				break;
			}
		}
	}
}
