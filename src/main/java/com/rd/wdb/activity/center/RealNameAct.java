/*
 * Shows the user's real-name verification state and, when the user is not yet verified, gathers a
 * name, an ID number and a card type to submit. setData chooses between the verified panel, filled
 * from BaseParam.REALINFOPARAM, and the input panel. Two text watchers track whether the name is
 * 2–5 characters long and the ID is 15 or 18 characters long. showBtn enables the submit button
 * only while both hold. Submitting runs fuller checks through AppTools, then opens
 * WebMarkDetailsAct on a URL built from the token, the uid and the form fields. request() posts
 * the same fields directly and, on success, marks the shared status as verified.
 */
package com.rd.wdb.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.wdb.R;
import com.rd.wdb.activity.WebMarkDetailsAct;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;

import org.json.JSONObject;

/**
 * 实名认证界面
 *
 */
@SuppressLint("ShowToast")
public class RealNameAct extends MyActivity {
    private Context context = RealNameAct.this;
    private RelativeLayout bgLl;
    private Button certification;
    private TextView title, name, cardId, prompt, cardTypeTv;
    private LinearLayout cardType, certified, unauthorized;
    private ImageView backBtn;
    private EditText etUserName, etNumber;// 输入框
    private Dialog repaymentDialog = null;
    /**
     * Length flags set by the two text watchers. Both start false, so the submit button starts
     * disabled.
     */
    private boolean nameCheck = false, numberCheck = false;
    /**
     * Card type code sent as card_type. "0" means nothing is chosen and blocks submission; picker
     * rows 1 and 2 set "1615" and "1616".
     */
    private String type = "0";// 卡类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_real_name);
        initView();
    }

    private void initView() {
        bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
        certification = (Button) findViewById(R.id.real_btn_submit);
        title = (TextView) findViewById(R.id.include_tv_title);
        name = (TextView) findViewById(R.id.real_tv_name);
        cardId = (TextView) findViewById(R.id.real_tv_nmb);
        prompt = (TextView) findViewById(R.id.real_tv_prompt);
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        etUserName = (EditText) findViewById(R.id.real_et_name);
        etNumber = (EditText) findViewById(R.id.real_et_nmb);
        cardTypeTv = (TextView) findViewById(R.id.real_name_tv_card_type);
        unauthorized = (LinearLayout) findViewById(R.id.real_ll_unauthorized);
        certified = (LinearLayout) findViewById(R.id.real_ll_certified);
        cardType = (LinearLayout) findViewById(R.id.real_name_ll_card);

        // setData toggles the views looked up above, so it must run after every findViewById.
        setData();
        title.setText(getString(R.string.real_name));
        title.setTextColor(Color.WHITE);
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        bgLl.setBackgroundResource(R.drawable.bar_green_progress);
        // The button starts unclickable; showBtn makes it clickable once both watchers pass.
        certification.setClickable(false);
        certification.setOnClickListener(new MyListener());
        backBtn.setOnClickListener(new MyListener());
        cardType.setOnClickListener(new MyListener());
        etUserName.addTextChangedListener(new NameMyTextWatcher());
        etNumber.addTextChangedListener(new NumberMyTextWatcher());
    }

    private void setData() {
        // Only name_status 1 counts as verified. In that case the input panel, the submit button
        // and the prompt are hidden, and the stored name and card id are shown. Any other status
        // shows the input panel.
        if (BaseParam.REALINFOPARAM.getName_status() == 1) {
            certified.setVisibility(View.VISIBLE);
            unauthorized.setVisibility(View.GONE);
            name.setText(BaseParam.REALINFOPARAM.getRealname());
            cardId.setText(BaseParam.REALINFOPARAM.getCard_id());
            certification.setVisibility(View.GONE);
            prompt.setVisibility(View.GONE);
        } else {
            unauthorized.setVisibility(View.VISIBLE);
            certified.setVisibility(View.GONE);
        }

    }

    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.include_iv_left:
                    finish();
                    break;
                case R.id.real_btn_submit:
                    // These AppTools checks go beyond the watchers' length tests. The card type is
                    // checked last, so a bad name or ID is reported first.
                    if (!AppTools.checkRealName(etUserName.getText().toString())) {
                        AppTools.getToast(context, getString(R.string.hint_input_real_name));
                        return;
                    }
                    if (!AppTools.checkIdCard(etNumber.getText().toString())) {
                        AppTools.getToast(context, getString(R.string.hint_input_real_card));
                        return;
                    }
                    if (type.equals("0")) {
                        AppTools.getToast(context, getString(R.string.hint_choose_bank_type));
                        return;
                    }
                    Intent intent = new Intent();
                    // initWeb prepares the inherited param and value lists. Names and values are
                    // appended in matching order, and HttpApi.setWebUrl turns them into the URL
                    // that the web screen loads.
                    initWeb();
                    param.add("oauth_token");
                    value.add(myApp.getLandParam().getOauth_token());
                    param.add("realname");
                    value.add(etUserName.getText().toString());
                    param.add("uid");
                    value.add(myApp.getLandParam().getUid());
                    param.add("card_id");
                    value.add(etNumber.getText().toString());
                    param.add("card_type");
                    value.add(type);
                    intent.putExtra("title", getString(R.string.real_name));
                    intent.putExtra("url", HttpApi.setWebUrl(BaseParam.WEB_ADD_REAL_INFO, param, value));
                    intent.setClass(context, WebMarkDetailsAct.class);
                    startActivity(intent);
                    break;
                case R.id.real_name_ll_card:
                    // The picker dialog is rebuilt on each tap. The row index picks both the label
                    // from R.array.card_type and the code. For example, tapping row 2 shows the
                    // third label and sets "1616"; row 0, or any row past 2, resets the code to
                    // "0".
                    repaymentDialog = dia.getRePaymentDialog(context, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            cardTypeTv.setText(getResources().getStringArray(R.array.card_type)[arg2]);
                            if (arg2 == 1) {
                                type = "1615";
                            } else if (arg2 == 2) {
                                type = "1616";
                            } else {
                                type = "0";
                            }
                            System.out.println(type + getResources().getStringArray(R.array.card_type)[arg2]);
                            repaymentDialog.dismiss();
                        }
                    }, getString(R.string.choose_card_type), getResources().getStringArray(R.array.card_type));
                    repaymentDialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    private void request() {
        // Without a network connection only the error toast shows, and nothing is sent.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
        } else {
            initArray();
            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());
            param.add("realname");
            value.add(etUserName.getText().toString());
            param.add("uid");
            value.add(myApp.getLandParam().getUid());
            param.add("card_id");
            value.add(etNumber.getText().toString());
            param.add("card_type");
            value.add(type);
            // The progress dialog is shown before the request and dismissed first thing in the
            // callback, whatever the reply holds.
            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest(BaseParam.URL_ADD_REAL_INFO, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    System.out.println(result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt gives 0 when res_code is missing or not a number, so such replies
                        // count as failure. On 1, the shared REALINFOPARAM is marked verified, so
                        // setData shows the verified panel the next time this screen is created.
                        // res_msg is toasted in every case; a missing res_msg throws and shows the
                        // request error instead.
                        int resCode = jsonObject.optInt("res_code");
                        if (resCode == 1) {
                            BaseParam.REALINFOPARAM.setName_status(1);
                            finish();
                        }
                        AppTools.getToast(context, jsonObject.getString("res_msg"));
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.http_err), 3000).show();
                    }
                }
            }, param, value, true, false);
        }
    }

    private class NameMyTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // A name of 2 to 5 characters inclusive is accepted. For example, 3 characters pass,
            // while 1 or 6 fail.
            if (arg0.toString().length() >= 2 && arg0.toString().length() <= 5) {
                nameCheck = true;
            } else {
                nameCheck = false;
            }
            showBtn();
        }
    }

    private class NumberMyTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Only lengths of exactly 15 or 18 pass; 16 or 17 characters fail.
            if (arg0.toString().length() == 15 || arg0.toString().length() == 18) {
                numberCheck = true;
            } else {
                numberCheck = false;
            }
            showBtn();
        }
    }

    /**
     * 判断按钮的显示隐藏
     */
    private void showBtn() {
        // The button stays greyed and unclickable unless both flags are true. When both are true
        // it turns white, becomes clickable and gets a fresh MyListener.
        if (!nameCheck || !numberCheck) {
            certification.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
            certification.setClickable(false);
        } else if (nameCheck) {
            certification.setTextColor(getResources().getColor(R.color.app_white));
            certification.setClickable(true);
            certification.setOnClickListener(new MyListener());
        }
    }
}
