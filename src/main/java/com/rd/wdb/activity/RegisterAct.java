/*
 * Runs a three-stage sign-up inside one layout: the user enters a phone number, then an SMS code,
 * then account details. Three panels (ll_register, ll_verification, ll_create) are switched by
 * visibility when the server answers with res_code "1". Text watchers and checkbox listeners set
 * the flags isPhone, nameCheck and passwordCheck, and two helper methods turn those flags into an
 * enabled or disabled step button. The phone and phoneCode values captured by the watchers are
 * reused by every later request. After a successful create, the username and password are handed
 * back to the calling activity through setResult.
 */
package com.rd.wdb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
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
import com.rd.wdb.tools.HttpApi.HttpRequestListener;
import com.rd.wdb.view.RegexUtils;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.CommonParam;

/**
 * 注册
 */
@SuppressLint("ShowToast")
public class RegisterAct extends MyActivity {
	private ImageView backBtn;
	private TextView title,service,privacy,bankName;
	private TextView registerStepsbtn,verificationStepsbtn,obtain,createUser;
	private Context context;
	
	private LinearLayout ll_register,ll_verification,ll_create;
	
	/**
	 * Phone box of the first panel; its watcher decides whether the first step button can be used.
	 */
	private EditText et_phone;//电话号码输入框
	private EditText userNameEt,passwordEt,emailEt;
	private CheckBox agreed,showChk;//服务协议同意复选框，密码显示复选框
	/**
	 * Set only when the regex passes, so after an invalid edit it keeps the last valid number
	 * while isPhone turns false.
	 */
	private String phone;//电话号码输入
	private boolean isPhone=false;//手机号码格式是否正确
	private String userName,pwd,email;
	/**
	 * Length checks from the name and password watchers; changeCreateStepsBtn needs both to be
	 * true.
	 */
	private boolean nameCheck=false,passwordCheck=false;
	private RelativeLayout bgLl;
	
	private EditText et_phoneCode;//验证码输入框
	private TextView tv_phone;
	/**
	 * Trimmed text of the code box; sent both when the code is checked and when the account is
	 * created.
	 */
	private String phoneCode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		// Kept so the inner listeners and request callbacks can build toasts, dialogs and intents.
		context=this;
		// All three panels are set up at once, so every view and listener already exists before
		// any panel is shown.
		initRegisterView();
		initVerificationView();
		initCreateView();
	}

	private void initRegisterView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		
		bankName=(TextView) findViewById(R.id.register_bank);
		
		ll_register=(LinearLayout) findViewById(R.id.register_ll);
		
		et_phone=(EditText) findViewById(R.id.registered_phone);
		et_phone.addTextChangedListener(new PhoneTextWatcher());
		
		registerStepsbtn=(TextView) findViewById(R.id.register_btn_steps);
		
		backBtn=(ImageView) findViewById(R.id.include_iv_left);
		agreed=(CheckBox) findViewById(R.id.registered_box);
		
		service=(TextView) findViewById(R.id.registered_tv_service);
		privacy=(TextView) findViewById(R.id.registered_tv_privacy);
		title=(TextView) findViewById(R.id.include_tv_title);
		
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		title.setTextColor(Color.WHITE);
		title.setText(getString(R.string.register));
		bankName.setText(R.string.app_name);
		service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		privacy.setVisibility(View.GONE);//先隐藏
		// No click listener is attached here; changeRegisterStepsBtn attaches one only once the
		// agreement box is checked and the phone is valid.
		registerStepsbtn.setClickable(false);//先设置不可点击
		
		service.setOnClickListener(new MyListener());
		privacy.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
		agreed.setOnCheckedChangeListener(new RegisterCheckedChangeListener());
	}
	
	private void initVerificationView(){
		ll_verification=(LinearLayout) findViewById(R.id.verification_ll);
		verificationStepsbtn=(TextView) findViewById(R.id.verification_btn_steps);
		obtain=(TextView) findViewById(R.id.verification_btn_obtain);
		backBtn=(ImageView) findViewById(R.id.include_iv_left);
		title=(TextView) findViewById(R.id.include_tv_title);
		et_phoneCode=(EditText) findViewById(R.id.verification_et_code);
		tv_phone=(TextView) findViewById(R.id.verification_tv_phone);
		// phone has not been set yet at this point; the label is filled in again when the code
		// request succeeds.
		tv_phone.setText(phone);
		
		// A click listener is attached only when the code box holds exactly six characters (see
		// PhoneCodeTextWatcher).
		verificationStepsbtn.setClickable(false);//先设置不可点击
		
		// Asks for the code again through the same request as the first step.
		obtain.setOnClickListener(new MyListener());
		et_phoneCode.addTextChangedListener(new PhoneCodeTextWatcher());
	}
	
	private void initCreateView(){
		ll_create=(LinearLayout) findViewById(R.id.createuser_ll);
		createUser=(TextView) findViewById(R.id.create_user_btn_create);
		passwordEt=(EditText) findViewById(R.id.create_user_et_password);
		userNameEt=(EditText) findViewById(R.id.create_user_et_name);
		emailEt=(EditText) findViewById(R.id.create_user_et_email);
		
		showChk=(CheckBox) findViewById(R.id.user_chk_password_switch);
		// Stays inert until both the name and password watchers report a valid length.
		createUser.setClickable(false);
		
		showChk.setOnCheckedChangeListener(new CreateCheckedChangeListener());
		userNameEt.addTextChangedListener(new NameMyTextWatcher());
		passwordEt.addTextChangedListener(new PasswordMyTextWatcher());
	}
	
	/**
	 * Both conditions are needed: agreement checked and a phone that matched the regex. Each time
	 * they hold, a new MyListener replaces the old one. Otherwise the listener stays attached, but
	 * the button is made unclickable and greyed.
	 */
	private void changeRegisterStepsBtn(){
		if(agreed.isChecked()&&isPhone){
			registerStepsbtn.setTextColor(getResources().getColor(R.color.app_white));
			registerStepsbtn.setClickable(true);
			registerStepsbtn.setOnClickListener(new MyListener());
		}else{
			registerStepsbtn.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
			registerStepsbtn.setClickable(false);
		}
	}
	
	/**
	 * Same gating for the create button. For example, a 3-character name keeps nameCheck false, so
	 * the button stays disabled whatever the password is.
	 */
	private void changeCreateStepsBtn(){
		if(nameCheck&&passwordCheck){
			createUser.setTextColor(getResources().getColor(R.color.app_white));
			createUser.setClickable(true);
			createUser.setOnClickListener(new MyListener());
		}else{
			createUser.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
			createUser.setClickable(false);
		}
	}
	/**
	 * 点击获取验证码，开始网络请求的方法
	 */
	private void requestRegister() {
		// With no network, only a toast is shown and no request or dialog is started.
		if(!AppTools.hasInternet(context)){
			// 判断是否有网络
			Toast.makeText(context,
					getString(R.string.network_err),
					3000).show();
		}else{
			initArray(); //清空数组集合
			// Names go into param and their values into value in matching order; here the single
			// pair is the phone number.
			param.add("phone");
			value.add(phone);
			progressDialog=dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			// The callback first closes the dialog. On res_code "1" it swaps the first panel for
			// the verification panel; otherwise it clears the phone box. The server's message is
			// toasted in both cases. A parse failure or a null parse result throws, and the catch
			// shows the network error instead.
			HttpApi.generalRequest(BaseParam.URL_PHONE_CODE, new HttpRequestListener<String>() {
				
				@Override
				public void requestListener(String result) {
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					AppTools.debug("获取验证码", result);
					try{
						Gson gson=new Gson();
						CommonParam json=gson.fromJson(result, CommonParam.class);
						if(json.getRes_code().equals("1")){
							ll_register.setVisibility(View.GONE);
							ll_verification.setVisibility(View.VISIBLE);
							tv_phone.setText(phone);
						}else{
							// Clearing the box fires PhoneTextWatcher, which sets isPhone false
							// and disables the first step button again.
							et_phone.getText().clear();//清空原号码
						}
						AppTools.getToast(context,json.getRes_msg());
					}catch(Exception e){
						AppTools.getToast(context,
								getString(R.string.network_err));
					}
				}
			}, param, value, true,false);
		}
	}
	/**
	 * 将验证码发到后台验证
	 */
	private void requestCheckCode() {
		if(!AppTools.hasInternet(context)){
			// 判断是否有网络
			Toast.makeText(context,
					getString(R.string.network_err),
					3000).show();
		}else{
			initArray(); //清空数组集合
			// The code and the phone it was sent to travel together.
			param.add("phone_code");
			value.add(phoneCode);
			param.add("phone");
			value.add(phone);
			progressDialog=dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_CHECK_REGISTER_CODE, new HttpRequestListener<String>() {
				
				@Override
				public void requestListener(String result) {
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					AppTools.debug("验证码", result);
					try{
						Gson gson=new Gson();
						CommonParam json=gson.fromJson(result, CommonParam.class);
						// Success moves on to the create panel without a toast; only a failure
						// shows the server message.
						if(json.getRes_code().equals("1")){
							ll_create.setVisibility(View.VISIBLE);
							ll_verification.setVisibility(View.GONE);
						}else{
							AppTools.getToast(context,json.getRes_msg());
						}
					}catch(Exception e){
						AppTools.getToast(context,
								getString(R.string.network_err));
					}
				}
			}, param, value, true,false);
		}
	}
	/**
	 * 创建账户
	 */
	private void requestCreate() {
		if(!AppTools.hasInternet(context)){
			// 判断是否有网络
			Toast.makeText(context,
					getString(R.string.network_err),
					3000).show();
		}else{
			initArray(); //清空数组集合
			// The code is sent again with the account fields, so phoneCode must still hold what
			// passed the check.
			param.add("phone_code");
			value.add(phoneCode);
			param.add("phone");
			value.add(phone);
			param.add("password");
			value.add(pwd);
			param.add("username");
			value.add(userName);
			param.add("email");
			value.add(email);
			progressDialog=dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_REGISTER, new HttpRequestListener<String>() {
				
				@Override
				public void requestListener(String result) {
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					AppTools.debug(getString(R.string.register), result);
					try{
						Gson gson=new Gson();
						CommonParam json=gson.fromJson(result, CommonParam.class);
						// Toasted before res_code is tested, so the server message appears on
						// success and on failure alike.
						AppTools.getToast(context, json.getRes_msg());
						if(json.getRes_code().equals("1"))
						{
							//注册成功，将用户名和密码返回给上一页
							Intent intent = new Intent();
							intent.putExtra(BaseParam.ACT_INTENT_PARAM_USERNAME, userName);
							intent.putExtra(BaseParam.ACT_INTENT_PARAM_PWD, pwd);
							// The caller receives the new username and password under this result
							// code, and the activity then closes.
							setResult(BaseParam.ACT_FORRESULT_RESULTCODE_FROMREGISTER, intent);
							finish();
						}
					}catch(Exception e){
						AppTools.getToast(context,
								getString(R.string.network_err));
					}
				}
			}, param, value, true,false);
		}
	}
	
	/**
	 * One click handler shared by every button; a new instance is created per view and the view id
	 * picks the action.
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			Intent intent=null;
			switch(v.getId()){
				//创建用户
				case R.id.create_user_btn_create:
					//邮箱格式校验
					email=emailEt.getText().toString();
					if(!AppTools.checkEmail(email)){
						AppTools.getToast(context,
								getString(R.string.hint_email_error));
						emailEt.getText().clear();//清空原邮箱
						return;
					}
					//名称格式校验
					userName=userNameEt.getText().toString();
					if(!AppTools.checkUserName(userName)){
						AppTools.getToast(context,
								getString(R.string.hint_user_name_error2));
						userNameEt.getText().clear();//清空原名字
						return;
					}
					//密码格式校验
					pwd=passwordEt.getText().toString();
					if(!AppTools.checkPwd(pwd)){
						AppTools.getToast(context,
								getString(R.string.hint_pwd_error2));
						passwordEt.getText().clear();//清空原密码
						return;
					}
					requestCreate();
					break;
				//服务条款
				case R.id.registered_tv_service:
					// Opens the web page activity with a title and the address of the service
					// terms.
					intent=new Intent();
					intent.putExtra("title", getString(R.string.tems_service));//标题
					intent.putExtra("url", BaseParam.WEB_TERMS_SERVICE);//服务协议的链接
					intent.setClass(context, WebMarkDetailsAct.class);
					startActivity(intent);
					break;
				//隐私政策
				case R.id.registered_tv_privacy:
					// Same as above for the privacy page, although that label is hidden in
					// initRegisterView.
					intent=new Intent();
					intent.putExtra("title", getString(R.string.tems_privacy));//标题
					intent.putExtra("url", BaseParam.WEB_TERMS_PRIVACY);//隐私政策的链接
					intent.setClass(context, WebMarkDetailsAct.class);
					startActivity(intent);
					break;
				//注册下一步
				case R.id.register_btn_steps:
					requestRegister();
					break;
				//获取验证码
				case R.id.verification_btn_obtain:
					// Repeats the first-step request; on success the verification panel is simply
					// made visible again.
					requestRegister();
					break;
				//上一页按钮
				case R.id.include_iv_left:
					finish();
					break;
				//下一步按钮
				case R.id.verification_btn_steps:
					//下一步
					requestCheckCode();
					break;
				default:
					break;
			}
		}
	}
	/**
	 * @Description: 服务协议同意复选框变化监听器
	 *
	 */
	private class RegisterCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			changeRegisterStepsBtn();
		}
		
	}
	/**
	 * @Description: 密码显示切换复选框按钮
	 *
	 */
	private class CreateCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			// A checked box applies password masking; an unchecked box shows the text in plain
			// form.
			if(arg1){
				//隐藏密码
				passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}else{
				//显示密码
				passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		}
		
	}
	
	/**
	 * @Description: 用户名输入框判断
	 *
	 */
	private class NameMyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Length is counted on the untrimmed text, so spaces count: "ab  " has length 4 and
			// passes, while a 16-character name fails.
			if(s.toString().length()>=4&&s.toString().length()<=15){
				nameCheck=true;
			}else{
				nameCheck=false;
			}
			changeCreateStepsBtn();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
	}
	/**
	 * @Description: 密码输入框判断
	 *
	 */
	private class PasswordMyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable text) {
			// Accepts lengths 6 to 18 inclusive, untrimmed, so a 5-character password keeps the
			// button disabled.
			if(text.toString().length()>=6&&text.toString().length()<=18){
				passwordCheck=true;
			}else{
				passwordCheck=false;
			}
			changeCreateStepsBtn();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {}
	}
	/**
	 * @Description: 电话号码验证码输入框判断
	 *
	 */
	private class PhoneCodeTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable text) {
			// Trimmed before counting: " 123456 " counts as 6 and enables the button, while
			// "12345" disables it.
			phoneCode = text.toString().trim();
			if(phoneCode.length()==6){
				verificationStepsbtn.setTextColor(getResources().getColor(R.color.app_white));
				verificationStepsbtn.setClickable(true);
				verificationStepsbtn.setOnClickListener(new MyListener());
			}else{
				verificationStepsbtn.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
				verificationStepsbtn.setClickable(false);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {}
	}
	/**
	 * @Description: 手机号码输入框判断
	 *
	 */
	private class PhoneTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable text) {
			// The regex is tested on the raw text, but the stored phone is the trimmed text.
			if(RegexUtils.checkMobile(text.toString())){
				//正则表达式判断通过
				phone = et_phone.getText().toString().trim();
				isPhone = true;
			}else{
				isPhone = false;
			}
			changeRegisterStepsBtn();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
	}
}
