/*
 * Login screen: the login button only becomes usable once both fields pass their length checks,
 * and a successful login stores the returned LandParam in the application and closes the screen.
 * The text watchers set nameCheck and pwdCheck and call showBtn; a login click reads both fields,
 * checks the password with AppTools.checkPwd and calls requestLogin. Coming back from the register
 * screen with its result code supplies the credentials directly and sets isRegister, so a
 * successful login then opens the registration success screen.
 */
package com.rd.wdb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.tools.HttpApi.HttpRequestListener;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.LandParam;

@SuppressLint("ShowToast") public class LoginAct extends MyActivity
{
	private Context context = this;
	/**
	 * Length results of the two fields, kept between watcher calls so showBtn can judge both
	 * together.
	 */
	private boolean nameCheck = false, pwdCheck = false;
	private boolean isRegister = false;

	private EditText etUserName, etPassword;
	private TextView login, createUser, forgotPassword;
	/**
	 * Filled either from the fields on a click or from the register result; requestLogin reads
	 * them.
	 */
	private String username, pwd;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		initView();
		ceshi();
	}

	private void ceshi()
	{
		// The saved name is loaded, but the fixed text set next replaces it. initView has already
		// attached the watchers, so these setText calls run them and the button state follows the
		// filled-in text.
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		String name = settings.getString("userName", "");
		etUserName.setText(name);
		etUserName.setText("demo_user");
		etPassword.setText("YOUR_PASSWORD");
	}

	/*----- initView 初始化控件-----*/
	private void initView()
	{
		etUserName = (EditText) findViewById(R.id.land_et_name);
		etPassword = (EditText) findViewById(R.id.land_et_password);

		login = (TextView) findViewById(R.id.land_btn_land);
		createUser = (TextView) findViewById(R.id.land_btn_create_user);
		forgotPassword = (TextView) findViewById(R.id.land_tv_forgotPassword);

		// The button starts unclickable and has no click listener until showBtn enables it.
		login.setClickable(false);

		createUser.setOnClickListener(new MyListener());
		forgotPassword.setOnClickListener(new MyListener());

		etUserName.addTextChangedListener(new NameTextWatcher());
		etPassword.addTextChangedListener(new PwdTextWatcher());
	}

	/*----- requestLogin 请求登录 -----*/
	private void requestLogin()
	{
		if (!AppTools.hasInternet(context))
		{
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		}
		else
		{
			initArray();
			param.add("username");
			value.add(username);
			param.add("password");
			value.add(pwd);

			// The progress dialog is shown before the request and dismissed first thing in the
			// callback.
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_LAND, new HttpRequestListener<String>() {
				@Override public void requestListener(String result)
				{
					// 关闭进度条
					if ((progressDialog != null) && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}

					// 解析
					AppTools.debug("login", result);
					try
					{
						Gson gson = new Gson();
						LandParam json = gson.fromJson(result, LandParam.class);
						// A null or non-JSON reply, or a missing res_code, raises an exception
						// here, and the catch shows network_err.
						if (json.getRes_code().equals("1"))
						{
							// finish does not stop this callback, so the LandParam is still stored
							// and the follow-up screen can still start.
							finish();
							myApp.setLandParam(json);

							// 注册后进去
							if (isRegister)
							{
								Intent intent = new Intent();
								intent.setClass(context, RegistrationSuccessfulAct.class);
								startActivity(intent);
							}
						}
						else
						{
							AppTools.getToast(context, json.getRes_msg());
						}
					}
					catch (Exception e)
					{
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			}, param, value, true, false);
		}
	}

	/*----- showBtn 显示按钮状态-----*/
	private void showBtn()
	{
		// Each time both checks pass, a new listener replaces the previous one. On failure the
		// listener stays, but setClickable(false) stops it from firing.
		if (nameCheck && pwdCheck)
		{
			if (nameCheck)
			{
				login.setTextColor(getResources().getColor(R.color.app_white));
				login.setClickable(true);
				login.setOnClickListener(new MyListener());
			}
		}
		else
		{
			login.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
			login.setClickable(false);

		}
	}

	/*----- 返回结果-----*/
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must match; any other result is ignored.
		if (requestCode == BaseParam.ACT_FORRESULT_REQUESTCODE_TOREGISTER && resultCode == BaseParam.ACT_FORRESULT_RESULTCODE_FROMREGISTER)
		{
			username = data.getStringExtra(BaseParam.ACT_INTENT_PARAM_USERNAME);
			pwd = data.getStringExtra(BaseParam.ACT_INTENT_PARAM_PWD);
			isRegister = true;
			requestLogin();
		}
	}

	/*----- 点击事件监听器-----*/
	private class MyListener implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{
			Intent intent = new Intent();
			switch (v.getId())
			{
			case R.id.land_btn_land:
				username = etUserName.getText().toString();
				pwd = etPassword.getText().toString();
				// Only the password goes through checkPwd here, because the name length is already
				// enforced through the button state.
				if (AppTools.checkPwd(pwd))
				{
					requestLogin();
				}
				else
				{
					AppTools.getToast(context, getString(R.string.hint_pwd_error));
				}
				break;

			case R.id.land_tv_forgotPassword:
				// 忘记密码
				intent.setClass(context, ForgotPhoneEmailPwdAct.class);
				startActivity(intent);
				break;

			case R.id.land_btn_create_user:
				// 创建用户
				intent.setClass(context, RegisterAct.class);
				startActivityForResult(intent, BaseParam.ACT_FORRESULT_REQUESTCODE_TOREGISTER);
				break;
			}
		}
	}

	/*----- NameTextWatcher 用户名输入框监听器-----*/
	private class NameTextWatcher implements TextWatcher
	{
		@Override public void afterTextChanged(Editable s)
		{
			// Accepts 2 to 15 characters inclusive: 1 character gives false, 15 gives true.
			if (s.toString().length() < 2 || s.toString().length() > 15)
			{
				nameCheck = false;
			}
			else
			{
				nameCheck = true;
			}
			showBtn();
		}

		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}
	}

	/*----- PwdTextWatcher 密码输入框监听器-----*/
	private class PwdTextWatcher implements TextWatcher
	{
		@Override public void afterTextChanged(Editable s)
		{
			// Accepts 6 to 16 characters inclusive: 5 gives false, 16 gives true.
			if (s.toString().length() < 6 || s.toString().length() > 16)
			{
				pwdCheck = false;
			}
			else
			{
				pwdCheck = true;
			}
			showBtn();
		}

		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

	}
}
