/*
 * Small working replacement for the modified Android-PickerView 2.x OptionsPickerView
 * (com.bigkoo.pickerview.OptionsPickerView), which no registry serves. A bottom dialog with one
 * wheel per non-null options level; 确定 hands the chosen positions to the listener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context mContext;
    private ArrayList<T> mOptions1 = new ArrayList<T>();
    private ArrayList<ArrayList<T>> mOptions2;
    private ArrayList<ArrayList<ArrayList<T>>> mOptions3;
    private boolean mLinkage;
    private int mSelect1;
    private int mSelect2;
    private int mSelect3;
    private boolean mCyclic = true;
    private String mTitle;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    /**
     * One wheel per non-null level. With linkage, the second and third wheels list the children of
     * the item chosen in the wheel before them; without it they list the first group.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        mOptions1 = options1Items == null ? new ArrayList<T>() : options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        mLinkage = linkage;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mSelect1 = option1;
        mSelect2 = option2;
        mSelect3 = option3;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        LinearLayout row = PickerDialog.newRow(mContext);
        final NumberPicker wheel1 = PickerDialog.addColumn(row, null);
        final NumberPicker wheel2 = mOptions2 != null ? PickerDialog.addColumn(row, null) : null;
        final NumberPicker wheel3 = mOptions2 != null && mOptions3 != null ? PickerDialog.addColumn(row, null) : null;
        PickerDialog.setItems(wheel1, mOptions1, mSelect1, mCyclic);
        if (wheel2 != null) {
            PickerDialog.setItems(wheel2, level2(wheel1.getValue()), mSelect2, mCyclic);
            if (wheel3 != null) {
                PickerDialog.setItems(wheel3, level3(wheel1.getValue(), wheel2.getValue()), mSelect3, mCyclic);
                wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        PickerDialog.setItems(wheel3, level3(wheel1.getValue(), newVal), 0, mCyclic);
                    }
                });
            }
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    PickerDialog.setItems(wheel2, level2(newVal), 0, mCyclic);
                    if (wheel3 != null) {
                        PickerDialog.setItems(wheel3, level3(newVal, 0), 0, mCyclic);
                    }
                }
            });
        }

        Dialog dialog = PickerDialog.create(mContext, mTitle, true, row, new Runnable() {
            @Override
            public void run() {
                mSelect1 = wheel1.getValue();
                mSelect2 = wheel2 != null ? wheel2.getValue() : 0;
                mSelect3 = wheel3 != null ? wheel3.getValue() : 0;
                if (mListener != null) {
                    mListener.onOptionsSelect(mSelect1, mSelect2, mSelect3);
                }
            }
        });
        dialog.show();
    }

    private List<T> level2(int index1) {
        return child(mOptions2, mLinkage ? index1 : 0);
    }

    private List<T> level3(int index1, int index2) {
        List<ArrayList<T>> groups = child(mOptions3, mLinkage ? index1 : 0);
        return child(groups, mLinkage ? index2 : 0);
    }

    private static <E> List<E> child(List<? extends List<E>> lists, int index) {
        if (lists == null || index < 0 || index >= lists.size() || lists.get(index) == null) {
            return Collections.emptyList();
        }
        return lists.get(index);
    }
}
