/*
 * Lists open investment items in a pull-to-refresh list that loads page by page. request posts
 * page and status 2 to BaseParam.URL_INVEST_LIST. Its callback turns each invest_list entry into a
 * FinancingSucceParam with Gson and passes the batch to setData. The page field is the shared
 * cursor: pull-down sets it to 1, pull-up adds one before requesting, and pageBack undoes that
 * step. Tapping an item opens InvestInfoAct with the item's id, or LoginAct when myApp holds no
 * login data.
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

/*
 * 我要理财
 */
@SuppressLint("ShowToast")
public class FinancingAct extends MyActivity {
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
	 * Page number of the last requested batch, kept at 1 or above by pageBack.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_pull_listview);
		request();
		initList();
	}

	private void initList() {
		// 标题栏相关
		title = (TextView) findViewById(R.id.include_tv_title);
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		bgLl.setVisibility(View.VISIBLE);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		title.setTextColor(Color.WHITE);
		title.setVisibility(View.VISIBLE);
		title.setText("我要理财");
		// 列表相关
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listItems = new ArrayList<FinancingSucceParam>();
		listViewAdapter = new FinancingSucceAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);

		// BOTH enables pull-down to reload and pull-up to fetch the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions count the list's header row, so position 1 is listItems index 0.
				String ids = String.valueOf(Integer.valueOf(listItems
						.get(arg2 - 1).getId()));

				// No login data means not signed in, so the tap opens the login screen instead of
				// the item.
				if (myApp.getLandParam() == null) {
					Intent intent = new Intent();
					intent.setClass(context, LoginAct.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, InvestInfoAct.class);
					intent.putExtra("id", ids);
					System.out.println(ids + "标的ID");
					startActivity(intent);
				}
			}
		});

		// 刷新监听事件
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes setData clear the list, so a pull-down replaces everything
				// shown.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Incremented before the request: from page 2 a pull-up asks for 3, and if 3 fails
				// or is empty page drops back to 2.
				page++;
				request();
			}
		});
	}

	// 网络请求
	private void request() {
		initArray();
		param.add("page");
		value.add(String.valueOf(page));
		param.add("status");
		// Status 2 is sent as a fixed filter on every request.
		value.add(String.valueOf(2));

		HttpApi.generalRequest(BaseParam.URL_INVEST_LIST,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						// Ends the pull indicator before parsing, whatever the reply holds.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}

						System.out.println(getString(R.string.financing)+ result);
						try {
							// With BaseParam.localData set, the bundled local_home_invest.json
							// replaces the reply.
							if (BaseParam.localData) {
								result = getFromAssets("local_home_invest.json");
							}
							JSONObject jsonObject = new JSONObject(result);
							// A missing res_code reads as 0. Codes other than 0, 1, 4 and 5 change
							// neither the list nor the page.
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								// invest_list is read only for res_code 1, so codes 4, 5 and 0 are
								// handled even without it.
								JSONArray jsonArray = jsonObject
										.getJSONArray("invest_list");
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
										getString(R.string.no_data), 1000)
										.show();
								pageBack();
							} else if (resCode == 0) {
								Toast.makeText(context,
										jsonObject.getString("res_msg"), 3000)
										.show();
								pageBack();
							}

						} catch (Exception e) {
							// A missing invest_list, a malformed item or any other parse error
							// lands here and also steps the page back.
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
		// Page 1 clears old items first, so a reload replaces the list instead of appending to it.
		if (page == 1) {
			listItems.clear();
		}
		// An empty batch steps the page back but still refreshes the adapter, so on page 1 the
		// cleared list shows empty.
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
		// Never goes below 1: on page 1 a failed load leaves page at 1.
		if (page > 1) {
			page--;
		}
	}

	@Override
	protected void onRestart() {
		// Runs when the activity comes back after being stopped, such as returning from the detail
		// or login screen.
		super.onRestart();
		// Reloads from page 1, which replaces the list.
		page = 1;
		request();
	}

}
