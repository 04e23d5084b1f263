/*
 * Shows a paged, pull-to-refresh list of withdrawal records fetched from the server. request()
 * posts the token, uid and current page, and the response's res_code decides what follows: rows
 * are parsed and passed to setData, the token is refreshed and the call retried, or a message is
 * shown. page is shared by the refresh listener, request, setData and pageBack: pull-down resets
 * it to 1, pull-up raises it, and failed or empty loads lower it again. onCreate sends the first
 * request before initList creates the list view and adapter.
 */
package com.rd.wdb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wdb.R;
import com.rd.wdb.adapter.WithdrawalRecordAdapter;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.WithdrawalRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 提现列表 */
public class RecycingTotalAct extends MyActivity {
	private Context context = this;
	private TextView titleTv;
	private ImageView backBtn;
	private RelativeLayout bgLl, barRl;
	private PullToRefreshListView listView;
	private WithdrawalRecordAdapter listViewAdapter;
	private Dialog overdueDialog = null;
	private List<WithdrawalRecordParam> listItems;

	/**
	 * Starts at 1; pageBack never lowers it below 1.
	 */
	private int page = 1; // 列表页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recycing_total);

		initView();
		// Runs before initList(), so listView and listItems are still null when this first request
		// starts.
		request();
		initList();
	}

	/**
	 * Context for the login-expired dialog, chosen in initView from the launch intent.
	 */
	private Context tabContext;

	private void initView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		bgLl.setBackgroundResource(R.drawable.bar_green_progress);
		// Uses the same id as bgLl, so both fields refer to one bar view.
		barRl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		titleTv.setText(getString(R.string.withdrawal_recycing_total));
		titleTv.setTextColor(Color.WHITE);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);

		Intent intent = this.getIntent();

		// A value of 1 shows the bar and uses this activity as the dialog context. Any other
		// value, including a missing extra, hides the bar and uses getParent().
		if (intent.getIntExtra("value", 0) == 1) {
			barRl.setVisibility(RelativeLayout.VISIBLE);
			tabContext = context;
		} else {
			barRl.setVisibility(RelativeLayout.GONE);
			tabContext = this.getParent();
		}

		// 返回按钮监听事件
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	// 初始化列表
	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH turns on pull-down to reload from page 1 and pull-up to load the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes setData clear the old rows before it adds the reloaded
				// page.
				page = 1;
				request(); // 请求列表数据
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Page advances before the request; a failed or empty load takes it back.
				page++;
				request(); // 请求列表数据
			}
		});

		// The adapter is given this list, so setData changes it in place and then notifies the
		// adapter.
		listItems = new ArrayList<WithdrawalRecordParam>();
		listViewAdapter = new WithdrawalRecordAdapter(this,listItems);
		listView.setAdapter(listViewAdapter);
	}

	// 列表网络请求
	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
			// Guards the first call from onCreate, which happens before initList has set listView.
			if (listView != null) {
				listView.onRefreshComplete();
			}
			// No request goes out, so a page raised by pull-up is taken back.
			pageBack();
		} else {
			// 设置网络参数
			initArray();
			// Parameters are sent as two parallel lists of names and values, matched by position;
			// page is sent as a string.
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(page + "");

			// 发送网络请求
			HttpApi.generalRequest(BaseParam.URL_WITHDRAWAL,
					new HttpApi.HttpRequestListener<String>() {
						public void requestListener(String result) {
							try {
								AppTools.debug("cash", result);
								if (listView.isRefreshing()) {
									listView.onRefreshComplete();
								}

								// With localData set, the server response is replaced by a bundled
								// asset file.
								if (BaseParam.localData) {
									result = getFromAssets("local_ withdraw_list.json");
								}
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								// Code 1: each cash_list entry is mapped by Gson onto
								// WithdrawalRecordParam, and the whole batch goes to setData.
								if (resCode == 1) {
									JSONArray array = jsonObject.getJSONArray("cash_list");
									WithdrawalRecordParam recordParam = null;
									List<WithdrawalRecordParam> mList = new ArrayList<WithdrawalRecordParam>();
									for (int i = 0; i < array.length(); i++) {
										JSONObject item = array.getJSONObject(i);
										Gson gson = new Gson();
										recordParam = gson.fromJson(item
												.toString(),
												WithdrawalRecordParam.class);
										mList.add(recordParam);
									}
									setData(mList);

								} else if (resCode == 3) {// 判断res_code=3
															// 需要刷新token
									requestRefresh(context,
											new MyActivity.RefreshListener() {
												@Override
												public void refreshListener() {
													request();
												}
											});
								} else if (resCode == 4) {// 判断res_code=4
															// 登陆过期
									overdueDialog = dia
											.getOverdueDialog(tabContext);
									overdueDialog.show();
									pageBack();
								} else if (resCode == 5) {// 判断res_code=5
															// 没有数据
									Toast.makeText(context,
											getString(R.string.no_data),
											3000).show();
									pageBack();
								} else if (resCode == 0) {
									Toast.makeText(context,
											jsonObject.getString("res_msg"),
											3000).show();
									pageBack();
								}
							} catch (Exception e) {
								// Parse errors, including a missing cash_list or res_msg, land
								// here and take the page back.
								e.printStackTrace();
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
								pageBack();
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * Page 1 replaces the list and later pages append. An empty page after the first leaves the
	 * list as it was and takes the page back.
	 */
	private void setData(List<WithdrawalRecordParam> list) {
		if (page == 1) {
			listItems.clear();
		}
		// Example: after page 3 is loaded, a pull-up makes page 4. If the batch is empty, the
		// clear is skipped, pageBack returns page to 3 and the loop adds nothing. On page 1 an
		// empty batch still clears the list, and page stays 1.
		if (list.isEmpty()) {
			pageBack();
		}
		for (WithdrawalRecordParam model : list) {
			listItems.add(model);
		}
		listViewAdapter.notifyDataSetChanged();

	}

	// A failed or empty load takes the page back, so the next pull-up asks for it again.
	private void pageBack() {
		// Page 1 is the floor, so a failed first load leaves page at 1.
		if (page > 1) {
			page--;
		}
	}
}
