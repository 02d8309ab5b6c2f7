package com.hihonor.android.launcher.shortcuts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * One row of the long-press popup: the shortcut's icon at the start, its title and a divider at
 * the bottom. A layout may hold the three children (ids icon, bubble_text_view, divider); the
 * ones it lacks are made here.
 */
public class DeepShortcutView extends FrameLayout {
    private static final String TAG = "DeepShortcutView";

    private DeepShortcutTextView mBubbleText;

    private View mIconView;

    private View mDivider;

    private ShortcutInfo mInfo;

    public DeepShortcutView(Context context) {
        this(context, null, 0);
    }

    public DeepShortcutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeepShortcutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureChildren();
    }

    private void ensureChildren() {
        if (mBubbleText != null) {
            return;
        }
        Context context = getContext();
        View text = findViewById(R.id.bubble_text_view);
        if (text instanceof DeepShortcutTextView) {
            mBubbleText = (DeepShortcutTextView) text;
        } else {
            mBubbleText = new DeepShortcutTextView(context);
            mBubbleText.setId(R.id.bubble_text_view);
            mBubbleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            addView(mBubbleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mIconView = findViewById(R.id.icon);
        if (mIconView == null) {
            mIconView = new HwImageView(context);
            mIconView.setId(R.id.icon);
            int size = context.getResources().getDimensionPixelSize(R.dimen.ui_24_dp);
            LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.START);
            lp.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.ui_14_dp));
            addView(mIconView, lp);
            // The title starts after the icon.
            mBubbleText.setPaddingRelative(size + 2 * lp.getMarginStart(), 0, lp.getMarginStart(), 0);
        }
        mDivider = findViewById(R.id.divider);
        if (mDivider == null) {
            mDivider = new View(context);
            mDivider.setId(R.id.divider);
            mDivider.setVisibility(View.GONE);
            addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        }
    }

    public DeepShortcutTextView getBubbleText() {
        ensureChildren();
        return mBubbleText;
    }

    /**
     * The title view of the row.
     */
    public View getTextView() {
        return getBubbleText();
    }

    public View getIconView() {
        ensureChildren();
        return mIconView;
    }

    public void setBubbleText(CharSequence text) {
        getBubbleText().setText(text);
    }

    /**
     * Shows the given drawable resource as the row's icon.
     */
    public void setIcon(int resId) {
        View iconView = getIconView();
        if (iconView instanceof HwImageView) {
            ((HwImageView) iconView).setImageResource(resId);
        }
    }

    /**
     * Hides the row's icon while the shortcut is dragged out of the popup, and shows it again.
     */
    public void setWillDrawIcon(boolean willDraw) {
        getIconView().setVisibility(willDraw ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Binds the row to a deep shortcut of the app of originalInfo: icon, title (the long label
     * when there is one) and the listeners. A click starts the shortcut through the launcher; a
     * long press on the title lets the popup's item view drag it to the desktop.
     */
    public void applyShortcutInfo(ShortcutInfo info, ShortcutInfoCompat detail, ShortcutsItemView container,
            ItemInfo originalInfo) {
        if (info == null) {
            Logger.warn(TAG, "applyShortcutInfo: info is null for " + originalInfo);
            return;
        }
        mInfo = info;
        DeepShortcutTextView bubbleText = getBubbleText();
        bubbleText.applyFromShortcutInfo(info);
        CharSequence label = detail == null ? null : detail.getLongLabel();
        if (TextUtils.isEmpty(label) && detail != null) {
            label = detail.getShortLabel();
        }
        if (!TextUtils.isEmpty(label)) {
            bubbleText.setText(label);
            bubbleText.setContentDescription(label);
        }
        View iconView = getIconView();
        if (iconView instanceof HwImageView && info.getIcon() != null) {
            ((HwImageView) iconView).setImageBitmap(info.getIcon());
        }
        Launcher launcher = Launcher.getLauncher(getContext());
        if (launcher != null) {
            bubbleText.setOnClickListener(launcher);
        }
        if (container != null) {
            bubbleText.setOnLongClickListener(container);
            bubbleText.setOnTouchListener(container);
        }
    }

    /**
     * The shortcut as it is added to the desktop when the row is dragged out: a copy, so that
     * the popup's own item is left as it is.
     */
    public ShortcutInfo getFinalInfo() {
        if (mInfo == null) {
            return null;
        }
        return new ShortcutInfo(mInfo);
    }
}
