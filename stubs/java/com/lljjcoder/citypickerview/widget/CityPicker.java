/*
 * Small working replacement for CityPicker (com.lljjcoder.citypickerview.widget.CityPicker), which
 * no registry serves. A bottom dialog with province → city → district wheels (the district wheel is
 * left out with onlyShowProvinceAndCity). The places come from the classpath resource
 * citypicker/cities.txt, one "省|市|区县" line per district.
 */
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityPicker {

    public interface OnCityItemClickListener {
        /** province, city, district ("" when only province and city are shown). */
        void onSelected(String... citySelected);

        void onCancel();
    }

    public static class Builder {
        private final Context mContext;
        private int mTextSize = 18;
        private String mTitleTextColor = "#000000";
        private String mProvince;
        private String mCity;
        private String mDistrict;
        private boolean mProvinceCyclic = true;
        private boolean mCityCyclic = true;
        private boolean mDistrictCyclic = true;
        private boolean mOnlyShowProvinceAndCity;
        private int mItemPadding = 5;

        public Builder(Context context) {
            mContext = context;
        }

        /** Wheel text size in sp (applied where the platform wheel allows it, API 29+). */
        public Builder textSize(int textSize) {
            mTextSize = textSize;
            return this;
        }

        public Builder titleTextColor(String color) {
            mTitleTextColor = color;
            return this;
        }

        /** The province, city and district the wheels open on. */
        public Builder province(String province) {
            mProvince = province;
            return this;
        }

        public Builder city(String city) {
            mCity = city;
            return this;
        }

        public Builder district(String district) {
            mDistrict = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            mProvinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            mCityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            mDistrictCyclic = cyclic;
            return this;
        }

        /** Accepted for the caller; the platform wheel always shows three rows, so nothing to set. */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            mOnlyShowProvinceAndCity = only;
            return this;
        }

        /** Horizontal padding around each wheel, in dp. */
        public Builder itemPadding(int padding) {
            mItemPadding = padding;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }

    /** province → city → districts, in file order. */
    private static Map<String, Map<String, List<String>>> sPlaces;

    private final Builder mConfig;
    private OnCityItemClickListener mListener;

    private CityPicker(Builder builder) {
        mConfig = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void show() {
        final Map<String, Map<String, List<String>>> places = loadPlaces();
        final List<String> provinces = new ArrayList<String>(places.keySet());
        Context context = mConfig.mContext;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker provinceWheel = addWheel(row);
        final NumberPicker cityWheel = addWheel(row);
        final NumberPicker districtWheel = mConfig.mOnlyShowProvinceAndCity ? null : addWheel(row);

        int p = Math.max(0, provinces.indexOf(mConfig.mProvince));
        setItems(provinceWheel, provinces, p, mConfig.mProvinceCyclic);
        List<String> cities = cities(places, provinces, p);
        int c = Math.max(0, cities.indexOf(mConfig.mCity));
        setItems(cityWheel, cities, c, mConfig.mCityCyclic);
        if (districtWheel != null) {
            List<String> districts = districts(places, provinces, p, c);
            setItems(districtWheel, districts, Math.max(0, districts.indexOf(mConfig.mDistrict)),
                    mConfig.mDistrictCyclic);
        }

        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setItems(cityWheel, cities(places, provinces, newVal), 0, mConfig.mCityCyclic);
                if (districtWheel != null) {
                    setItems(districtWheel, districts(places, provinces, newVal, 0), 0, mConfig.mDistrictCyclic);
                }
            }
        });
        if (districtWheel != null) {
            cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setItems(districtWheel, districts(places, provinces, provinceWheel.getValue(), newVal), 0,
                            mConfig.mDistrictCyclic);
                }
            });
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(12);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = barText("取消", "#999999", pad);
        TextView title = barText("选择城市", mConfig.mTitleTextColor, pad);
        title.setGravity(Gravity.CENTER);
        TextView confirm = barText("确定", "#20A668", pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int pi = provinceWheel.getValue();
                int ci = cityWheel.getValue();
                String province = provinces.isEmpty() ? "" : provinces.get(pi);
                List<String> cityList = cities(places, provinces, pi);
                String city = cityList.isEmpty() ? "" : cityList.get(ci);
                String district = "";
                if (districtWheel != null) {
                    List<String> districtList = districts(places, provinces, pi, ci);
                    district = districtList.isEmpty() ? "" : districtList.get(districtWheel.getValue());
                }
                if (mListener != null) {
                    mListener.onSelected(province, city, district);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private NumberPicker addWheel(LinearLayout row) {
        NumberPicker wheel = new NumberPicker(row.getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int pad = dp(mConfig.mItemPadding);
        wheel.setPadding(pad, 0, pad, 0);
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mConfig.mTextSize,
                    row.getResources().getDisplayMetrics()));
        }
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private TextView barText(String text, String color, int pad) {
        TextView view = new TextView(mConfig.mContext);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor(color));
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * mConfig.mContext.getResources().getDisplayMetrics().density);
    }

    private static void setItems(NumberPicker wheel, List<String> items, int index, boolean cyclic) {
        String[] names = items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.max(0, Math.min(index, names.length - 1)));
        wheel.setWrapSelectorWheel(cyclic);
    }

    private static List<String> cities(Map<String, Map<String, List<String>>> places, List<String> provinces, int p) {
        if (p < 0 || p >= provinces.size()) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(places.get(provinces.get(p)).keySet());
    }

    private static List<String> districts(Map<String, Map<String, List<String>>> places, List<String> provinces,
                                          int p, int c) {
        List<String> cities = cities(places, provinces, p);
        if (c < 0 || c >= cities.size()) {
            return new ArrayList<String>();
        }
        return places.get(provinces.get(p)).get(cities.get(c));
    }

    private Map<String, Map<String, List<String>>> loadPlaces() {
        synchronized (CityPicker.class) {
            if (sPlaces != null) {
                return sPlaces;
            }
            Map<String, Map<String, List<String>>> places = new LinkedHashMap<String, Map<String, List<String>>>();
            InputStream in = getClass().getClassLoader().getResourceAsStream("citypicker/cities.txt");
            if (in == null) {
                throw new IllegalStateException("citypicker/cities.txt is not on the classpath");
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] parts = line.split("\\|");
                    if (parts.length < 3) {
                        continue;
                    }
                    Map<String, List<String>> cities = places.get(parts[0]);
                    if (cities == null) {
                        cities = new LinkedHashMap<String, List<String>>();
                        places.put(parts[0], cities);
                    }
                    List<String> districts = cities.get(parts[1]);
                    if (districts == null) {
                        districts = new ArrayList<String>();
                        cities.put(parts[1], districts);
                    }
                    districts.add(parts[2]);
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read citypicker/cities.txt", e);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            sPlaces = places;
            return places;
        }
    }
}
