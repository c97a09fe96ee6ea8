/*
 * Shows a portrait onboarding pager of three fixed guide images, with a circle page indicator
 * bound to the pager. onCreate builds the image list and adapter in initView, then setFocus gives
 * the pager focus. Analytics page start and end calls bracket the activity's lifetime.
 */
package com.dorraria.nashayiyuan.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tendcloud.tenddata.TCAgent;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.adapter.GuideViewPagerAdapter;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.view.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private ArrayList<String> imgsList;
	private AutoScrollViewPager viewPager;
	private PageIndicator mIndicator;
	private GuideViewPagerAdapter guideAdapter;
	private List<Integer> first_imgs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_guide);
		TCAgent.onPageStart(this, "引导页");
		initView();
		setFocus();

	}

	private void initView() {
		// The order of the resource ids sets the page order.
		first_imgs = new ArrayList<>();
		first_imgs.add(R.mipmap.guide1);
		first_imgs.add(R.mipmap.guide2);
		first_imgs.add(R.mipmap.guide3);
		viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager_guide);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_guide);
		guideAdapter = new GuideViewPagerAdapter(this, first_imgs);
		// A limit of 100 is far above the three pages, so every page stays created once built.
		viewPager.setOffscreenPageLimit(100);
		viewPager.setAdapter(guideAdapter);
		// The indicator is bound after the adapter is set, so it has pages to count.
		mIndicator.setViewPager(viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 让ViewPager获取焦点
	 */
	private void setFocus() {
		// Focus is requested for both normal and touch modes so the pager holds focus whichever
		// mode the device is in.
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();
		viewPager.requestFocusFromTouch();
	}

	@Override
	public void finish(View view) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with onPageStart in onCreate under the same page name.
		TCAgent.onPageEnd(this, "引导页");
		if (first_imgs != null) {
			first_imgs = null;
		}
		finish();
	}
}
