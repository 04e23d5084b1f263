/*
 * Entry screen for borrowing, with two rows and a back icon that all share one click listener. The
 * borrow row opens WebMarkDetailsAct, which receives a title and a page address built from
 * BaseParam.URL. The records row opens ApplyRecordAct, and the back icon closes the screen.
 */
package com.rd.wdb.activity.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.wdb.R;
import com.rd.wdb.activity.WebMarkDetailsAct;
import com.rd.wdb.vo.BaseParam;

public class MyBorrowAct extends Activity {
	private Context context=this;
	private RelativeLayout bgLl;
	private LinearLayout borrow,apply;
	private TextView title;
	private ImageView backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_borrow);
		initView();
	}
	
	private void initView(){
		bgLl=(RelativeLayout) findViewById(R.id.include_rl_bar);
		borrow=(LinearLayout) findViewById(R.id.my_borrow_ll_borrow);
		apply=(LinearLayout) findViewById(R.id.my_borrow_ll_apply);
		title=(TextView) findViewById(R.id.include_tv_title);
		backBtn=(ImageView) findViewById(R.id.include_iv_left);
		
		title.setText(getString(R.string.my_borrow));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		bgLl.setBackgroundResource(R.drawable.bar_green_progress);
		title.setTextColor(Color.WHITE);
		
		borrow.setOnClickListener(new MyListener());
		apply.setOnClickListener(new MyListener());
		backBtn.setOnClickListener(new MyListener());
	}

	/**
	 * Dispatches on the clicked view's id, so one instance per view gives the same behaviour as a
	 * single shared instance.
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.my_borrow_ll_borrow://申请借款
				// A fresh Intent replaces the one made above, and the apply-borrow title plus the
				// login page address under BaseParam.URL go to the web screen as "title" and "url"
				// extras.
				intent = new Intent();
				intent.putExtra("title", getString(R.string.apply_borrow)); 
				intent.putExtra("url", BaseParam.URL+"wx/phonelogin.html"); 
				intent.setClass(context, WebMarkDetailsAct.class);
				startActivity(intent);
				break;
			// Reuses the empty Intent from the top of onClick, with only the target class set.
			case R.id.my_borrow_ll_apply://申请记录
				intent.setClass(MyBorrowAct.this, ApplyRecordAct.class);
				startActivity(intent);
				break;
			case R.id.include_iv_left:
				finish();
				break;
			}
		}

	}

}
