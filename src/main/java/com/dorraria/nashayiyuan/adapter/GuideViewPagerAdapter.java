/*
 * Shows a list of drawable resource ids as guide pages, decoding each one into a low-memory bitmap
 * whenever a page is bound. The page at index 2 shows a start layout. Its button stores isFirstIn
 * as false in the application's shared preferences, opens LoginActivity and finishes the host
 * activity. Looping can be switched on with setInfiniteLoop, which makes getCount report
 * Integer.MAX_VALUE instead of the list size.
 */
package com.dorraria.nashayiyuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.activity.LoginActivity;
import com.dorraria.nashayiyuan.base.BaseApplication;
import com.dorraria.nashayiyuan.utils.ListUtils;

import java.io.InputStream;
import java.util.List;

public class GuideViewPagerAdapter extends RecyclingPagerAdapter {
    /**
     * Drawable resource ids, one per page, read by index in getView.
     */
    List<Integer> imgs;
    private Activity activity;
    /**
     * Set to false by the constructor and changed only through setInfiniteLoop.
     */
    private boolean isInfiniteLoop;
    /**
     * Taken once in the constructor and used only by getPosition, so later changes to imgs do not
     * update it.
     */
    private int size;
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    public GuideViewPagerAdapter(Activity activity,
                                 List<Integer> imgs) {
        this.imgs = imgs;
        this.activity = activity;
        size = ListUtils.getSize(imgs);
        isInfiniteLoop = false;
    }

    /**
     * With looping on, the pager sees Integer.MAX_VALUE pages; otherwise the count is the size of
     * imgs.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils
                .getSize(imgs);
    }

    /**
     * get really position
     *
     * @param position
     * @return
     */
    private int getPosition(int position) {
        // With looping on, wraps a raw pager position back into the list; for example, position 7
        // with size 3 gives 1.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A page is inflated only when there is no recycled view, and the holder is kept in the
        // view's tag so reused pages skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(
                    R.layout.item_guide_viewpager, null);
            holder.imageView = (ImageView) view
                    .findViewById(R.id.img_guide_imageview);
            holder.guideStartLayout = (LinearLayout) view
                    .findViewById(R.id.guide_start_layout);
            holder.startBtn = (ImageView) view
                    .findViewById(R.id.guide_start_btn);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A new bitmap is decoded on every bind, using the raw pager position as the list index.
        Bitmap bitmap = readBitMap(activity, imgs.get(position));
        holder.imageView.setImageBitmap(bitmap);
        // Only the third page shows the start layout. The else branch hides it again because a
        // recycled view may still carry the visible layout from that page.
        if (position == 2) {
            holder.guideStartLayout.setVisibility(View.VISIBLE);
            holder.startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goLogin();
                }
            });
        } else {
            holder.guideStartLayout.setVisibility(View.GONE);
        }
        return view;
    }


    private static class ViewHolder {
        ImageView imageView;
        LinearLayout guideStartLayout;
        ImageView startBtn;
    }

    /**
     * 跳转到登陆界面
     */
    private void goLogin() {
        // The flag is committed before the activity changes, and finish removes the guide so Back
        // does not return to it.
        BaseApplication.getInstance().getSp().edit().putBoolean("isFirstIn", false).commit();
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    // 将sp中的isFirst 设置成false
    private void setGuided() {
        // Writes the same flag into the "first_pref" preference file, not the application-wide
        // preferences that goLogin uses.
        SharedPreferences preferences = activity.getSharedPreferences(
                SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn", false);//提交成功标示
        editor.commit();
    }

    public boolean isInfiniteLoop() {
        return this.isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public GuideViewPagerAdapter setInfiniteLoop(
            boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }


    /***
     * 以最省内存的方式读取本地资源的图片
     *
     * @param context
     * @param resId
     * @return
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel with no alpha, about half the memory of ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // The purgeable and input-shareable options are deprecated and ignored on newer Android
        // versions.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }
}
