/*
 * A LinearLayout holding the ability form that implements the dynamic-blur background hooks. A
 * bitmap refresh draws the whole view into the caller's canvas, and updateBlurBackground only
 * logs. A drag view gets background blur shaped with the corner radius of the round view inside
 * the current card's host view.
 */
package com.hihonor.android.launcher.cardstyle.Abilityform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.DragView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ability.IDynamicBlurBackground;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.view.AppCardRoundView;

public class AbilityFormView extends LinearLayout implements IDynamicBlurBackground {
    private static final String TAG = "AbilityFormView";

    public AbilityFormView(Context context) {
        super(context);
    }

    public AbilityFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbilityFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbilityFormView(
            Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void updateBlurBackground() {
        Logger.info(TAG, "updateBlurBackground");
    }

    @Override
    public void refreshViewBitmap(Canvas canvas) {
        if (canvas == null) {
            Logger.err(TAG, "refreshViewBitmap, canvas is null");
            return;
        }
        draw(canvas);
    }

    @Override
    public void trySettingDragViewBackgroundDynamicBlur(DragView dragView) {
        if (dragView == null) {
            Logger.err(TAG, "trySettingDragViewBackgroundDynamicBlur, dragView is null");
            return;
        }
        CardstyleItemInfo cardstyleItemInfo =
                AbilityFormManager.getInstance().getCardWidgetInfo();
        if (null == cardstyleItemInfo) {
            Logger.err(TAG, "trySettingDragViewBackgroundDynamicBlur, cardstyleItemInfo is null");
            return;
        }
        AppCardRootView rootView = cardstyleItemInfo.getHostView();
        if (null == rootView) {
            Logger.err(TAG, "trySettingDragViewBackgroundDynamicBlur, appCardRootView is null");
            return;
        }

        AppCardRoundView appCardRoundView = rootView.getAppCardRoundView();
        if (null == appCardRoundView) {
            Logger.err(TAG, "trySettingDragViewBackgroundDynamicBlur, appCardRoundView is null");
            return;
        }

        // The blur covers the drag view's initial size from its origin and uses the card's corner
        // radius, so the corners match. The result of viewDynamicBlur is stored as the drag view's
        // blur flag.
        Rect rect = new Rect(0, 0, dragView.getInitWidth(), dragView.getInitHeight());
        dragView.setIsBackgroundDynamicBlur(
                CardDynamicBlurUtils.viewDynamicBlur(dragView,
                        rect, appCardRoundView.getRadius()));
    }
}
