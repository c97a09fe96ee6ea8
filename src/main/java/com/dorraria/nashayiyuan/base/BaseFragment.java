package com.dorraria.nashayiyuan.base;

import android.support.v4.app.Fragment;

/**
 * 各 tab 页的基类。
 */
public class BaseFragment extends Fragment {
}
