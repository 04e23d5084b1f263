/*
 * Shows the user's cash-flow records as a paged list, loading the next page when the user pulls
 * up. The shared field page drives paging: it is advanced before a load and stepped back by
 * pageBack when a load fails or returns nothing. request() sends token, uid and page, turns each
 * cashlog_list entry into a WaterMoneyParam with Gson, and setData either replaces the list (page
 * 1) or appends to it. While scrolling, a header label shows the year of the first visible record.
 */
package com.rd.wdb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wdb.R;
import com.rd.wdb.adapter.WaterMoneAdapter;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.WaterMoneyParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class WaterMoneyAct extends MyActivity {
	//界面控件设置
	private PullToRefreshListView listView; //资金流水列表
	private TextView tv_year;
	//表格界面参数设置
	private List<WaterMoneyParam> listItems;					//  资金流水列表数据
	private WaterMoneAdapter listViewAdapter;					//	信息流转Adapter
	private Context context = this;								// 当前Activity对象
	private Dialog overdueDialog = null;						// 错误提醒提示框     重复登录
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.act_water_money);

		tv_year = (TextView) findViewById(R.id.tv_year);
		// request() runs before initList(), which is why the offline branch checks listView for
		// null.
		request();
		initList();
	}

	private void initList(){
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only the pull-up gesture is enabled, so onPullUpToRefresh is the handler that normally
		// runs.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		//上啦下拉监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page advances before the request; a failed or empty load takes it back.
				page++;
				request();
			}
		});
		// LIST适配器
		listItems = new  ArrayList<WaterMoneyParam>();
		listViewAdapter = new WaterMoneAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Uses the first visible position as an index into listItems; the size check keeps
				// an empty list from being read.
				if (listItems.size()>0) {
					tv_year.setText(AppTools.timestampToYear(listItems.get(firstVisibleItem).getAddtime()));
				}
			}
		});


	}
	// 请求资金流水信息
	private void request() {

		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			if (listView != null) {
				listView.onRefreshComplete();
			}
			pageBack();
		} else {
			initArray();

			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));
			HttpApi.generalRequest(BaseParam.URL_WATER,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							AppTools.debug("cashlog", result);
							try {
								if (listView.isRefreshing()) {
									listView.onRefreshComplete();
								}
								// When BaseParam.localData is set, the server response is replaced
								// by a bundled asset file, which then goes through the same
								// parsing.
								if (BaseParam.localData) {
									result = getFromAssets("local_foundsFlow_list.json");		// 本地数据
								} 
								
								JSONObject jsonObject = new JSONObject(result); // json转化类
								int res_code = jsonObject.optInt("res_code");
								if (res_code == 1) {
									JSONArray array = jsonObject
											.getJSONArray("cashlog_list");
									List<WaterMoneyParam> waterlists = new ArrayList<WaterMoneyParam>();

									for (int i = 0; i < array.length(); i++) {
										JSONObject item = array.getJSONObject(i);
										Gson gson = new Gson();
										// Each array entry is turned back into a string and parsed
										// by Gson; this local param hides the request's param
										// field inside the loop.
										WaterMoneyParam param = gson.fromJson(item.toString(), WaterMoneyParam.class);
										waterlists.add(param);
									}
									setData(waterlists);							// 执行加载数据任务
								} else if(res_code==3){
									// res_code 3 runs requestRefresh and then retries request()
									// with the same page, so page is not stepped back here.
									requestRefresh(context, new RefreshListener() {
										
										@Override
										public void refreshListener() {
											request();
										}
									});
								} else if(res_code == 4){
									// res_code 4 opens the repeated-login dialog on the parent
									// activity and steps page back.
									overdueDialog = dia.getOverdueDialog(getParent());					//开启提示框  重复登录
									overdueDialog.show();
									pageBack();
								} else if (res_code == 5) {							// 无数据反馈
									Toast.makeText(context,
											getString(R.string.no_data), 3000).show();
									pageBack();
								} else if (res_code == 0) {							// 失败结果反馈
									Toast.makeText(context,
											jsonObject.getString("res_msg"), 3000)
											.show();
									pageBack();
								}

							} catch (Exception e) {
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
	// 加载数据任务
	private void setData(List<WaterMoneyParam> waterlists) {
		//判断是否为第一页加载数据
		if (page==1) {
			// A pull-down or first load replaces the list; later pages append to it, e.g. 10 items
			// on page 2 after 10 on page 1 gives 20 rows.
			listItems.clear();											// 清空已有数据
		}
		// An empty page steps page back but still falls through, so the adapter is notified with
		// the list unchanged.
		if (waterlists.size()==0) {
			Toast.makeText(context,
					getString(R.string.no_data), 3000).show();
			pageBack();
		}
		for (WaterMoneyParam param : waterlists) {
			listItems.add(param);
		}
		if (listItems.size()>0) {
			tv_year.setVisibility(View.VISIBLE);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	// A failed or empty load takes the page back, so the next pull-up asks for it again.
	private void pageBack() {
		// Page 1 is the floor: a failed first load stays at 1, while a failed page 3 drops back to
		// 2.
		if (page > 1) {
			page--;
		}
	}
}
