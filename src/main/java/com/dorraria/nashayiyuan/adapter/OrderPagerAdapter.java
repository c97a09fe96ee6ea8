/*
 * Provides five order pages, each an OrderContentFragment created with its index 0 to 4. getItem
 * maps a position to the matching prebuilt fragment. destroyItem is overridden to do nothing, so
 * pages that have been created are kept when the user leaves them.
 */
package com.dorraria.nashayiyuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dorraria.nashayiyuan.fragment.OrderContentFragment;

/**
 * 保存Fragment的activity的adapter
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * All five fragments are built when the adapter is constructed, so getItem returns the same
	 * instance for a position every time.
	 */
	private final OrderContentFragment mOrderContentFragment0 = OrderContentFragment.newInstance(0);
	private final OrderContentFragment mOrderContentFragment1 = OrderContentFragment.newInstance(1);
	private final OrderContentFragment mOrderContentFragment2 = OrderContentFragment.newInstance(2);
	private final OrderContentFragment mOrderContentFragment3 = OrderContentFragment.newInstance(3);
	private final OrderContentFragment mOrderContentFragment4 = OrderContentFragment.newInstance(4);
	
	public OrderPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		// Must match the cases in getItem; any position outside 0 to 4 returns null there.
		return 5;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// For example, position 3 returns the fragment built with newInstance(3).
		switch (position) {
		case 0:
			fragment = mOrderContentFragment0;
			break;
		case 1:
			fragment = mOrderContentFragment1;
			break;
		case 2:
			fragment = mOrderContentFragment2;
			break;
		case 3:
			fragment = mOrderContentFragment3;
			break;
		case 4:
			fragment = mOrderContentFragment4;
			break;
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 不调用父类方法,离开页面时fragment保持不被销毁
	}

}
