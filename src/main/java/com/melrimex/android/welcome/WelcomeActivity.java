/*
 * Shows a five-page swipeable welcome guide. On create, five drawable images are decoded at
 * reduced size, each is placed in its own inflated splash layout, and the five views are cached in
 * a list. A pager adapter backed by that list adds and removes these same cached views as the user
 * swipes, so no page is rebuilt. Only the last page reacts to a tap: it saves the current version
 * name through SplashActivity, opens MainActivity and finishes this activity. The list must be
 * filled before the adapter is attached.
 */
package com.melrimex.android.welcome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.melrimex.android.MainActivity;
import com.melrimex.android.R;
import com.melrimex.android.SplashActivity;
import com.melrimex.android.common.CommonLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页
 */
public class WelcomeActivity extends Activity {
	//新版本的引导界面控件，用以缓存已画数据。
	List<View> _viewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // init must run after setContentView, because initView looks up the pager inside that
        // layout.
        init();
    }
	//初始化
	private void init() {
        //缓存欢迎页
        _viewList = new ArrayList<View>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension, so a 1080x1920 image decodes to 540x960, a
        // quarter of the pixels; the same options object is reused for all five images.
        options.inSampleSize = 2;
        Bitmap welcome1 = BitmapFactory.decodeResource(getResources(), R.drawable.welcome1, options);
        // Each page inflates its own copy of the layout because one View can have only one parent;
        // the null root leaves it detached until the pager adds it.
        View v1 = getLayoutInflater().inflate(R.layout.activity_splash, null);
        ((ImageView)v1.findViewById(R.id.splash_image)).setImageBitmap(welcome1);
        
        Bitmap welcome2 = BitmapFactory.decodeResource(getResources(), R.drawable.welcome2, options);
        View v2 = getLayoutInflater().inflate(R.layout.activity_splash, null);
        ((ImageView)v2.findViewById(R.id.splash_image)).setImageBitmap(welcome2);
        
        Bitmap welcome3 = BitmapFactory.decodeResource(getResources(), R.drawable.welcome3, options);
        View v3 = getLayoutInflater().inflate(R.layout.activity_splash, null);
        ((ImageView)v3.findViewById(R.id.splash_image)).setImageBitmap(welcome3);
        
        Bitmap welcome4 = BitmapFactory.decodeResource(getResources(), R.drawable.welcome4, options);
        View v4 = getLayoutInflater().inflate(R.layout.activity_splash, null);
        ((ImageView)v4.findViewById(R.id.splash_image)).setImageBitmap(welcome4);
        
        Bitmap welcome5 = BitmapFactory.decodeResource(getResources(), R.drawable.welcome5, options);
        View v5 = getLayoutInflater().inflate(R.layout.activity_splash, null);
        ((ImageView)v5.findViewById(R.id.splash_image)).setImageBitmap(welcome5);
        //绑定第五副图的点击事件，点击后进入主页面
        v5.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		// 进入主界面之后保存本次显示的版本号。
        		SplashActivity.saveShowInfo(WelcomeActivity.this, CommonLogic.getVersionName(WelcomeActivity.this));
        		//打开主页
        		startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
        		// Finishing removes the guide from the back stack, so Back from the main page does
        		// not return here.
        		finish();
        	}

        });
        //添加到缓存
        _viewList.add(v1);
        // The order of these adds sets the page order, which keeps the tap-to-enter page last.
        _viewList.add(v2);
        _viewList.add(v3);
        _viewList.add(v4);
        _viewList.add(v5);
        //初始化引导列表
        initView();
	}
	//初始化引导图片列表，滑动切换图片
	private void initView() {
		ViewPager _viewPage = (ViewPager) findViewById(R.id.welcome_viewpage);
		// The adapter reads _viewList, which init has already filled by this point.
		_viewPage.setAdapter(new ViewPagerAdapter());
	}
	/**
	 * PagerAdapter 用于切换图片
	 */
	class ViewPagerAdapter extends PagerAdapter {
		//页面的总数
		@Override
		public int getCount() {
			return _viewList.size();
		}
		
		//判断View和object存的是否为一个对象，必须存在这个实现方法
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The identity check works because instantiateItem returns the page view itself as the
			// page key.
			return view == object;
		}
		//销毁页面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(_viewList.get(position));
		}
		//添加页面
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(_viewList.get(position), 0);
			return _viewList.get(position);
		}
	}
}
