package com.hihonor.android.launcher.pdk.view;

import android.content.Context;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

import java.util.Optional;

/**
 * The view of a recommend card that a plugin draws on the launcher's desktop. It holds app icons
 * (IAppView) whose parent layout it is; the plugin fills in the abstract members.
 */
@PluginDependClass
public abstract class AbsRecommendHostView extends FrameLayout {

    public AbsRecommendHostView(Context context) {
        super(context);
    }

    public AbsRecommendHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsRecommendHostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The app widget id the card is bound to.
     */
    public abstract int getWidgetId();

    /**
     * The id of the desktop screen the card is on.
     */
    public abstract long getScreenId();

    /**
     * The icon the finger is on now, or null.
     */
    public abstract View getCurPressView();

    /**
     * Whether a long press on the card is in progress; its icons then keep their press tint.
     */
    public abstract boolean isLongClicked();

    /**
     * The icon of the given app and user in this card, if it shows one.
     */
    public abstract Optional<View> findViewByPkg(String packageName, UserHandle user);

    /**
     * Lays the card out again at its current size.
     */
    public abstract void relayoutUI();

    /**
     * Lays the card out again for the given size of its root view.
     */
    public abstract void relayoutUI(int width, int height);

    /**
     * Writes the card's position on the screen into location and returns it.
     */
    public int[] getViewLocation(int[] location) {
        int[] result = location == null || location.length < 2 ? new int[2] : location;
        getLocationOnScreen(result);
        return result;
    }
}
