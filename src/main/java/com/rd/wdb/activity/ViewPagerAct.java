/*
 * Shows a product's images as swipeable pages under a title bar whose back button closes the
 * screen. onCreate reads a ProductVo and a type string from the launching Intent, builds one
 * ImageView per URL in the product's image array, and hands that list to MyPagerAdapter. Each
 * ImageView asks Volley's ImageLoader for its URL through a small bitmap cache shared by every
 * view of the activity. mRequestQueue must be set before the views are built, because getImageView
 * reads it.
 */
package com.rd.wdb.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.rd.wdb.R;
import com.rd.wdb.adapter.MyPagerAdapter;
import com.rd.wdb.custom.MyActivity;
import com.rd.wdb.custom.MyApplication;
import com.rd.wdb.vo.BaseParam;
import com.rd.wdb.vo.ProductVo;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAct extends MyActivity {

	//	界面控件设置
	private ViewPager vp;
	private Context context = this;									// 当前Activity对象
	private List<View> views = new ArrayList<View>();
	private ProductVo vo;
	private String type;
	private RelativeLayout bgLl; 
	private TextView titleTv;
	private ImageView backIv;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_viewpager);

		mRequestQueue = MyApplication.getRequestQueue();

		vp = (ViewPager) findViewById(R.id.view_tabPager);
		vo = (ProductVo) getIntent().getSerializableExtra(BaseParam.ACT_INTENT_PARAM_LIST);
		type = getIntent().getStringExtra(BaseParam.ACT_INTENT_PARAM_TYPE);
		// The Intent must carry a ProductVo with an image array; views are added in array order,
		// so page i shows image i.
		for(int i=0;i<vo.getImg_array().length;i++){
			ImageView view= getImageView(vo.getImg_array()[i]);
			views.add(view);
		}
		MyPagerAdapter adapter = new MyPagerAdapter(views);
		vp.setAdapter(adapter);
		initViews();
	}
	private void initViews(){
		vp = (ViewPager) findViewById(R.id.view_tabPager);
		bgLl = (RelativeLayout)findViewById(R.id.include_rl_bar);
		titleTv = (TextView)findViewById(R.id.include_tv_title);
		backIv = (ImageView)findViewById(R.id.include_iv_left);
		bgLl.setBackgroundResource(R.drawable.bar_bg);
		backIv.setBackgroundResource(R.drawable.btn_left_back_style);
		titleTv.setTextColor(Color.WHITE);
		titleTv.setText("相关证照"); 
		backIv.setOnClickListener(new MyListener());

	}
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			}
		}
	}

	private ImageView getImageView(String url){
		ImageView imageView = new ImageView(context);
		// Width is a quarter and height a third of BaseParam.mWinwidth, e.g. 1080 gives 270 by 360
		// pixels.
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(BaseParam.mWinwidth/4, BaseParam.mWinwidth/3);
		para.rightMargin = 30;
		imageView.setLayoutParams(para);

		try {
			// Each view gets its own ImageLoader, but all of them share imageCache, so a URL
			// already fetched by an earlier view is served from memory. The same drawable serves
			// as the loading and the error image.
			ImageLoader mImageLoader = new ImageLoader(mRequestQueue,imageCache);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.about_logo, R.drawable.about_logo);
			mImageLoader.get(url, listener);

		} catch (Exception e) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.about_logo));
		}
		return imageView;

	}

	RequestQueue mRequestQueue;
	/**
	 * LruCache counts entries by default, so this holds at most 20 bitmaps and evicts the least
	 * recently used one.
	 */
	final LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(20);
	ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

		@Override
		public void putBitmap(String key, Bitmap value) {
			mImageCache.put(key, value);
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mImageCache.get(url);
		}
	};



}
