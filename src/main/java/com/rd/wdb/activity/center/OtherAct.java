/*
 * Settings hub under "Other": rows for help, about, feedback, message push and update check, plus
 * a logout button. Help, about and feedback are simply launched. Message push is opened for a
 * result with request code 0, and the text it returns is written into the push row. On creation
 * the screen asks the Umeng update agent for a check with its popup turned off, so the only effect
 * is the isUpdata flag and which indicator is shown. A later tap on the update row, when an update
 * is known, turns the popup on and checks again so the agent shows its own update dialog.
 */
package com.rd.wdb.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置中心-其他
 */
@SuppressLint("ShowToast")
public class OtherAct extends MyActivity {
	private Context context=this;
	private RelativeLayout bgLl;
	private LinearLayout help,feedback,push,about,ll_updata;
	private TextView title,tv_updata;
	private TextView othertvswich;
	private ImageView backBtn,iv_updata;
	private Button btn_exit;
	/**
	 * Set only by the update listener; it stays false until a check reports an update.
	 */
	private boolean isUpdata=false;
	/**
	 * Created on each tap of the logout button and dismissed by its own confirm action.
	 */
	private Dialog hintDialog=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_other);
		initView();
	}

	private void initView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		title = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		help = (LinearLayout) findViewById(R.id.other_ll_help);
		about = (LinearLayout) findViewById(R.id.other_ll_about);
		feedback = (LinearLayout) findViewById(R.id.other_ll_feedback);
		push = (LinearLayout) findViewById(R.id.other_ll_msg_push);
		othertvswich = (TextView)findViewById(R.id.other_tv_swich_ch);
		
		bgLl.setBackgroundResource(R.drawable.bar_green_progress);
		title.setText(getString(R.string.other));
		title.setTextColor(Color.WHITE);
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		
		backBtn.setOnClickListener(new MyListener());
		help.setOnClickListener(new MyListener());
		about.setOnClickListener(new MyListener());
		feedback.setOnClickListener(new MyListener());
		push.setOnClickListener(new MyListener());
		
		btn_exit=(Button) findViewById(R.id.other_btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The confirm action clears the stored login parameters, closes this screen and,
				// when the main tab is registered, asks it to close the whole app.
				hintDialog = dia.getHintDialog(context, new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						hintDialog.dismiss();
						myApp.setLandParam(null);
						OtherAct.this.finish();
						if(myApp.getMainTab()!=null)
							myApp.getMainTab().closeApp();
					}
				}, getString(R.string.other_dialog_exit),true);
				hintDialog.show();
			}
		});
		tv_updata=(TextView) findViewById(R.id.other_tv_updata);
		iv_updata=(ImageView) findViewById(R.id.other_iv_updata);
		ll_updata=(LinearLayout) findViewById(R.id.other_ll_updata);
		// With the popup off, the check started below only reaches the listener, so the user sees
		// just the indicator.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Status values other than the two handled keep the previous flag, so the
				// indicator then reflects the last known result.
				switch (updateStatus) {
				case 0: // 有更新
					isUpdata=true;
					break;
				case 1: // 无更新
					isUpdata=false;
					break;
				default:
					break;
				}
				if(isUpdata){
					tv_updata.setVisibility(View.GONE);
					iv_updata.setVisibility(View.VISIBLE);
				}else{
					tv_updata.setVisibility(View.VISIBLE);
					iv_updata.setVisibility(View.GONE);
				}
			}
		});
		//友盟更新
		UmengUpdateAgent.update(this);
		ll_updata.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An update dialog is only requested once a previous check has reported an update;
				// otherwise a toast reports that no update is available.
				if(isUpdata){
					UmengUpdateAgent.setUpdateAutoPopup(true);//启动自动更新的对话框
					UmengUpdateAgent.setUpdateCheckConfig(false);
					UmengUpdateAgent.update(context);//检测更新
				}else{
					Toast.makeText(context, getString(R.string.other_updata_no), 3000).show();
				}
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放全局更新监听，避免其持有已关闭的界面
		UmengUpdateAgent.setUpdateListener(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the message-push screen, whose result carries its on/off label under
		// "return".
		if (requestCode==0) {
			othertvswich.setText(data.getStringExtra("return"));
		}
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One Intent is made per click, and each case only sets its target class.
			Intent intent=new Intent();
			switch (v.getId()) {
			case R.id.include_iv_left:
				OtherAct.this.finish();
				break;

			case R.id.other_ll_help:
				intent.setClass(OtherAct.this, HelpAct.class);
				OtherAct.this.startActivity(intent);
				break;
			case R.id.other_ll_about:
				intent.setClass(OtherAct.this, AboutAct.class);
				OtherAct.this.startActivity(intent);
				break;
			case R.id.other_ll_feedback:
				intent.setClass(OtherAct.this, FeedbackAct.class);
				OtherAct.this.startActivity(intent);
				break;
			case R.id.other_ll_msg_push:
				intent.setClass(OtherAct.this, MessagePushAct.class);
				OtherAct.this.startActivityForResult(intent, 0);
				break;
			}
		}
	}

}
