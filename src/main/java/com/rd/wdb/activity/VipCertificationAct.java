/*
 * Shows the signed-in user's account details for VIP certification and lets the user choose a
 * customer-service agent and send a remark. onCreate binds the views first and then calls
 * request(isShow), because that request's callback writes name, balance, email, username and
 * member status into those views. The submit button starts disabled; ticking the agreement box
 * enables it. Submitting collects the token, uid, remark and chosen agent index, and opens
 * WebMarkDetailsAct on a URL built from them.
 */
package com.rd.wdb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.VipBasicVo;

import org.json.JSONObject;

/**
 * VIP认证控制类
 */
public class VipCertificationAct extends MyActivity {

	//界面控件设置
	private Context context = this;									// 当前Activity对象
	private Dialog repaymentDialog = null;							// 选择客服类型dialog
	/**
	 * Holds the list position picked in the agent dialog and stays 0 until the user picks, so the
	 * first entry of R.array.vip_type is sent by default.
	 */
	private int type = 0;											// 选中的客服序号，作为kefu_userid提交
	private VipBasicVo vipbasicvo = null;							// vip资料参数
	private TextView kefu_tv_choice;								// 联系客服 TextView
	private LinearLayout personal_ll_kefu;							// 客服类型 ll

	private RelativeLayout bgLl;
	private TextView title;
	private ImageView leftIv;


	// 界面控件从xml文件中获取  会员状态确认 
	private TextView vip_tv_service;								// 隐私声明链接
	private CheckBox vip_box;										// 选框
	private TextView vip_btn_steps;									// 信息提交
	private EditText vip_et_content;								// vip 详细信息

	private boolean isShow = true;									// 是否显示弹出框


	private TextView username_tv_full,							//用户名
	email_tv,											//邮箱
	realname,												//真实姓名
	state_tv_identity,									//会员状态
	balance_tv_money;										// 个人信息


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_vip_approve);
		initView();
		request(isShow);
	}
	private void initView(){					// 初始化界面控件
		bgLl = (RelativeLayout)findViewById(R.id.include_rl_bar);
		title = (TextView)findViewById(R.id.include_tv_title);
		leftIv = (ImageView)findViewById(R.id.include_iv_left);

		vip_tv_service = (TextView) findViewById(R.id.vip_tv_service);
		vip_box = (CheckBox) findViewById(R.id.vip_box);
		vip_btn_steps = (TextView) findViewById(R.id.vip_btn_steps);
		vip_et_content = (EditText) findViewById(R.id.vip_et_content);
		personal_ll_kefu = (LinearLayout) findViewById(R.id.personal_ll_kefu);
		kefu_tv_choice = (TextView) findViewById(R.id.kefu_tv_choice);

		realname = (TextView)findViewById(R.id.realname_tv_name);
		balance_tv_money = (TextView) findViewById(R.id.balance_tv_money);
		state_tv_identity = (TextView) findViewById(R.id.state_tv_identity);
		username_tv_full = (TextView) findViewById(R.id.username_tv_full);
		email_tv = (TextView) findViewById(R.id.email_tv);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		title.setText(getString(R.string.vip_approve));
		title.setTextColor(Color.WHITE);
		leftIv.setBackgroundResource(R.drawable.btn_left_back_style);
		vip_tv_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);			// 下划线

		// Kept unclickable until the box is ticked; changeRegisterVipStepsBtn switches it on and
		// off from then on.
		vip_btn_steps.setClickable(false);										// 初始没用选择是 按钮不可用
		personal_ll_kefu.setOnClickListener(new MyListener());
		leftIv.setOnClickListener(new MyListener());
		vip_tv_service.setOnClickListener(new MyListener());
		vip_box.setOnCheckedChangeListener(new VipCheckedChangeListener());

	}
	/**即将VIP注册选框值改变监听事件*/
	private class VipCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			changeRegisterVipStepsBtn();
		}
	}

	/**更新即将VIP注册的步骤按钮是否可以点击*/
	private void changeRegisterVipStepsBtn(){
		// Each tick attaches a fresh MyListener. Unticking only calls setClickable(false), which
		// is enough to stop clicks even though the listener stays attached.
		if(vip_box.isChecked()){
			vip_btn_steps.setTextColor(getResources().getColor(R.color.app_white));
			vip_btn_steps.setClickable(true);
			vip_btn_steps.setOnClickListener(new MyListener());						// 登记信息
		}else{
			vip_btn_steps.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
			vip_btn_steps.setClickable(false);
		}
	}
	// 请求VIP认证页面的用户信息
	private void request(final boolean isShow){
		// Without a connection only a toast is shown, and the info fields keep their layout text.
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		}else {
			initArray();						// 初始化
			// param and value are parallel lists from MyActivity; each name is added together with
			// its value so their indexes line up.
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());

			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();						// 出现菊花圈
			HttpApi.generalRequest(BaseParam.VIP_KEFULIST, new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					// The dialog is dismissed first, so it closes even if parsing fails below.
					if (progressDialog!=null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					} 
					AppTools.debug("VIP认证返回数据", result);
					try {
						JSONObject json = new JSONObject(result);
						int reCode = json.optInt("res_code");
						// Only res_code 1 fills the views; any other code, or a parse error caught
						// below, leaves them unchanged.
						if (reCode==1) {
							Gson gson = new Gson();
							VipBasicVo vipbasicvo = gson.fromJson(result, VipBasicVo.class);
							realname.setText(vipbasicvo.getRealname());
							balance_tv_money.setText(vipbasicvo.getUse_money()+")");
							email_tv.setText(vipbasicvo.getEmail());
							username_tv_full.setText(vipbasicvo.getUsername());

							// vip_status 0 shows regular member and 1 shows VIP member; any other
							// value leaves the status text as it was.
							if (vipbasicvo.getVip_status()==0) {
								state_tv_identity.setText("普通会员");
							}else if (vipbasicvo.getVip_status()==1) {
								state_tv_identity.setText("VIP会员");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, param, value, true, false);
		}
	}
	// 提交VIP认证请求
	private void request(){
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		}else {
			initWeb();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("vip_remark");
			value.add(vip_et_content.getText().toString());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("kefu_userid");						// kefu_userid -- 客服ID
			value.add(String.valueOf(type));

			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();						// 出现菊花圈
			HttpApi.generalRequest(BaseParam.VIP_IDENTIFICATION, new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					System.out.println(result);
					if (progressDialog!=null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					} 
					try {
						JSONObject json = new JSONObject(result);
						int reCode = json.optInt("res_code");
						if (reCode==1) {								// VIP申请成功状态 跳转到Web页面
							Intent intent = new Intent();
							intent.putExtra("title",getString(R.string.real_name));
							String url =  HttpApi.setWebUrl(BaseParam.WEB_ADD_REAL_INFO, param, value);
							intent.putExtra("url",url);
							intent.setClass(context, WebMarkDetailsAct.class);
							startActivity(intent);
						}else {
							AppTools.getToast(context,json.getString("res_msg"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, param, value, true, false);
		}
	}
	private class MyListener implements View.OnClickListener {		// 点击事件
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {	
			case R.id.personal_ll_kefu: 					// 联系客服

				// The dialog is kept in a field so its own item listener can dismiss it. A pick
				// shows the chosen string and stores its position, e.g. picking the third entry
				// sets type to 2.
				repaymentDialog = dia.getRePaymentDialog(context, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						kefu_tv_choice.setText(getResources().getStringArray(R.array.vip_type)[arg2]);
						type = arg2;
						System.out.println(type+""+getResources().getStringArray(R.array.vip_type)[arg2]);
						repaymentDialog.dismiss();					
					}
				},getString(R.string.choose_kefu_type),getResources().getStringArray(R.array.vip_type));
				repaymentDialog.show();	

				break;
			case R.id.vip_tv_service: 						// 隐私声明

				// Opens the privacy statement page in WebMarkDetailsAct, with a title and a fixed
				// URL.
				intent.putExtra("title", getString(R.string.vip_tv_service));
				intent.putExtra("url", BaseParam.WEB_VIP_PRIVACY);
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				break;
			case R.id.vip_btn_steps: 						// 确认提交
				// Sends the same four parameters as the posted request, but through a web page:
				// HttpApi.setWebUrl builds a VIP_IDENTIFICATION URL from param and value, and
				// WebMarkDetailsAct loads it.
				initWeb();
				param.add("oauth_token");										
				value.add(myApp.getLandParam().getOauth_token());
				param.add("vip_remark");										
				value.add(vip_et_content.getText().toString());
				param.add("uid");
				value.add(myApp.getLandParam().getUid());
				param.add("kefu_userid");
				value.add(String.valueOf(type));

				intent.putExtra("title", getString(R.string.vip_name));
				String url =  HttpApi.setWebUrl(BaseParam.VIP_IDENTIFICATION, param, value);
				intent.putExtra("url",url);

				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				break;
			// Back arrow closes the screen.
			case R.id.include_iv_left:						// 返回
				finish();
				break;
			default:break;

			}
		}

	}




}
