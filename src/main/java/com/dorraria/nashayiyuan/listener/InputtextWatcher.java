package com.dorraria.nashayiyuan.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText at no more than maxLen characters. When an edit makes the text longer, the
 * overflow is cut from the characters just entered (the text that was already there stays), and
 * the cursor is put at the end.
 */
public class InputtextWatcher implements TextWatcher {

    private final int maxLen;
    private final EditText editText;
    /** Range of the characters entered by the last change. */
    private int insertStart;
    private int insertCount;

    /**
     * @param text    the field's text when the watcher is attached (the callers pass it; the limit
     *                applies from the next change on)
     * @param maxLen  the maximum number of characters, as decimal text
     * @param editText the field being limited
     */
    public InputtextWatcher(String text, String maxLen, EditText editText) {
        this.maxLen = Integer.parseInt(maxLen);
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        insertStart = start;
        insertCount = count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int excess = s.length() - maxLen;
        if (excess <= 0) {
            return;
        }
        // The end is clamped to the current length. Example with maxLen 5: inserting "XYZW" at 1
        // into "abc" gives "aXYZWbc", with start 1, count 4 and excess 2. The end is 5 and the cut
        // is 2, so deleting 3..5 leaves "aXYbc".
        int end = Math.min(insertStart + insertCount, s.length());
        int cut = Math.min(excess, insertCount);
        // Remove from the new characters first; anything still over the limit is cut from the end.
        s.delete(end - cut, end);
        // Each s.delete runs this watcher again with count 0. That nested pass either returns or
        // trims the tail, so this check sees the final length. The tail cut only happens when the
        // edit added fewer characters than the excess.
        if (s.length() > maxLen) {
            s.delete(maxLen, s.length());
        }
        editText.setSelection(editText.getText().length());
    }
}
