/*
 * A popup menu panel view that inflates one row per PopupItem into an inner LinearLayout and fills
 * in any missing text or icon from PopupMenuUtils lookups by action code. bindPopupItems chooses
 * between two paths. With one item, click and keyboard listeners go on the whole actions layout.
 * With several, the layout is made vertical, each row gets its own listeners, and dividers are
 * shown between rows. mActionsView is only found in onFinishInflate, so binding needs an inflated
 * view, for example one from fromXml. Each bound label also raises a static maximum text width
 * that is shared by all instances and only grows until setTextMaxWidth resets it.
 */
package com.hihonor.android.launcher.popupmenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.popup.PopupItemView;
import com.hihonor.android.launcher.productivity.LauncherMenuListener;
import com.hihonor.plugin.launcher.popupmenu.PopupItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * sub container of popup menu. used to contain actions or second menu item
 *
 */
public class PopupMenuSubContainer extends PopupItemView {
    /**
     * maximum Width of text limit.
     */
    public static int mTextMaxWidth = 0;

    /**
     * Row holder inside the inflated layout; null until onFinishInflate runs.
     */
    public LinearLayout mActionsView;

    public PopupMenuSubContainer(Context context) {
        super(context);
    }

    public PopupMenuSubContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupMenuSubContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The cast assumes the root of view_popup_menu_sub_container is this class.
     */
    public static PopupMenuSubContainer fromXml(Context context, ViewGroup viewGroup,
            boolean attachToParent) {
        return (PopupMenuSubContainer) LayoutInflater.from(context)
                .inflate(R.layout.view_popup_menu_sub_container, viewGroup, attachToParent);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mActionsView = findViewById(R.id.menu_action_layout);
    }

    /**
     * bind items on the container view.
     */
    public void bindPopupItems(List<PopupItem> popupItems) {
        // A null or empty list binds nothing and leaves the layout untouched.
        if (popupItems == null || popupItems.isEmpty()) {
            return;
        }
        // The single-item path keeps the orientation from the XML layout and puts the listeners on
        // the layout itself.
        if (popupItems.size() == 1) {
            bindSingleItem(popupItems.get(0));
        } else {
            mActionsView.setOrientation(LinearLayout.VERTICAL);
            bindItems(popupItems);
        }
    }

    /**
     * bind multi-items to the popup menu.
     */
    public final void bindItems(List<PopupItem> popupItems) {
        for (int i = 0; i < popupItems.size(); i++) {
            PopupItem item = popupItems.get(i);
            bindItem(item);
            // The divider goes on the row just added, and only once two or more children exist.
            // For items A, B and C starting from an empty layout, A gets no divider and B and C
            // each show theirs.
            if (mActionsView.getChildCount() > 1) {
                View preItem = mActionsView.getChildAt((mActionsView.getChildCount() - 1));
                View divider = preItem.findViewById(R.id.divider);
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * bind the items(not single) in the popup menu. Currently this is done by adding item view and
     * setup the item view.
     */
    public final void bindItem(PopupItem item) {
        // The parent is passed only so the root's layout params are generated; the row is then
        // added to mActionsView, not to this view.
        View itemView =
                LayoutInflater.from(getContext())
                        .inflate(R.layout.popup_menu_action_item, this, false);
        mActionsView.addView(itemView);
        // false means the row gets its own click and productivity listeners in setUpActionView.
        setUpActionView(itemView, item, false);
    }

    /**
     * Bind single item to the popup menu. Currently this is done by adding item view and setup the
     * item view.
     *
     * @param item the item of popup menu to be bound to.
     */
    public final void bindSingleItem(PopupItem item) {
        View itemView =
                LayoutInflater.from(getContext())
                        .inflate(R.layout.popup_menu_action_item, this, false);
        mActionsView.addView(itemView);
        setUpActionView(itemView, item, true);
        // Items that open a second menu get no click listener here. For plain items, the whole
        // actions layout takes the click instead of the row.
        if (item.secondMenuList == null || item.secondMenuList.isEmpty()) {
            mActionsView.setOnClickListener(item.onClickListener);
        }
        // With the productivity "show more" setting on, the layout also handles generic motion,
        // key and focus events, and the default focus highlight is turned off.
        if (Settings.isProductivityShowMoreEnable()) {
            mActionsView.setOnGenericMotionListener(LauncherMenuListener.getInstance());
            mActionsView.setOnKeyListener(LauncherMenuListener.getInstance());
            mActionsView.setOnFocusChangeListener(new LauncherMenuListener.FocusChangeListener());
            mActionsView.setDefaultFocusHighlightEnabled(false);
        }
    }

    /**
     * setup text, icon and click
     */
    public final void setUpActionView(View itemView, PopupItem item, boolean isSingleItem) {
        HwTextView text = itemView.findViewById(R.id.menu_action_text_view);
        // A missing label is looked up by action code and written back into the item so later
        // readers see the same text. An unmapped code yields null.
        if (TextUtils.isEmpty(item.text)) {
            String textStr = PopupMenuUtils.findTextByAction(getContext(), item.action);
            text.setText(textStr);
            item.setText(textStr);
        } else {
            text.setText(item.text);
        }
        // Only non-empty labels widen the shared maximum text width.
        if (!TextUtils.isEmpty(text.getText())) {
            setPopupTextWidth(getContext(), text.getText().toString());
        }
        PopupMenuUtils.setPopupContainerTextSize(text);
        // The spoken description is the label followed by a fixed string resource suffix.
        if (getContext() != null && getContext().getResources() != null) {
            text.setContentDescription(text.getText().toString()
                    + getContext().getResources().getString(R.string.magic_btn_bubble_text_item));
        }
        HwImageView icon = itemView.findViewById(R.id.menu_action_icon_view);
        // A missing icon is looked up by action code. Unmapped codes give a null drawable, which
        // leaves the icon view empty.
        if (item.icon == null) {
            icon.setImageDrawable(PopupMenuUtils.findIconByAction(getContext(), item.action));
        } else {
            icon.setImageDrawable(item.icon);
        }
        // For a single item these listeners are set on the whole layout by bindSingleItem instead.
        if (!isSingleItem) {
            if (item.secondMenuList == null || item.secondMenuList.isEmpty()) {
                itemView.setOnClickListener(item.onClickListener);
            }
            if (Settings.isProductivityShowMoreEnable()) {
                itemView.setOnGenericMotionListener(LauncherMenuListener.getInstance());
                itemView.setOnKeyListener(LauncherMenuListener.getInstance());
                itemView.setOnFocusChangeListener(new LauncherMenuListener.FocusChangeListener());
                itemView.setDefaultFocusHighlightEnabled(false);
            }
        }
    }

    public static int getTextMaxWidth() {
        return mTextMaxWidth;
    }

    /**
     * set maximum Width of text limit.
     */
    public static void setTextMaxWidth(int mTextMaxWidth) {
        // Static, so this changes the value seen by every instance; it is the only way to lower
        // the running maximum.
        PopupMenuSubContainer.mTextMaxWidth = mTextMaxWidth;
    }

    /**
     * update maximum Width of text limit with the width of the given text.
     */
    public final void setPopupTextWidth(Context context, String cardText) {
        if (context == null || TextUtils.isEmpty(cardText)) {
            Logger.err(
                    "PopupMenuSubContainer ",
                    "setPopupTextWidth context is null or cardText is empty.");
            return;
        }
        // Measured at size 14, the same number as the upper autosize bound in
        // setPopupContainerTextSize.
        int textWidth = ResUtils.getTextWidth(context, 14.0f, cardText);
        // The value only grows: widths 120 and then 90 leave it at 120.
        mTextMaxWidth = Math.max(textWidth, mTextMaxWidth);
    }

    public View getActionsViewByIndex(int menuItemIndex) {
        // An out-of-range index returns null instead of throwing.
        if (menuItemIndex < 0 || menuItemIndex >= mActionsView.getChildCount()) {
            return null;
        }
        return mActionsView.getChildAt(menuItemIndex);
    }

    public LinearLayout getActionsView() {
        return mActionsView;
    }
}
