/*
 * Lists completed financing items in a pull-to-refresh list, loaded page by page. It posts only
 * the page number to BaseParam.URL_INVEST_COMPLETEINVEST and reads items from borrow_list. As in
 * FinancingAct, page is the shared cursor: pull-down resets it to 1, pull-up adds one before
 * requesting, and pageBack undoes that when a load fails or returns nothing. Item taps open
 * InvestInfoSuccesAct without checking login state. The list changes only on pulls and on the load
 * from onCreate, not on returning to the screen.
 */
package com.rd.wdb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wdb.R;
import com.rd.wdb.adapter.FinancingSucceAdapter;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.FinancingSucceParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class FinancingSucceAct extends MyActivity {
	private Context context = this;
	// 标题相关
	private RelativeLayout bgLl;
	private TextView title;
	private Dialog overdueDialog = null;// 过期dialog
	// 列表相关
	private PullToRefreshListView listView;
	private List<FinancingSucceParam> listItems;
	private FinancingSucceAdapter listViewAdapter;
	/**
	 * Page of the last requested batch, never below 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_financing_succe);
		request();
		initList();
	}

	private void initList() {
		// 标题栏相关
		title = (TextView) findViewById(R.id.include_tv_title);
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		title.setTextColor(Color.WHITE);
		title.setText("我要融资");
		// 列表相关
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<FinancingSucceParam>();
		listViewAdapter = new FinancingSucceAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);

		// BOTH allows pull-down reload and pull-up paging.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// 刷新监听事件
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Page 1 makes setData clear the list before adding, so a pull-down replaces what
				// is shown.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Adding one first means that from page 2 a pull-up asks for 3. A failed or empty
				// page 3 puts page back to 2.
				page++;
				request();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions include the list's header row, so position 1 is listItems index 0.
				String ids = String.valueOf(Integer.valueOf(listItems
						.get(arg2 - 1).getId()));
				Intent intent = new Intent();
				intent.setClass(context, InvestInfoSuccesAct.class);
				intent.putExtra("id", ids);
				startActivity(intent);
			}
		});

	}

	// 网络请求
	private void request() {
		initArray();
		param.add("page");
		// Unlike FinancingAct, no status filter is sent.
		value.add(String.valueOf(page));

		HttpApi.generalRequest(BaseParam.URL_INVEST_COMPLETEINVEST,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						// Ends the pull indicator before parsing, on success or failure.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}

						System.out.println(getString(R.string.financing_succe)
								+ result);
						try {
							// With BaseParam.localData set, the bundled local_home_succinvest.json
							// replaces the reply.
							if (BaseParam.localData) {
								result = getFromAssets("local_home_succinvest.json");
							}
							JSONObject jsonObject = new JSONObject(result);
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								// Items come under borrow_list here, not invest_list. The key is
								// read only for res_code 1.
								JSONArray jsonArray = jsonObject
										.getJSONArray("borrow_list");
								System.out.println("解析" + jsonArray);
								List<FinancingSucceParam> list = new ArrayList<FinancingSucceParam>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray
											.getJSONObject(i);
									Gson gson = new Gson();
									FinancingSucceParam paramObj = gson
											.fromJson(item.toString(),
													FinancingSucceParam.class);
									list.add(paramObj);
								}
								setData(list);
							} else if (resCode == 4) {
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
								pageBack();
							} else if (resCode == 5) {
								// Code 5 reports no data and steps the page back.
								Toast.makeText(context,
										getString(R.string.no_data), 3000)
										.show();
								pageBack();
							} else if (resCode == 0) {
								Toast.makeText(context,
										jsonObject.getString("res_msg"), 3000)
										.show();
								pageBack();
							}

						} catch (Exception e) {
							// Parse failures, including a missing borrow_list, show the network
							// error and step the page back.
							e.printStackTrace();
							Toast.makeText(context,
									getString(R.string.http_err), 3000).show();
							pageBack();
						}
					}
				}, param, value, true, true);
	}

	// 设置数据
	private void setData(List<FinancingSucceParam> list) {
		// Page 1 clears old items first, so a refresh replaces the list instead of appending.
		if (page == 1) {
			listItems.clear();
		}
		// An empty batch steps the page back but still refreshes the adapter.
		if (list.isEmpty()) {
			pageBack();
		}
		for (FinancingSucceParam item : list) {
			listItems.add(item);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	// A failed or empty load takes the page back, so the next pull-up asks for it again.
	private void pageBack() {
		// On page 1 nothing changes, so the floor stays at 1.
		if (page > 1) {
			page--;
		}
	}

}
