/*
 * Takes a recharge amount and hands it to a web page. The step button is enabled only while the
 * amount field is non-empty. Tapping it validates the amount with AppTools.checkPoint and rejects
 * "0", then opens WebMarkDetailsAct on a URL built from the login token, the uid and the amount.
 */
package com.rd.wdb.activity.center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.activity.WebMarkDetailsAct;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;

/**
 * 充值界面
 *
 */
public class RechargeAct extends MyActivity {
    private Context context = RechargeAct.this;
    private Button stepBtn;
    private RelativeLayout bgLl;
    private ImageView backBtn;
    private TextView titleTv;
    private EditText moneyEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recharge);
        initView();
    }

    private void initView() {
        bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        titleTv = (TextView) findViewById(R.id.include_tv_title);
        stepBtn = (Button) findViewById(R.id.recharge_btn_steps);
        moneyEt = (EditText) findViewById(R.id.recharge_et_money);

        bgLl.setBackgroundResource(R.drawable.bar_bg);
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        titleTv.setText(getString(R.string.recharge));
        titleTv.setTextColor(Color.WHITE);
        // The step button starts unclickable with no listener; the text watcher attaches
        // MyListener on the first non-empty input.
        stepBtn.setClickable(false);
        backBtn.setOnClickListener(new MyListener());
        moneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Any non-empty text enables the button, even text that checkPoint later rejects.
                // Clearing the field greys it out again, and each change that leaves text attaches
                // a new MyListener.
                if (arg0.toString().length() > 0) {
                    stepBtn.setClickable(true);
                    stepBtn.setTextColor(getResources().getColor(R.color.app_white));
                    stepBtn.setOnClickListener(new MyListener());
                } else {
                    stepBtn.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
                    stepBtn.setClickable(false);
                }
            }
        });
    }

    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.include_iv_left:
                    finish();
                    break;
                case R.id.recharge_btn_steps:
                    // The format is checked first by AppTools.checkPoint. A value that passes is
                    // then compared only against the exact text "0"; other ways of writing zero
                    // are not compared here.
                    if (!AppTools.checkPoint(moneyEt.getText().toString())) {
                        AppTools.getToast(context, getString(R.string.hint_input_money_error));
                        return;
                    }
                    if (moneyEt.getText().toString().equals("0") || moneyEt.getText().toString() == null) {
                        AppTools.getToast(context, getString(R.string.hint_add_money));
                    } else {
                        Intent intent = new Intent();
                        // initWeb readies the inherited param and value lists, which are filled in
                        // matching order. HttpApi.setWebUrl builds the page URL from them, and it
                        // is passed as the "url" extra together with the title.
                        initWeb();
                        param.add("oauth_token");
                        value.add(myApp.getLandParam().getOauth_token());
                        param.add("uid");
                        value.add(myApp.getLandParam().getUid());
                        param.add("money");
                        value.add(moneyEt.getText().toString());
                        intent.putExtra("title", getString(R.string.recharge));
                        intent.putExtra("url",
                                HttpApi.setWebUrl(BaseParam.INVEST_TORECHARGE, param, value));
                        intent.setClass(context, WebMarkDetailsAct.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
