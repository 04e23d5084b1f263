/*
 * Lists the user's withdrawal records in a pull-to-refresh list that loads one page at a time from
 * the server. Pulling down resets to page 1 and pulling up asks for the next page. request sends
 * the token, user id and page number, acts on the reply's res_code and passes parsed records to
 * setData, which replaces or appends to listItems behind the adapter. When a request fails or
 * returns nothing, pageBack steps the page counter back so the same page is asked for again.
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

/**
 * 提现记录界面
 */
@SuppressLint("ShowToast")
public class WithdrawalRecordAct extends MyActivity {
    private Context context = this;
    private RelativeLayout bgLl, barRl;
    private Context tabContext;
    private Dialog overdueDialog = null;
    private ImageView backBtn;
    private TextView titleTv;
    /**
     * listview 组件
     */
    private PullToRefreshListView listView;
    /**
     * 数据模型
     */
    private List<WithdrawalRecordParam> listItems;
    /**
     * 适配器类
     */
    private WithdrawalRecordAdapter listViewAdapter;
    /**
     * Number of the page to request next; it starts at 1 and pageBack never lowers it below 1.
     */
    private int page = 1;

    /**
     * 创建方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdrawal_record);
        initView();
        request();
        initList();

    }

    /**
     * 初始化组件
     */
    private void initView() {
        bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
        bgLl.setBackgroundResource(R.drawable.bar_green_progress);
        barRl = (RelativeLayout) findViewById(R.id.include_rl_bar);
        titleTv = (TextView) findViewById(R.id.include_tv_title);
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        titleTv.setText(getString(R.string.withdrawal_record));
        titleTv.setTextColor(Color.WHITE);
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        Intent intent = getIntent();
        // A "value" extra of 1 shows the bar and makes this activity the dialog context; any other
        // value, including the default 0, hides the bar and uses the parent activity as the dialog
        // context.
        if (intent.getIntExtra("value", 0) == 1) {
            barRl.setVisibility(View.VISIBLE);
            tabContext = context;
        } else {
            barRl.setVisibility(View.GONE);
            tabContext = getParent();
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    /**
     * 初始化组件列表
     */
    private void initList() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.BOTH);// 上拉和下拉均可刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            /**
             * 下拉重新刷新列表信息
             *
             * @param refreshView
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to the first page makes setData clear the old rows before adding the
                // fresh ones.
                page = 1;
                request();
            }

            /**
             * 上拉加载更多列表信息
             *
             * @param refreshView
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is raised before the request; if that page fails or comes back empty,
                // pageBack lowers it again, e.g. page 3 becomes 4 and returns to 3, so the next
                // pull asks for page 4 again.
                page++;
                request();
            }

        });

        listItems = new ArrayList<WithdrawalRecordParam>();
        listViewAdapter = new WithdrawalRecordAdapter(this, listItems);
        listView.setAdapter(listViewAdapter);

    }

    /**
     * 请求网络数据接口
     */
    private void request() {
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
            // onCreate calls request before initList creates the list view, so the view may still
            // be null here.
            if (listView != null) {
                listView.onRefreshComplete();
            }
            pageBack();
        } else {
            initArray();
            // Each name is added to param at the same position as its value in value, so the
            // request pairs them by index.
            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());
            param.add("uid");
            value.add(myApp.getLandParam().getUid());
            param.add("page");
            value.add(String.valueOf(page));

            HttpApi.generalRequest(BaseParam.URL_WITHDRAWAL, new HttpApi.HttpRequestListener<String>() {

                @Override
                public void requestListener(String result) {
                    try {
                        AppTools.debug("cash", result);
                        // The pull animation is ended before parsing, so it stops even when the
                        // reply carries an error code.
                        if (listView.isRefreshing())
                            listView.onRefreshComplete();
                        // When BaseParam.localData is set, the server reply is discarded and a
                        // bundled asset file is parsed in its place.
                        if (BaseParam.localData) {
                            result = getFromAssets("local_ withdraw_list.json");
                        }
                        JSONObject json = new JSONObject(result);
                        int res_code = json.optInt("res_code");
                        // Only code 1 fills the list. Code 3 calls requestRefresh and reruns this
                        // whole request from its listener. Code 4 shows the dialog built for
                        // tabContext. Codes 5 and 0 show a toast. The page is stepped back for 4,
                        // 5 and 0, and any other code changes nothing.
                        if (res_code == 1) {
                            JSONArray jsonArray = json.getJSONArray("cash_list");
                            List<WithdrawalRecordParam> array = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Gson gson = new Gson();
                                WithdrawalRecordParam recordParam = gson.fromJson(object.toString(),
                                        WithdrawalRecordParam.class);
                                array.add(recordParam);
                            }

                            setData(array);
                        } else if (res_code == 3) {
                            requestRefresh(context, new MyActivity.RefreshListener() {
                                @Override
                                public void refreshListener() {
                                    request();
                                }
                            });
                        } else if (res_code == 4) {
                            overdueDialog = dia
                                    .getOverdueDialog(tabContext);
                            overdueDialog.show();
                            pageBack();
                        } else if (res_code == 5) {
                            Toast.makeText(context, getString(R.string.no_data),
                                    3000).show();
                            pageBack();
                        } else if (res_code == 0) {
                            Toast.makeText(context,
                                    json.getString("res_msg"),
                                    3000).show();
                            pageBack();
                        }
                    } catch (Exception e) {
                        // A JSON parse error or a missing field ends up here: the stack trace is
                        // printed, the http_err toast is shown and the page is stepped back.
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.http_err),
                                3000).show();
                        pageBack();
                    }
                }
            }, param, value, true, true);
        }

    }

    /**
     * 设置listview 组件数据源
     *
     * @param array
     */
    private void setData(List<WithdrawalRecordParam> array) {
        // On page 1 the old rows are dropped first, so a pull-down replaces the list while later
        // pages add to its end.
        if (page == 1) {
            listItems.clear();
        }
        // An empty page undoes the page increment; on page 1 the list has still been cleared and
        // is left empty.
        if (array.isEmpty()) {
            pageBack();
        }
        for (WithdrawalRecordParam info : array) {
            listItems.add(info);
        }
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * 加载失败或无数据时页码退回，下次上拉重新请求该页
     */
    private void pageBack() {
        if (page > 1) {
            page--;
        }
    }
}
