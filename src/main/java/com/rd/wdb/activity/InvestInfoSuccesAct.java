/*
 * Shows one investment product, fetched by the "id" intent extra, and offers an earnings
 * calculator and a buy action for it. onCreate builds the views and calls request, whose response
 * is parsed with Gson into a ProductVo that is kept in productVo and drawn by setData. The click
 * listener reads that shared productVo, re-requesting while it is still null, and the buy path
 * hands it to the next screen. isShow is cleared by onPause so that later resumes reload the data
 * without a progress dialog. Product images load through Volley's ImageLoader backed by a small
 * in-memory LRU cache.
 */
package com.rd.wdb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.google.gson.Gson;
import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.custom.MyApplication;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.ProductVo;

import org.json.JSONObject;

/**
 * 项目详情页面
 */
public class InvestInfoSuccesAct extends MyActivity {

	private RelativeLayout bgLl;
	private TextView titleTv;
	private ImageView backIv;
	private TextView peopleTv;
	private TextView calculatorTv;
	private TextView buyTv;
	private TextView idTv;
	private TextView aprTv;

	private TextView otherTv;
	private TextView investTitleTv;
	private TextView investTimeTv;
	private TextView minMoneyTv;
	private TextView contentTv;
	private TextView accountTv;
	private TextView uditTime;
	private TextView typeTv;
	private ImageView manIv;
	private LinearLayout hiddenLl;
	private TextView type;
	private TextView jiangTv;
	private TextView tianTv;
	
	/**
	 * Held as a field so inner listeners and callbacks can use the activity as their Context.
	 */
	private Context context = this;
	
	private Dialog dialog;
	private TextView aprDgTv;
	private TextView wayTv;
	private TextView timeTv;
	private TextView interestTv;
	private ImageView backDialogIv;
	private EditText moneyEt;
	private TextView moneyTv;
	/** 判断是按天、按月计息 */
	private boolean isday;
	
	private RequestQueue mRequestQueue;
	private LinearLayout add_ll_layout_view;
	
	
	private ProductVo productVo = null;
	/**
	 * True until the first onPause. It decides both whether request shows a progress dialog and
	 * whether onResume reloads.
	 */
	private boolean isShow = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invest_info);
		
		mRequestQueue = MyApplication.getRequestQueue();
		
		initView();
		// The first load, with the progress dialog. onResume reloads without it only after
		// onPause has cleared isShow.
		request(isShow);
	}

	private void initView() {
		add_ll_layout_view = (LinearLayout) findViewById(R.id.add_ll_view_imageView);
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backIv = (ImageView) findViewById(R.id.include_iv_left);
		idTv = (TextView) findViewById(R.id.invest_info_tv_id);
		calculatorTv = (TextView) findViewById(R.id.invest_tv_calculator);
		buyTv = (TextView) findViewById(R.id.invest_tv_buy);
		backIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_left_back_style));
		
		accountTv = (TextView) findViewById(R.id.invest_info_account);
		peopleTv = (TextView) findViewById(R.id.invest_info_people);
		aprTv = (TextView) findViewById(R.id.invest_info_tv_apr);
		investTimeTv = (TextView) findViewById(R.id.invest_info_tv_time);
		otherTv = (TextView) findViewById(R.id.invest_info_tv_other);
		investTitleTv = (TextView) findViewById(R.id.invest_info_tv_title); 
		uditTime = (TextView) findViewById(R.id.invest_info_tv_udit_time);
		typeTv = (TextView) findViewById(R.id.invest_info_tv_type);
		manIv = (ImageView) findViewById(R.id.invest_info_iv_man);
		minMoneyTv = (TextView) findViewById(R.id.invest_info_tv_min_money);
		contentTv = (TextView) findViewById(R.id.invest_info_tv_content);
		hiddenLl = (LinearLayout) findViewById(R.id.invest_detail_ll_calculator);
		type = (TextView) findViewById(R.id.invest_info_tv_di);
		jiangTv = (TextView) findViewById(R.id.invest_info_tv_jiang);
		tianTv = (TextView) findViewById(R.id.invest_info_tv_tian);
		
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		titleTv.setTextColor(Color.WHITE);
		
		Intent intent = getIntent();
		// The title extra, when present, replaces the default heading; any non-null value, even an
		// empty one, is used.
		if (intent.getStringExtra("title") != null) {
			titleTv.setText(intent.getStringExtra("title"));
		}else {
			titleTv.setText("项目详情");
		}
		
		// Callers pass hidden=1 to remove the calculator row; any other value or a missing extra
		// keeps it.
		if (intent.getIntExtra("hidden", 0) == 1) {
			hiddenLl.setVisibility(View.GONE);
		}
		
		calculatorTv.setOnClickListener(new MyListener());
		backIv.setOnClickListener(new MyListener());
		buyTv.setOnClickListener(new MyListener());
	}
	
	/**
	 * Sends the product id and, on success, stores the parsed product and refreshes every view. A
	 * failed parse leaves productVo at its previous value, so the calculator and buy buttons retry
	 * while it is still null.
	 */
	private void request(boolean isShow) {
		
		Intent intent = getIntent();
		
		initArray();
		// param and value are parallel lists: the name at index i pairs with the value at index i.
		param.add("id");
		value.add(intent.getStringExtra("id"));
		
		// Only a visible first load shows the dialog. The callback dismisses it if one is showing,
		// so silent reloads skip it harmlessly.
		if (isShow) {
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
		}
		
		HttpApi.generalRequest(BaseParam.URL_INVEST_INFO, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				System.out.println("成功"+ result);
				if (progressDialog !=null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				try {
					// With local data enabled, the network body is discarded and a bundled JSON
					// asset of the same shape is parsed instead.
					if (BaseParam.localData)
						result = getFromAssets("local_invest_list_info.json");
					JSONObject jsonObject = new JSONObject(result);
					// The product fields sit under the "content" key. A missing key throws and
					// lands in the catch below.
					JSONObject object = jsonObject.getJSONObject("content");
					Gson gson = new Gson();
					ProductVo vo = gson.fromJson(object.toString(), ProductVo.class);
					productVo = vo;
					// setData runs inside this try, so any exception while filling views (such as
					// a bad array index or a null field) stops the remaining views from being set.
					// It is printed and the request error is shown.
					setData(vo);//设置数据
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}
			}}, param, value, true, true);
	}

	/**
	 * Fills every detail view from vo. The steps run in order inside request's try block, so an
	 * earlier exception leaves later views unchanged.
	 */
	private void setData(ProductVo vo) {
		accountTv.setText(AppTools.textMoney(vo.getAccount())+ getString(R.string.unit_yuan));
		otherTv.setText(AppTools.textMoney(vo.getOther()) + getString(R.string.unit_yuan));
		investTitleTv.setText(vo.getTitle());
		idTv.setText(vo.getId()+"");
		
		// invest_type is used directly as an index into the repayment_type array, so it must fall
		// within that array's bounds.
		typeTv.setText(getResources().getStringArray(R.array.repayment_type)[vo.getInvest_type()]);
		
		uditTime.setText(vo.getTender_times() + getString(R.string.unit_brushstroke));
		
		// Any non-zero isday shows the "天" badge. The time-limit text below checks for exactly 1
		// instead.
		if (vo.getIsday() == 0) {
			tianTv.setVisibility(View.GONE);
		}else {
			tianTv.setText("天");
			tianTv.setVisibility(View.VISIBLE);
			tianTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_tian));
			tianTv.setTextColor(Color.WHITE);
		}
		
		// The award badge appears for every award value except the string "0". A null award would
		// throw here.
		if (vo.getAward().equals("0")) {
			jiangTv.setVisibility(View.GONE);
		}else {
			jiangTv.setVisibility(View.VISIBLE);
			jiangTv.setText("奖");
			jiangTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_pu));
		}
		
		// Maps biao_type codes to badges: 4 流, 3 秒, 2 净, 1 押, 5 信, 10 担. Any other code leaves the
		// badge view in whatever state the layout or a previous load left it.
		if (vo.getBiao_type() == 4) {
			type.setVisibility(View.VISIBLE);
			type.setText("流");
			type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_liu));
		}else if (vo.getBiao_type() == 3) {
			type.setVisibility(View.VISIBLE);
			type.setText("秒");
			type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_pu));
		}else if (vo.getBiao_type() == 2) {
			type.setVisibility(View.VISIBLE);
			type.setText("净");
			type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_mi));
		}else if (vo.getBiao_type() == 1) {
			type.setVisibility(View.VISIBLE);
			type.setText("押");
			type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_di));
		}else if (vo.getBiao_type() == 5) {
			type.setVisibility(View.VISIBLE);
			type.setText("信");
			type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_mi));
		}else if (vo.getBiao_type() == 10) {
			type.setVisibility(View.VISIBLE);
			type.setText("担");
			type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_di));
		}
		

		// Type 4 products show a per-unit minimum from min_flow_money. All others show
		// lowest_account.
		if(vo.getBiao_type() == 4){
			minMoneyTv.setText(vo.getMin_flow_money()+ getString(R.string.unit_yuan) + getString(R.string.unit_each));//流转标单笔起借
		}else{
			minMoneyTv.setText(vo.getLowest_account() + getString(R.string.unit_yuan));//非流转标起借
		}
		
		// The content is rendered as HTML, and an empty string gets a placeholder message.
		if (vo.getContent().equals("")) {
			contentTv.setText("暂无借款详情");
		}else {
			contentTv.setText(Html.fromHtml(vo.getContent()));
		}
		if (vo.getUsername().equals("")) {
			peopleTv.setText("lolo");
		}else {
			peopleTv.setText(vo.getUsername());
		}
		aprTv.setText(vo.getApr() + "");
		if (vo.getIsday() == 1) {
			investTimeTv.setText(vo.getTime_limit_day()+ getString(R.string.unit_day));
		}else {
			investTimeTv.setText(vo.getTime_limit() + getString(R.string.unit_month));
		}
		
		// A scale of 100 counts as fully subscribed: the man icon is hidden and the buy label
		// changes.
		if (vo.getScale() == 100) {
			manIv.setVisibility(View.GONE);
			buyTv.setText("已满标");
		}
		
		// A product counts as expired when status is 1, it is not type 4, lave_time is negative
		// and it is not full. A full product keeps the "已满标" label.
		if ((productVo.getStatus() == 1) && (productVo.getBiao_type() !=4) && (productVo.getLave_time() < 0) && (vo.getScale() != 100)) {
			buyTv.setText("过期标");
		}
		
		
		System.out.println("时间" + AppTools.timestampToDate3(vo.getLave_time()));
		// The image strip is one third of the screen width tall. For a width of 1080 that is 360
		// px.
		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, BaseParam.mWinwidth/3);
		System.out.println("length" +vo.getImg_array().length);
		if (vo.getImg_array().length > 0) {
			System.out.println("1111bbbbb"+BaseParam.mWinwidth);
			add_ll_layout_view.setVisibility(View.VISIBLE);
			
			add_ll_layout_view.setLayoutParams(layoutParams);
			// 每次刷新数据时先清掉旧图片
			add_ll_layout_view.removeAllViews();
			// One ImageView is built per URL in img_array.
			for (int i = 0; i < vo.getImg_array().length; i++) {
				add_ll_layout_view.addView(getImageView(vo.getImg_array()[i]));
				
				// The same click handler is set on the whole strip, not on each image; tapping it
				// opens LoginAct.
				add_ll_layout_view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, LoginAct.class);
						startActivity(intent);
					}
				});
			}
		} else {
			System.out.println("1111aaaaa " + BaseParam.mWinwidth);
			add_ll_layout_view.setVisibility(View.GONE);
		}
		
		// Stores the product again after drawing, so productVo always matches what is on screen.
		productVo = vo;
		System.out.println(vo.getAward_account() + "测试");
		System.out.println(vo.getContent());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!isShow) {
			request(isShow);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag here makes all later requests, including retries from button clicks,
		// run without the progress dialog.
		isShow = false;
	}
	
	/**
	 * Handles back, calculator and buy clicks. Each non-back action first needs a loaded productVo
	 * and otherwise triggers a new request.
	 */
	private class MyListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.invest_tv_calculator:
				if (productVo ==null) {
					request(isShow);
					break;
				}

				// Each click builds a new dialog and a new text watcher. The views are looked up
				// only after show, once the content is in place.
				dialog = new Dialog(context, R.style.dialogStyle);
				dialog.setContentView(R.layout.dialog_calculator);
				Window dialogWindow = dialog.getWindow();
	            dialogWindow.setGravity(Gravity.CENTER);
	            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	            // Sets the dialog window width to the full screen width stored in BaseParam.
	            lp.width = BaseParam.mWinwidth;
				dialog.show();
				
				moneyEt = (EditText) dialog.findViewById(R.id.calculator_et_money);
				moneyTv = (TextView) dialog.findViewById(R.id.caulator_tv_earnings);
				aprDgTv = (TextView) dialog.findViewById(R.id.caulator_tv_apr);
				wayTv = (TextView) dialog.findViewById(R.id.caulator_tv_way);
				timeTv = (TextView) dialog.findViewById(R.id.caulator_tv_time);
				interestTv = (TextView) dialog.findViewById(R.id.caulator_tv_interest);
				backDialogIv = (ImageView) dialog.findViewById(R.id.calculator_iv_close);
				
				aprDgTv.setText("利率:"+productVo.getApr());
				wayTv.setText("还款方式:"+getResources().getStringArray(R.array.repayment_type)[productVo.getInvest_type()]);
				
				
				// Also records in the isday field whether the term is counted in days or months.
				if (productVo.getIsday() == 1) {
					timeTv.setText("借款期限:"+productVo.getTime_limit_day() + getString(R.string.unit_day));
					isday =true;
				}else {
					timeTv.setText("借款期限:"+productVo.getTime_limit() + getString(R.string.unit_month));
					isday = false;
				}

				moneyEt.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						// Term and unit are re-read from productVo on every edit, so the
						// calculation uses the product loaded at that moment.
						String time = null;
						boolean isDay = true;
						
						if (productVo.getIsday() == 1) {
							time = productVo.getTime_limit_day() + "";
							isDay = true;
						}else {
							time = productVo.getTime_limit() +"";
							isDay = false;
						}
						
						int type = 0;
						
						// Converts invest_type into the type code AppTools.calculate expects: 1, 2
						// or 5 become 3, 3 becomes 0 and 4 becomes 2. Any other value keeps 0.
						if (productVo.getInvest_type() ==1||productVo.getInvest_type() ==2||productVo.getInvest_type() ==5){
							type = 3;
						}else if (productVo.getInvest_type() ==3) {
							type = 0;
						}else if (productVo.getInvest_type() ==4) {
							type = 2;
						}
						
						// An emptied field shows 0 yuan without calling the calculator.
						if (s.toString().equals("")) {
							moneyTv.setText(0+getString(R.string.unit_yuan));
						}else {
							
							// pointTo0 makes "12." and a lone "." parse as numbers.
							String money = AppTools.pointTo0(moneyEt.getText().toString());
							double award = 0;
							// The award is "0" for none, "gd" for scaling against the product
							// total, and anything else for a per-hundred rate. Example for "gd":
							// award_account 500, money 1000 and account 100000 give
							// 500*1000/100000*10 = 50. Otherwise, award_account 2 and money 5000
							// give 2*5000/100 = 100.
							if (productVo.getAward().equals("0")) {
								award = 0;
							}else if (productVo.getAward().equals("gd")) {
								award = (Double.valueOf(productVo.getAward_account())*Double.valueOf(money)/Double.valueOf(productVo.getAccount()))*10;
							}else {
								award =  (Double.valueOf(productVo.getAward_account())*Double.valueOf(money)/100);
							}
							
							// Interest comes from the rate, the term in days or months, the
							// amount, the type code and the award computed above, followed by the
							// yuan unit.
							moneyTv.setText(AppTools.calculate(String.valueOf(productVo.getApr()),
									time, money,type,isDay, award)
									+getString(R.string.unit_yuan));
						}
						
					}
				});
				
				backDialogIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				break;
			case R.id.invest_tv_buy:
				if (productVo ==null) {
					request(isShow);
				}else if ((productVo.getBiao_type() !=4)&& (productVo.getLave_time() < 0) && (productVo.getScale() != 100)){
					buyTv.setText("过期标");
				}else if (productVo.getScale() == 100) {
					Toast.makeText(context, "已满标", 3000).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(context, ToinvestAct.class);
					// ProductVo must be storable as an intent extra to be passed to ToinvestAct.
					intent.putExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT, productVo);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds a thumbnail of one quarter of the screen width by one third of it, with a 30 px right
	 * margin. For a width of 1080 that is 270 by 360. The about_logo drawable is shown while
	 * loading, on load error, and if starting the load throws.
	 */
	private ImageView getImageView (String url) {
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(BaseParam.mWinwidth/4, BaseParam.mWinwidth/3);
		layoutParams.rightMargin = 30;
		imageView.setLayoutParams(layoutParams);
		try {
			// A new ImageLoader is created per image, but all of them share one imageCache, so
			// repeated URLs can be served from memory.
			ImageLoader mImageLoader = new ImageLoader(mRequestQueue, imageCache);
			// The second parameter is the default image resource to display
			// until the image is loaded.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
					R.drawable.about_logo, R.drawable.about_logo);
			mImageLoader.get(url, listener);
		} catch (Exception e) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.about_logo));
		}
		return imageView;
	}
	
	
	/**
	 * With LruCache's default entry sizing, this holds at most 20 bitmaps, evicting the least
	 * recently used one first.
	 */
	final LruCache<String, Bitmap> mImageCache = new LruCache<String,Bitmap>(20);
	/**
	 * Adapts the LruCache to Volley's ImageCache interface. Keys are whatever strings ImageLoader
	 * generates for each request.
	 */
	ImageCache imageCache = new ImageCache() {
		
		@Override
		public void putBitmap(String key, Bitmap value) {
			mImageCache.put(key, value);
		}
		
		@Override
		public Bitmap getBitmap(String key) {
			return mImageCache.get(key);
		}
	};
}
