/*
 * Reaches the application's resources without a Context argument, and sizes a ListView to the
 * summed height of all its rows.
 */
package com.dorraria.nashayiyuan.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorraria.nashayiyuan.base.BaseApplication;

/**
 * 界面工具。
 */
public class UIUtils {

    public static Resources getResources() {
        return BaseApplication.getInstance().getResources();
    }

    /** 嵌套在列表中的 ListView:按所有子项的高度设置其高度 */
    public static void setListViewHeightBasedOnChildrenss(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Once the list is laid out, rows may be at most its width; before that the width is 0, so
        // rows are measured with no width limit.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view; rows lacking params get match-parent
            // by wrap-content so measure has params to read.
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            return;
        }
        // Rows, plus one divider between each pair, plus padding: three 100 px rows, a 2 px
        // divider and 10 px top and bottom padding give 300 + 4 + 20 = 324.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
