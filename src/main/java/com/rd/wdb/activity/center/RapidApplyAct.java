/*
 * Collects a quick credit-limit application. On creation the screen builds a picker dialog docked
 * at the bottom, then asks the server for the list of limit types, and the reply fills that
 * picker. Choosing an entry sets both the shown type text and the typeId field, which the submit
 * handler requires. Submitting checks the type, the amount and the explanation in turn, then posts
 * them with the login token and user id. A res_code of "1" closes the screen. The dialog, list and
 * adapter are shared fields, so initList must run before requestType's reply calls setData.
 */
package com.rd.wdb.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.wdb.R;
import com.rd.wdb.adapter.DialogListAdapter;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BankParam;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.CommonParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快速申请额度界面
 *
 */
public class RapidApplyAct extends MyActivity {
    private Context context = RapidApplyAct.this;
    private RelativeLayout bgLl;
    private ImageView backBtn;
    private TextView title, submit, userName, type;
    private EditText money, remark, explain;
    private Dialog dialog;
    private ListView listView;
    private DialogListAdapter listViewAdapter;
    /**
     * Backing list held by listViewAdapter. setData refills this same object rather than replacing
     * it, so the adapter keeps seeing the current entries.
     */
    private List<BankParam> listItems;
    private LinearLayout dialogBtn;
    /**
     * Id of the chosen limit type. It stays null until a picker entry is tapped, and submit is
     * refused while it is null.
     */
    private String typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rapid_apply);
        initView();
        // initList creates the adapter and listItems that requestType's reply feeds through
        // setData, so it has to run before the request is made.
        initList();
        requestType();
    }

    private void initView() {
        bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        title = (TextView) findViewById(R.id.include_tv_title);
        submit = (TextView) findViewById(R.id.include_tv_right);
        userName = (TextView) findViewById(R.id.rapid_tv_user_name);
        type = (TextView) findViewById(R.id.rapid_tv_type);
        money = (EditText) findViewById(R.id.rapid_et_money);
        remark = (EditText) findViewById(R.id.rapid_et_remark);
        explain = (EditText) findViewById(R.id.rapid_et_explain);
        dialogBtn = (LinearLayout) findViewById(R.id.rapid_ll_dialog);

        bgLl.setBackgroundResource(R.drawable.bar_green_progress);
        title.setTextColor(Color.WHITE);
        userName.setText(BaseParam.USER_NAME);
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        title.setText(getString(R.string.rapid_apply));
        submit.setText(getString(R.string.submit));
        backBtn.setOnClickListener(new MyListener());
        submit.setOnClickListener(new MyListener());
        dialogBtn.setOnClickListener(new MyListener());
    }

    private void initList() {
        // The dialog is built once here, and each tap on rapid_ll_dialog shows this same instance.
        dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setContentView(R.layout.dialog_bank);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        // Makes the dialog the full display width with a fixed height of 600, docked at the bottom
        // by the gravity set above.
        lp.width = d.getWidth();
        lp.height = 600;
        listView = (ListView) dialog.findViewById(R.id.listview);
        listItems = new ArrayList<BankParam>();
        listViewAdapter = new DialogListAdapter(context, listItems);
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes listItems directly, which matches the rows because the adapter
                // was given this same list.
                type.setText(listItems.get(position).getName());
                typeId = listItems.get(position).getId();
                dialog.cancel();
            }
        });
    }

    /**
     * One listener class serves the back arrow, the submit text and the type row, and dispatches
     * on the clicked view's id.
     */
    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.include_iv_left:
                    finish();
                    break;
                case R.id.include_tv_right:
                    if (typeId == null) {
                        AppTools.getToast(context, getString(R.string.hint_apply_type));
                        return;
                    }
                    // The amount is only checked for being non-empty; its format is not validated
                    // before sending.
                    if (money.getText().toString().length() == 0) {
                        AppTools.getToast(context, getString(R.string.hint_add_money));
                        return;
                    }
                    // An explanation of 1 to 5 characters is rejected as too short, and one of 0
                    // characters as empty. For example, "abc" (3) shows the short hint, while six
                    // characters pass. The short check runs first, but it excludes length 0, so an
                    // empty field falls through to the empty check.
                    if (explain.getText().toString().length() <= 5 && explain.getText().toString().length() > 0) {
                        AppTools.getToast(context, getString(R.string.hint_content_short));
                        return;
                    }
                    if (explain.getText().toString().length() == 0) {
                        AppTools.getToast(context, getString(R.string.hint_content_empty));
                        return;
                    }
                    requestApply();

                    break;
                case R.id.rapid_ll_dialog:
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    private void requestApply() {
        // Field names and values are appended to the inherited param and value lists in matching
        // order, so each name pairs with the value at the same index. The remark is sent even when
        // it is empty.
        initArray();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        param.add("limit_type");
        value.add(typeId);
        param.add("account");
        value.add(money.getText().toString());
        param.add("content");
        value.add(explain.getText().toString());
        param.add("remark");
        value.add(remark.getText().toString());
        HttpApi.generalRequest(BaseParam.URL_INVEST_LIMIT_BORROW, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                System.out.println(result);
                // A reply that is not JSON or has no res_code, such as the "" of a failed request,
                // shows the request error instead.
                try {
                    Gson gson = new Gson();
                    CommonParam json = gson.fromJson(result, CommonParam.class);
                    // Only res_code "1" counts as success: finish() closes the screen and the
                    // success toast still shows. Any other code shows the server's res_msg
                    // instead.
                    if (json.getRes_code().equals("1")) {
                        finish();
                        AppTools.getToast(context, getString(R.string.hint_apply_succe));
                    } else {
                        AppTools.getToast(context, json.getRes_msg());
                    }
                } catch (Exception e) {
                    AppTools.getToast(context, getString(R.string.http_err));
                }
            }
        }, param, value, true, false);
    }

    private void requestType() {
        initArray();
        param.add("type");
        // Asks for the types of the "limitapp" category; the borrow_type array in the reply
        // becomes the picker entries.
        value.add("limitapp");
        HttpApi.generalRequest(BaseParam.URL_COMMON_BORROW_TYPE, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                try {
                    // The exception is caught if the body is not JSON, lacks borrow_type, or an
                    // element fails to map. setData is then not called, so the list keeps its
                    // previous entries, and the request error is shown.
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("borrow_type");
                    System.out.println(result + getString(R.string.rapid_apply));
                    List<BankParam> params = new ArrayList<BankParam>();
                    // Each array element is turned back into a JSON string and mapped by Gson to a
                    // BankParam, keeping the server's order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        BankParam param = gson.fromJson(object.toString(), BankParam.class);
                        params.add(param);
                    }
                    setData(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppTools.getToast(context, getString(R.string.http_err));
                }
            }
        }, param, value, true, false);
    }

    /**
     * 装载数据
     */
    private void setData(List<BankParam> params) {
        // Clears and refills the shared list instead of assigning a new one, because the adapter
        // holds a reference to listItems. notifyDataSetChanged then redraws the picker. An empty
        // params leaves the picker with no rows.
        listItems.clear();
        for (BankParam param : params) {
            listItems.add(param);
        }
        listViewAdapter.notifyDataSetChanged();
    }
}
