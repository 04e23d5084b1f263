/*
 * Shows the signed-in user's investment records as a paged list, where pulling down reloads page
 * one and pulling up appends the next page. onCreate sets up the title bar, sends the first
 * request and only then creates the list and its adapter. request posts the token, uid and page
 * number, then branches on res_code, and setData either replaces or extends listItems, the list
 * the adapter draws from. The page field is shared by the refresh callbacks, request, setData and
 * pageBack: it is moved before a request and stepped back when a load fails or comes back empty.
 */
package com.rd.wdb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wdb.R;
import com.rd.wdb.adapter.InvestmentRecordAdapter;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.tools.HttpApi.HttpRequestListener;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.InvestmentRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "ShowToast", "CutPasteId" }) public class InvestmentRecordAct extends MyActivity
{
	private Context context = this;
	private Dialog overdueDialog = null;

	private ImageView backBtn;

	private InvestmentRecordAdapter listViewAdapter;
	private PullToRefreshListView listView;
	private RelativeLayout barRl, bgLl;
	private TextView titleTv;
	// Context for the overdue-login dialog: this activity when it shows its own bar, otherwise the
	// parent activity that embeds it.
	private Context tabContext;
	private int page = 1;
	private List<InvestmentRecordParam> listItems;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_investment_record);
		initView();
		request();
		initList();
	}

	/*----- initView 初始视图 -----*/
	private void initView()
	{
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		bgLl.setBackgroundResource(R.drawable.bar_green_progress);
		barRl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);

		barRl.setBackgroundResource(R.drawable.bar_bg);
		titleTv.setText(getString(R.string.investment_record));
		titleTv.setTextColor(Color.WHITE);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);

		Intent intent = getIntent();

		// Only an extra "value" of 1 shows the bar; a missing extra reads as 0 and hides it.
		if (intent.getIntExtra("value", 0) == 1)
		{
			barRl.setVisibility(View.VISIBLE);
			tabContext = context;
		}
		else
		{
			barRl.setVisibility(View.GONE);
			tabContext = getParent();
		}

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0)
			{
				finish();
			}
		});
	}

	/*----- initList 初始投资列表 -----*/
	private void initList()
	{
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2() {
			@Override public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				// Page 1 makes setData clear the old rows, so a pull-down replaces the list.
				page = 1;
				request();
			}

			@Override public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				// The page is advanced before the request; if that request fails or returns no
				// rows, pageBack undoes it. For example, page 3 failing falls back to 2, so the
				// next pull-up asks for 3 again.
				page++;
				request();
			}
		});

		listItems = new ArrayList<InvestmentRecordParam>();
		listViewAdapter = new InvestmentRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);

	}

	/*----- request 请求数据 -----*/
	private void request()
	{
		if (!AppTools.hasInternet(context))
		{
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			// request runs once before initList, so listView can still be null on that first call.
			if (listView != null)
			{
				listView.onRefreshComplete();
			}
			// Undoes the increment of a pull-up made while offline.
			pageBack();
		}
		else
		{
			initArray();
			// param and value are filled as matching name/value pairs, in the same order.
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));
			HttpApi.generalRequest(BaseParam.URL_INVESTMENTRECORD, new HttpRequestListener<String>() {
				@Override public void requestListener(String result)
				{
					try
					{
						// The pull animation is ended before parsing, so it stops even when
						// parsing throws.
						if (listView.isRefreshing())
						{
							listView.onRefreshComplete();
						}
						// With localData set, the server reply is replaced by a bundled asset
						// file.
						if (BaseParam.localData)
						{
							result = getFromAssets("local_invest_list.json");
						}
						AppTools.debug("invest_list", result);

						JSONObject jsonObject = new JSONObject(result);
						// optInt yields 0 when res_code is absent, so such a reply takes the
						// resCode 0 branch, and a missing res_msg there throws into the catch.
						// Codes other than 0, 1, 3, 4 and 5 leave the list and page untouched.
						int resCode = jsonObject.optInt("res_code");
						if (resCode == 1)
						{
							// A reply without "invest_list" throws here and ends in the catch with
							// http_err.
							JSONArray jsonArray = jsonObject.getJSONArray("invest_list");

							List<InvestmentRecordParam> params = new ArrayList<InvestmentRecordParam>();
							for (int i = 0; i < jsonArray.length(); i++) // 缺数据时为空，会报错
							{
								JSONObject object = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								InvestmentRecordParam param = gson.fromJson(object.toString(), InvestmentRecordParam.class);
								params.add(param);
							}

							setData(params);
						}
						else if (resCode == 3)
						{
							// Code 3 refreshes the session and then repeats the request with the
							// same page.
							requestRefresh(context, new RefreshListener() {
								@Override public void refreshListener()
								{
									request();
								}
							});
						}
						else if (resCode == 4)
						{
							// Code 4 shows the overdue dialog on tabContext so it appears on the
							// visible activity.
							overdueDialog = dia.getOverdueDialog(tabContext);
							overdueDialog.show();
							pageBack();
						}
						else if (resCode == 5)
						{
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
							pageBack();
						}
						else if (resCode == 0)
						{
							Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
							pageBack();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						pageBack();
					}
				}
			}, param, value, true, true);
		}

	}

	private void setData(List<InvestmentRecordParam> params)
	{
		// An empty list on a later page leaves the rows unchanged and takes the page back, but the
		// adapter is still notified.
		if (page == 1)
		{
			listItems.clear();
		}
		if (params.isEmpty())
		{
			pageBack();
		}
		for (InvestmentRecordParam param : params)
		{
			listItems.add(param);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	// A failed or empty load takes the page back, so the next pull-up asks for it again.
	private void pageBack()
	{
		// The page never drops below 1.
		if (page > 1)
		{
			page--;
		}
	}
}
