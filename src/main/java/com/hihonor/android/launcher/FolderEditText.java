/*
 * Text field for editing a folder's name, linked to its Folder through setFolder. That call must
 * come before key or layout events, since several handlers dereference mFolder. The field turns
 * the back key into a rename cancel, allows the soft keyboard again after a tap, and keeps a
 * layout listener registered only while it is attached.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

public class FolderEditText extends HwEditText {

    public Folder mFolder;

    public ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    mFolder.getWindowVisibleDisplayFrame(r);
                }
            };


    public FolderEditText(Context context) {
        super(context);
    }

    public FolderEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFolder(@NonNull Folder folder) {
        mFolder = folder;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // This runs before the input method sees the key, so back cancels the rename and is
        // consumed here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back key pressed -> cancel rename
            mFolder.dismissEditingName();
            return true;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Once a tap finishes, focusing the field is allowed to show the soft keyboard again.
            setShowSoftInputOnFocus(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the listener is not left on the
        // observer after detach.
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CharSequence text = getText();
        int textLength = text != null ? text.length() : 0;
        /*如果左键在头或右键在尾 退出*/
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && getSelectionEnd() == 0) || (
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && getSelectionStart() == textLength)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
