/*
 * Public-field holder for a tag's text, id, idx, custom-edit flag and two views, with no
 * behaviour.
 */
package com.dorraria.nashayiyuan.bean;

import android.widget.LinearLayout;
import android.widget.TextView;

public class TagItem {
    public String tagText;
    public TextView mView;
    public LinearLayout rlmView;
    public int idx;
    public String id;
    public boolean tagCustomEdit;//true:用户自定义的标签
}
