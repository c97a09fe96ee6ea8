/*
 * Full-screen photo viewer. The "image_urls" list feeds a ViewPager whose adapter makes one
 * ImageView per page and loads it through the global ImageLoader, and the title shows
 * "page/total". The first page shown comes from "image_index", which defaults to 0.
 */
package com.dorraria.nashayiyuan.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.base.BaseActivity;
import com.dorraria.nashayiyuan.utils.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 照片大图:"image_urls" 中的图片左右滑动,从 "image_index" 开始。
 */
public class ImagePagerActivity extends BaseActivity {

    private ArrayList<String> urls;

    @Override
    public void finish(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        actionBar();
        urls = getIntent().getStringArrayListExtra("image_urls");
        final ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The title is 1-based: selecting position 2 of 5 urls shows "3/5".
                mTextView.setText((position + 1) + "/" + urls.size());
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page's view itself, so an identity check is all
                // ViewPager needs.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new ImageView that is never reused; destroyItem removes it, so
                // only the pages ViewPager keeps alive stay attached.
                ImageView imageView = new ImageView(container.getContext());
                ImageLoader.getInstance().displayImage(urls.get(position), imageView, CommonUtil.getImageLoader());
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        // The page listener fires only when the page changes, so with index 0 it would never set
        // the title; the title is set here directly.
        mTextView.setText((index + 1) + "/" + urls.size());
    }
}
