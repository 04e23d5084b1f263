/*
 * Shows one investment product, fetched by the "id" extra, and lets the user estimate earnings in
 * a calculator dialog, open a purchase screen, open a tender list or view the product's images.
 * onCreate binds views through initView and starts request; the response callback takes the
 * "content" object, maps it with Gson to a ProductVo, stores it in productVo and passes it to
 * setData, which fills the views and wires the image strip and account row. productVo stays null
 * until the first response parses, so the calculator and buy handlers fetch again instead of
 * acting. isShow is true only before the first onPause, so only the first load shows a progress
 * dialog, and each later resume reloads silently.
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
import com.google.gson.Gson;
import com.rd.wdb.R;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.custom.MyApplication;
import com.rd.wdb.tools.AppTools;
import com.rd.wdb.tools.HttpApi;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.ProductVo;

import org.json.JSONObject;

public class InvestInfoAct extends MyActivity {

	/**
	 * Kept as a field so anonymous listeners and the HTTP callback can pass the activity where a
	 * Context is needed, since this inside them is the inner object.
	 */
	private Context context = this;
	
	private ImageView backIv,manIv,backDialogIv;
	private RelativeLayout bgLl;
	private LinearLayout hiddenLl,
	add_ll_layout_view;
	private TextView titleTv,
	biao_id,
	calculatorTv,type,buyTv,timeTv;
	
	private TextView investTitleTv,
	peopleTv,typeTv,aprTv,investTimeTv,accountTv,otherTv,uditTime,aprDgTv,wayTv,
	jiangTv,tianTv,interestTv;

	private TextView minMoneyTv,contentTv,moneyTv;
	
	private Dialog dialog;
	private EditText moneyEt;
	private RequestQueue mRequestQueue;
	/**
	 * Set in the response callback before setData runs, so it holds the parsed product even when
	 * setData later throws.
	 */
	private ProductVo productVo = null;
	
	private LinearLayout ll_account;
	
	/**
	 * isShow starts true and is set false in onPause and never back, so it marks whether the
	 * activity has been paused yet. isday is written by the calculator from the product's day
	 * flag; the text watcher uses its own local isDay instead.
	 */
	private boolean isShow = true,isday;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invest_info);
		
		initView();
		// isShow is still true here, so this first load shows the progress dialog.
		request(isShow);
		// getImageView builds its ImageLoader on this queue when setData adds thumbnails.
		mRequestQueue = MyApplication.getRequestQueue();
	}
	
	/**
	 * Finds every view, styles the title bar, picks the title from the "title" extra or a default,
	 * and can hide the calculator section.
	 */
	private void initView(){
		bgLl=(RelativeLayout) findViewById(R.id.include_rl_bar);
		titleTv=(TextView) findViewById(R.id.include_tv_title);
		backIv=(ImageView) findViewById(R.id.include_iv_left);
		add_ll_layout_view = (LinearLayout) findViewById(R.id.add_ll_view_imageView);
		biao_id = (TextView) findViewById(R.id.invest_info_tv_id);

		calculatorTv = (TextView) findViewById(R.id.invest_tv_calculator);
		buyTv=(TextView) findViewById(R.id.invest_tv_buy);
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
		type = (TextView) findViewById(R.id.invest_info_tv_di);//标的类型
		jiangTv = (TextView) findViewById(R.id.invest_info_tv_jiang);//奖励
		tianTv = (TextView) findViewById(R.id.invest_info_tv_tian);//天
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		titleTv.setTextColor(Color.WHITE);
		
		ll_account = (LinearLayout) findViewById(R.id.personal_ll_account);
		
		
		Intent intent=getIntent();

			if (intent.getStringExtra("title")!=null) {
				titleTv.setText(intent.getStringExtra("title"));
			}else {
				titleTv.setText("项目详情");
			}
		
		// An absent "hidden" extra reads as 0, so the calculator section stays visible unless the
		// caller passes exactly 1.
		if (intent.getIntExtra("hidden", 0)==1) {
			hiddenLl.setVisibility(View.GONE);
		}
		// Each view gets its own MyListener, but they share no state and choose the action only by
		// view id.
		calculatorTv.setOnClickListener(new MyListener());
		backIv.setOnClickListener(new MyListener());
		buyTv.setOnClickListener(new MyListener());
		
	}
	
	/**
	 * The only request pair is "id" with the launching intent's "id" extra, added to the inherited
	 * param and value lists that HttpApi sends together.
	 */
	private void request(boolean isShow){
		Intent intent=getIntent();
	
		initArray();
		param.add("id");
		value.add(intent.getStringExtra("id"));
		
		if (isShow) {
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));

			progressDialog.show();
		}

		HttpApi.generalRequest(BaseParam.URL_INVEST_INFO,
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {
						System.out.println("详情："+result);
						// Dismissed before parsing so the dialog closes whether or not the result
						// can be read.
						if (progressDialog!=null&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							// With localData on, the network result is ignored and a bundled asset
							// file is parsed instead.
							if (BaseParam.localData) {
								result = getFromAssets("local_invest_list_info.json");
							}
							// The response must hold a "content" object; otherwise parsing throws,
							// setData is skipped, productVo keeps its earlier value and the
							// request error is shown.
							JSONObject json = new JSONObject(result)
									.getJSONObject("content");

							Gson gson = new Gson();
							ProductVo vo = gson.fromJson(json.toString(),
									ProductVo.class);
							productVo = vo;
							setData(vo);
						} catch (Exception e) {
							Toast.makeText(context, getString(R.string.http_err), 3000).show();
						}

					}

				}, param, value, true, true);
	}

	/**
	 * Runs inside the callback's try block, so any exception here, such as a null image array, a
	 * null award string or an invest_type outside the repayment_type array, ends in the error
	 * toast with the views only partly filled.
	 */
	private void setData(final ProductVo vo) {
		System.out.println("length"+vo.getImg_array().length);
		accountTv.setText(AppTools.textMoney(vo.getAccount())+getString(R.string.unit_yuan));
		otherTv.setText(AppTools.textMoney(vo.getOther())+getString(R.string.unit_yuan));
		investTitleTv.setText(vo.getTitle());
		biao_id.setText(""+vo.getId());
		// invest_type is used directly as an index into the repayment_type string array.
		typeTv.setText(
	            getResources().getStringArray(R.array.repayment_type)[vo
				.getInvest_type()]);
		uditTime.setText(vo.getTender_times()+ getString(R.string.unit_brushstroke));
		// Only 0 hides the day tag; any other value shows it. The term below checks for exactly 1,
		// so an isday of 2 shows the tag with a month term.
		if (vo.getIsday()==0) {
			tianTv.setVisibility(View.GONE);
		}else {
			tianTv.setText("天");
			tianTv.setVisibility(View.VISIBLE);
			tianTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_tian));
			tianTv.setTextColor(Color.WHITE);
		}
		// An award of "0" hides the award tag; any other text, including "gd", shows it.
		if (vo.getAward().equals("0")){
			jiangTv.setVisibility(View.GONE);
		}else {
			jiangTv.setVisibility(View.VISIBLE);
			jiangTv.setText("奖");
			jiangTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_pu));
		}
		
		// Each known biao_type (1, 2, 3, 4, 5, 10) sets a letter and a badge drawable; any other
		// value leaves the type view as the layout defines it.
		if (vo.getBiao_type() == 4) {	//4 流转标
			type.setVisibility(View.VISIBLE);
			type.setText("流");
			type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_liu));
		}else if (vo.getBiao_type()==3) {	//3 秒标
			type.setVisibility(View.VISIBLE);
			type.setText("秒");
			type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_pu));
		}else if (vo.getBiao_type()==2) {	//2 净值标
			type.setVisibility(View.VISIBLE);
			type.setText("净");
			type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_mi));
		}else if (vo.getBiao_type() == 1) {	//1 抵押标
			type.setVisibility(View.VISIBLE);
			type.setText("押");
			type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_di));
		}else if (vo.getBiao_type() == 5) {	//5 信用标
			type.setVisibility(View.VISIBLE);
			type.setText("信");
			type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_mi));
		}else if (vo.getBiao_type() == 10) {	//10 担保标
			type.setVisibility(View.VISIBLE);
			type.setText("担");
			type.setBackgroundDrawable(getResources().getDrawable(R.drawable.state_type_di));
		}

		// Type 4 shows min_flow_money with a per-unit suffix; every other type shows
		// lowest_account.
		if (vo.getBiao_type()==4) {
			minMoneyTv.setText(vo.getMin_flow_money()+getString(R.string.unit_yuan)+getString(R.string.unit_each));
		}else {
			minMoneyTv.setText(vo.getLowest_account()+getString(R.string.unit_yuan));
		}
		// An empty content string gets a fixed placeholder; otherwise the text is rendered as
		// HTML.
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
			
			investTimeTv.setText(
	                vo.getTime_limit_day()
	                        + getString(R.string.unit_day));// 天标
		}else {
			investTimeTv.setText(
	                vo.getTime_limit()
	                        + getString(R.string.unit_month));
		}
		//是否满标
		if (vo.getScale() == 100) {
			// A scale of 100 marks the product as full: the icon is hidden and the buy label
			// changes, while the buy click makes its own scale check.
			manIv.setVisibility(View.GONE);
			buyTv.setText("已满标");
		}
		
		System.out.println("时间" + AppTools.timestampToDate3(vo.getLave_time()));
		
		
	    // The strip is one third of the screen width high, matching each thumbnail's height; with
	    // a width of 1080 both are 360 px, and each thumbnail is 270 px wide.
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
	    		FrameLayout.LayoutParams.WRAP_CONTENT, BaseParam.mWinwidth / 3);// 第一个为宽度，第二个为高度
	    
	    System.out.println("length"+vo.getImg_array().length);
	    
	    if(vo.getImg_array().length>0){
	    	System.out.println("1111bbbbb=========="+BaseParam.mWinwidth);
	    //遍历图片数组 
	    		add_ll_layout_view.setVisibility(View.VISIBLE);
	    		add_ll_layout_view.setLayoutParams(layoutParams);
	    		// Cleared first because each resume reloads and calls setData again, which would
	    		// otherwise add the thumbnails twice.
	    		add_ll_layout_view.removeAllViews();
	    	   for ( int i = 0; i < vo.getImg_array().length; i++) { 
	    	   	
			    //给显示图片的imageview添加图片
			    add_ll_layout_view.addView(getImageView(vo.getImg_array()[i]));
			    
		    }  
	    	 // Any tap on the strip opens ViewPagerAct with the whole product put as a
	    	 // Serializable under ACT_INTENT_PARAM_LIST.
	    	 add_ll_layout_view.setOnClickListener(new View.OnClickListener() {
	            /** 
	             * 启动图片查看器ViewPagerAct 
	             */  
	            public void onClick(View v) { 
	            	Intent intent = new Intent();
	        		intent.setClass(context, ViewPagerAct.class);
	        		Bundle mBundle = new Bundle();
	        		mBundle.putSerializable(BaseParam.ACT_INTENT_PARAM_LIST,
	        				vo);
	        		intent.putExtras(mBundle);
	        		startActivity(intent);
	            } 
	        });
	    }else{
	    	System.out.println("1111aaaaa======== "+BaseParam.mWinwidth);
	    	add_ll_layout_view.setVisibility(View.GONE);
	    } 
	    
		    
	    // Set on each setData call, replacing the previous listener; it passes only the product id
	    // to TenderAct.
	    ll_account.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,TenderAct.class);
				intent.putExtra(BaseParam.ACT_INTENT_PARAM_PRODUCTID, vo.getId());
				startActivity(intent);
			}
		});
	    
	    // Same object the callback already stored before calling setData.
	    this.productVo = vo;

	    System.out.println(vo.getAward_account()+"测试");
		System.out.println(vo.getContent());
		
	
		
	}
	
	  /**
	   * Builds one thumbnail a quarter of the screen width wide and a third high with a 30 px
	   * right margin. Each call makes a new ImageLoader, but all share imageCache, so a repeated
	   * path can come from memory. The default drawable serves as placeholder and error image, and
	   * is also set if starting the load throws.
	   */
	  private ImageView getImageView(String path) { 

	        ImageView imageView = new ImageView(context); 
	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 
	                BaseParam.mWinwidth / 4, BaseParam.mWinwidth / 3);//第一个为宽度，第二个为高度 
	        layoutParams.rightMargin = 30; 
	        imageView.setLayoutParams(layoutParams); 
	        try {
	        	 ImageLoader mImageLoader = new ImageLoader(mRequestQueue, imageCache);
	        	 ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
	 	        		R.drawable.bg_deafult, R.drawable.bg_deafult);
		 	        mImageLoader.get(path, listener);
			} catch (Exception e) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_deafult));
			}
	   
	        return imageView; 
	    } 

	/**
	 * LruCache's default sizeOf counts each entry as 1, so this keeps at most 20 bitmaps and
	 * evicts the least recently used.
	 */
	final LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(
			20);
	/**
	 * Adapts the LruCache to Volley's ImageCache interface so every ImageLoader in getImageView
	 * reads and writes the same cache.
	 */
	ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
		@Override
		public void putBitmap(String key, Bitmap value) {
			mImageCache.put(key, value);
		}

		@Override
		public Bitmap getBitmap(String key) {
			return mImageCache.get(key);
		}
	};
	/**
	 * Handles back, calculator and buy clicks; the calculator and buy cases need productVo and
	 * otherwise start a new fetch and do nothing more.
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left://返回点击
				finish();
				break;
				
			case R.id.invest_tv_calculator://计算器按钮
				
                if (productVo == null) {
                    request(isShow);
                    // data not loaded yet; the dialog needs productVo
                    break;
                }
				// A new dialog is built on each click, and the dialog view fields are reassigned
				// to its widgets.
				dialog=new Dialog(context, R.style.dialogStyle);
				dialog.setContentView(R.layout.dialog_calculator);
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.CENTER);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
				lp.width = BaseParam.mWinwidth; // 宽度

				dialog.show();
				moneyEt = (EditText) dialog.findViewById(R.id.calculator_et_money);
				moneyTv = (TextView) dialog.findViewById(R.id.caulator_tv_earnings);
				aprDgTv = (TextView) dialog.findViewById(R.id.caulator_tv_apr);
				wayTv = (TextView) dialog.findViewById(R.id.caulator_tv_way);
				timeTv = (TextView) dialog.findViewById(R.id.caulator_tv_time);
				interestTv = (TextView) dialog.findViewById(R.id.caulator_tv_interest);
				backDialogIv = (ImageView) dialog.findViewById(R.id.calculator_iv_close);
				aprDgTv.setText("利率:" + productVo.getApr());
				wayTv.setText(
			            "还款方式:"
			                    + getResources()
			                            .getStringArray(R.array.repayment_type)[productVo
			                            .getInvest_type()]);
		        // The dialog shows the loan term in days when isday is 1, and in months otherwise.
		        if (productVo.getIsday() == 1) {
		            timeTv.setText("借款期限:" + productVo.getTime_limit_day()
		                    + getString(R.string.unit_day));
		            
		            isday = true;
		        } else {
		            timeTv.setText("借款期限:" + productVo.getTime_limit()
		                    + getString(R.string.unit_month));
		            isday = false;
		        }

				moneyEt.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String month = null;
						int type = 0;
						boolean isDay;
						 // The term and its unit are read from productVo on every edit, so each
						 // keystroke recomputes from the current product.
						 if (productVo.getIsday() == 1) {
							   	 month = String.valueOf(productVo.getTime_limit_day()); 
					             isDay = true;
					        } else {
						   		month = String.valueOf(productVo.getTime_limit());
					            isDay = false;
					        }

	                        // invest_type is mapped to the type code AppTools.calculate expects:
	                        // 1, 2 and 5 give 3, 3 gives 0, 4 gives 2, and any other value keeps
	                        // 0.
	                        if (productVo.getInvest_type() == 1 || productVo.getInvest_type() == 2 || productVo.getInvest_type() == 5) {
						   		 type = 3;

	                        } else if (productVo.getInvest_type() == 3) {
						   		 type = 0;

	                        } else if (productVo.getInvest_type() == 4) {
						   		 type = 2;

	                        }
	                        // An empty field shows 0 yuan. Other text is read with pointTo0, so
	                        // "12." and a lone "." parse; for "gd" awards account and
	                        // award_account must parse too.
	                        if (s.toString().equals("")) {

	                        	moneyTv.setText("0"+getString(R.string.unit_yuan));
							} else {
								String money = AppTools.pointTo0(moneyEt.getText().toString());

								double award = 0;
								// Award "0" adds nothing. For "gd", award_account 500, money 1000
								// and account 100000 give 500*1000/100000*10 = 50. Any other award
								// value uses award_account*money/100, so 1 and 1000 give 10.
								if(productVo.getAward().equals("0")){
									award = 0;
								}else if( productVo.getAward().equals("gd")){
									award = (Double.valueOf(productVo.getAward_account())*Double.valueOf(money))/Double.valueOf(productVo.getAccount()) *10 ;
								}else{
										award = (Double.valueOf(productVo.getAward_account())*Double.valueOf(money))/100;
								}
									// The rate is passed as text together with the term, amount,
									// type code, day flag and award, and the result is shown in
									// yuan.
									moneyTv.setText(AppTools.calculate(productVo.getApr()+"", month, money, type,isDay, award) +getString(R.string.unit_yuan)	
	                                        );
							}
					}
	            });
				
				backDialogIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Closing only dismisses the dialog; the next calculator click builds a
						// fresh one.
						dialog.dismiss();
					}
				});
				break;

			case R.id.invest_tv_buy:
	        	if (productVo==null) {
	        		request(isShow);
	        		// data not loaded yet
	        		break;
	        	}
	 	        // A full product (scale 100) only shows a toast; otherwise the whole ProductVo
	 	        // goes to ToinvestAct under ACT_INTENT_PARAM_PRODUCT.
	 	        if (productVo.getScale() == 100) {//已满标
	 	        	 Toast.makeText(context, "已满标", 3000).show();
	             } else {
	 	        	 Intent intent=new Intent();
	 				intent.setClass(context, ToinvestAct.class);
	 				intent.putExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT, productVo);
	 				startActivity(intent);
	            	
	             }		
				break;
				
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The product is fetched again on every resume after a pause, so amounts and the full
		// state are fresh when the user returns from investing; onCreate has made the first load.
		if (!isShow) {
			request(isShow);
		}
	}
	
	/**
	 * Clearing isShow makes every later load, including those started by the calculator or buy
	 * click, run without the progress dialog, and lets onResume reload.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}
}
