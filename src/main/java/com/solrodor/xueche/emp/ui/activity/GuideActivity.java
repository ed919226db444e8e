/*
 * Shows a four-page introduction in a ViewPager with a row of four indicator dots, the selected
 * page's dot drawn highlighted. onCreate runs initView, initPoint and initData in that order: the
 * pages, adapter and start button must exist before initData wires them, and initPoint marks the
 * first dot. The start button on the last page closes the guide, opening the login screen first
 * when the launcher started it.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.ui.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseAppCompatActivity {

	private static final String TAG = GuideActivity.class.getSimpleName();
	private ViewPager viewPager;                                    // viewPager控件
	private ViewPagerAdapter mViewPagerAdapter;                     // viewPager适配器
	private ArrayList<View> mViewList;                              // View集合

	private Button mBtnStart;                                       // 开始体验按钮
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	/**
	 * Dots in page order, so list index i belongs to page i; onPageSelected relies on that
	 * matching order.
	 */
	private List<ImageView> imageList = new ArrayList<ImageView>();

	private ImageView image1, image2, image3, image4;               // 页面指示点
	private String preActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
        initView();
        initPoint();
        initData();

	}

	/**
	 * Inflates the four page layouts into the adapter's list; the start button is looked up inside
	 * the fourth page, not in the activity layout.
	 */
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// 引导页一共分为4个部分，分别设置显示布局，并add到View集合
		LayoutInflater mLi = LayoutInflater.from(this);
		view1 = mLi.inflate(R.layout.guide_view01, null,false);
		view2 = mLi.inflate(R.layout.guide_view02, null);
		view3 = mLi.inflate(R.layout.guide_view03, null);
		view4 = mLi.inflate(R.layout.guide_view04, null);

		mViewList = new ArrayList<View>();
		mViewList.add(view1);
		mViewList.add(view2);
		mViewList.add(view3);
		mViewList.add(view4);

		// 创建viewPager适配器
		mViewPagerAdapter = new ViewPagerAdapter(mViewList);
		// 开始体验按钮
		mBtnStart = (Button) view4.findViewById(R.id.btn_start);
	}

	private void initData() {
		viewPager.setAdapter(mViewPagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		mBtnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startButton();
			}
		});

	}


	/**
	 * Only a "preActivity" extra equal to LauncherActivity's simple name leads to LoginActivity;
	 * from any other caller the guide just finishes and returns.
	 */
	private void startButton(){
		preActivity = getIntent().getStringExtra("preActivity");
		if (preActivity.equals(LauncherActivity.class.getSimpleName())){
			Intent intent = new Intent();
			intent.setClass(GuideActivity.this,LoginActivity.class);
			startActivity(intent);
		}
		finish();
	}

	private void initPoint(){
		image1 = (ImageView)findViewById(R.id.page1);
		image2 = (ImageView)findViewById(R.id.page2);
		image3 = (ImageView)findViewById(R.id.page3);
		image4 = (ImageView)findViewById(R.id.page4);
		imageList.add(image1);
		imageList.add(image2);
		imageList.add(image3);
		imageList.add(image4);
		// Page 0 is shown first, so its dot starts highlighted before any selection event arrives.
		image1.setImageDrawable(getResources().getDrawable(R.mipmap.point_s));
	}
	/**
	 * viewPager监听滑动事件，选中页面时更新对应的指示点
	 */
	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Highlights the dot whose index equals the selected page and resets the rest; selecting
		 * page 2 shows point_s on the third dot and point on the other three.
		 */
		@Override
		public void onPageSelected(int position) {

            try{
                int selectPosition  = position;

				int size = imageList.size();
				for (int i = 0; i < size; i++){
					if(selectPosition==(i)){
						imageList.get(i).setImageDrawable(getResources().getDrawable(R.mipmap.point_s));
					}else{
						imageList.get(i).setImageDrawable(getResources().getDrawable(R.mipmap.point));
					}
				}

            }catch (Exception e){
                e.printStackTrace();
            }
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}


}
