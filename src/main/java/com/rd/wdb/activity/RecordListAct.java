/*
 * Subclasses supply five things: the path, the list key, the row class, the title and the adapter.
 * onCreate builds the view and then asks for page 1. Each good reply parses its rows into
 * listItems, the same list handed to the adapter, so notifyDataSetChanged redraws them. page is
 * the state shared by the pull callbacks and the reply: the callbacks move it before calling
 * request, and pageBack undoes a step that brought nothing.
 */
package com.rd.wdb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A paged list of the user's own records, in the pattern of WithdrawalRecordAct: pull-down
 * reloads page 1, pull-up appends the next page. Opened with "value" 1 or on its own it shows its
 * own bar; inside a tab it hides it and its dialogs use the parent.
 */
@SuppressLint("ShowToast")
public abstract class RecordListAct<T> extends MyActivity {
	private Context context = this;
	/**
	 * This is the context for the overdue dialog: this screen when it stands alone, or the tab
	 * host when it is embedded.
	 */
	private Context tabContext;
	private PullToRefreshListView listView;
	private List<T> listItems = new ArrayList<T>();
	private BaseAdapter listViewAdapter;
	private int page = 1;

	/** The server path, the reply's list key, the row class, the title and the adapter. */
	protected abstract String path();

	protected abstract String listKey();

	protected abstract Class<T> rowClass();

	protected abstract int title();

	protected abstract BaseAdapter adapter(List<T> listItems);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal_record);
		initView();
		request();
	}

	private void initView() {
		initBar(title());
		// An extra "value" of 1 keeps the bar visible even when the screen has a parent.
		if (getIntent().getIntExtra("value", 0) == 1 || getParent() == null) {
			tabContext = context;
		} else {
			findViewById(R.id.include_rl_bar).setVisibility(View.GONE);
			tabContext = getParent();
		}

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Setting page to 1 makes the reply clear the list before adding rows, so a
				// pull-down replaces the list rather than appending to it.
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is raised before asking. If that page fails or comes back empty,
				// pageBack returns it to the previous number.
				page++;
				request();
			}
		});
		listViewAdapter = adapter(listItems);
		listView.setAdapter(listViewAdapter);
	}

	private void request() {
		// Without a network connection, the spinner stops and the step is taken back: a pull-up
		// that moved from 2 to 3 returns to 2.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			listView.onRefreshComplete();
			pageBack();
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("page");
		value.add(String.valueOf(page));
		HttpApi.generalRequest(path(), new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				try {
					AppTools.debug(listKey(), result);
					// The first load from onCreate is not a pull, so the spinner is closed only
					// when a pull is actually running.
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					JSONObject json = new JSONObject(result);
					int resCode = json.optInt("res_code");
					if (resCode == 1) {
						JSONArray jsonArray = json.getJSONArray(listKey());
						// Page 1 replaces the list; any later page appends to it.
						if (page == 1) {
							listItems.clear();
						}
						// An empty later page undoes its step: asking for page 4 and getting
						// nothing sets page back to 3, and the rows already shown stay. On page 1,
						// the list is cleared and page stays at 1.
						if (jsonArray.length() == 0) {
							pageBack();
						}
						Gson gson = new Gson();
						for (int i = 0; i < jsonArray.length(); i++) {
							listItems.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), rowClass()));
						}
						listViewAdapter.notifyDataSetChanged();
					} else if (resCode == 3) {
						// After renewal the same page is asked for again, so page is left
						// unchanged here.
						requestRefresh(context, new RefreshListener() {
							@Override
							public void refreshListener() {
								request();
							}
						});
					} else if (resCode == 4) {
						dia.getOverdueDialog(tabContext).show();
						pageBack();
					} else if (resCode == 5) {
						Toast.makeText(context, getString(R.string.no_data), 3000).show();
						pageBack();
					} else if (resCode == 0) {
						Toast.makeText(context, json.getString("res_msg"), 3000).show();
						pageBack();
					}
				} catch (Exception e) {
					// Unparsable JSON or a missing list key ends here, and the step is undone like
					// any other failure.
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
					pageBack();
				}
			}
		}, param, value, true, true);
	}

	/** A failed or empty load takes the page back, so the next pull-up asks for it again. */
	private void pageBack() {
		// Page never goes below 1.
		if (page > 1) {
			page--;
		}
	}
}
