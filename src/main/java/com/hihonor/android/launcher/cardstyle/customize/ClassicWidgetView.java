/*
 * A LinearLayout cell that shows a preview image, a title and a size label for either a widget
 * provider or a resolved shortcut activity. Widget binding sizes the preview, picks a background
 * for night mode, then builds the preview bitmap on the offload executor and posts it to the main
 * thread. A fresh token per bind makes late results from an earlier bind get dropped. Shortcut
 * binding loads its preview on the calling thread and clears the token. handleClick plays a bounce
 * and adds the view, whose tag holds the pending item, to the desktop; hideViewTextAndBackground
 * strips the cell before a long-press drag.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.layout.model.RectSize;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.widget.WidgetCustomizeManager;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * 类描述：经典服务widget view
 */
public class ClassicWidgetView extends LinearLayout {

    private final static String TAG = "ClassicWidgetView";

    /**
     * Duration in milliseconds of the downward move when a cell is tapped.
     */
    private static final int ADD_WIDGET_BOUNCE_DURATION = 125;

    /**
     * Duration in milliseconds of the move back to rest.
     */
    private static final int ADD_WIDGET_BOUNCE_BACK_DURATION = 100;

    /**
     * widget 名字
     */
    private CharSequence mLabel;

    // Item dimensions, formatted from spanX and spanY
    private String mDims;

    /**
     *  宽高比
     */
    private static final float PARAMETER_WIDTH_TO_HEIGHT = 2.1f;

    /**
     * Filled with two integers, the X span then the Y span.
     */
    private String mDimensionsFormatString;

    private int mAppIconSize;

    // Identifies the latest bind, so a preview loaded for an earlier item is not applied
    private Object mPreviewToken;

    public ClassicWidgetView(Context context) {
        this(context, null);
    }

    public ClassicWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here; the format string and icon size are read once per
     * view.
     */
    public ClassicWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final Resources resources = context.getResources();
        mDimensionsFormatString = resources.getString(R.string.widget_dims_format);
        mAppIconSize = resources.getDimensionPixelSize(R.dimen.cards_app_icon_size);
    }


    /**
     * 绑定AppWidgetProviderInfo 数据
     *
     * @param info    provider信息
     * @param maxWidth 最大宽度
     * @param spans  尺寸信息
     * @param manager  packagemanager
     */
    public void applyFromAppWidgetProviderInfo(AppWidgetProviderInfo info, int maxWidth, Spans spans,
                                               int widgetWidth, PackageManager manager) {
        // With null info or spans, returns before touching any view, so the cell keeps its
        // previous content.
        if (info == null || spans == null) {
            return;
        }

        final HwImageView widgetPreviewView = (HwImageView) findViewById(R.id.widget_preview);

        // 动态写宽高
        dynamicAdapterItemWidth(widgetPreviewView, widgetWidth);

        // 设置深浅背景
        adapterBackgroundDarkMode(widgetPreviewView);
        // The adapter passes -1, which leaves the max width as it was.
        if (maxWidth > -1) {
            widgetPreviewView.setMaxWidth(maxWidth);
        }

        //标签和图标适配
        if (Utilities.ATLEAST_S) {
            mLabel = GetOemName.getOemName(info.getActivityInfo(), manager);
        } else {
            mLabel = info.label;
        }
        // The spans parameter only feeds the size label; the preview uses the launcher's own spans
        // for this provider.
        final RectSize rectSize = ClassicWidgetHelper.getRectSize(info);
        Launcher launcher = Launcher.getLauncher();
        final Spans mySpans = launcher.getSpanForWidget(info);
        // Each bind stores a new token; posted results compare it on the main thread. E.g. bind A
        // then bind B: if A's task finishes later, its token no longer equals mPreviewToken, so
        // B's preview is not overwritten.
        final Object previewToken = new Object();
        mPreviewToken = previewToken;
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            // Building the preview runs off the main thread; only setting the image is posted
            // back.
            Bitmap preview = ClassicWidgetHelper.getWidgetPreview(info, mySpans, rectSize.getWidth(), rectSize.getHeight());
            if (preview != null) {
                Executors.MAIN_EXECUTOR.execute(() -> {
                    if (previewToken == mPreviewToken) {
                        widgetPreviewView.setImageBitmap(preview);
                    }
                });
            } else {
                // Fallback order: the provider's preview image, then its icon; both load on the
                // offload thread.
                Drawable previewDrawable = info.loadPreviewImage(getContext(), 0);
                if (previewDrawable == null) {
                    previewDrawable = info.loadIcon(getContext(), 0);
                }
                Drawable previewDrawableFinal = previewDrawable;
                Executors.MAIN_EXECUTOR.execute(() -> {
                    if (previewToken == mPreviewToken) {
                        widgetPreviewView.setImageDrawable(previewDrawableFinal);
                    }
                });
            }
        });
        TextView labelView = (HwTextView) findViewById(R.id.title_intro);
        // Host weather widgets get a fixed name instead of the provider label.
        if (CardUtils.isHostWeatherWidget(info.provider.getPackageName(),
                info.provider.getClassName())) {
            labelView.setText(R.string.weather_widget_default_name);
        } else {
            labelView.setText(mLabel);
        }
        final TextView sizeView = (HwTextView) findViewById(R.id.widget_dims);
        if (sizeView != null) {
            // Locale.ROOT keeps the formatted numbers the same in every locale.
            mDims = String.format(Locale.ROOT, mDimensionsFormatString, spans.getSpanX(ModelWriter.getCellCountX()),
                    spans.getSpanY(ModelWriter.getCellCountY()));
            sizeView.setText(mDims);
        }
    }

    /**
     * 绑定ResolveInfo 数据
     *
     * @param manager   PackageManager
     * @param info      resolveInfo
     * @param user      当前用户标识
     */
    public void applyFromResolveInfo(PackageManager manager, ResolveInfo info, int widgetWidth,
                                     UserHandleCompat user) {
        mLabel = GetOemName.getOemName(info, manager);

        final HwImageView preView = (HwImageView) findViewById(R.id.widget_preview);
        dynamicAdapterItemWidth(preView, widgetWidth);

        adapterBackgroundDarkMode(preView);
        // Clearing the token makes any pending widget-preview task from an earlier bind drop its
        // result, so it can't replace this shortcut preview.
        mPreviewToken = null;
        // Loaded on the calling thread, unlike the widget path.
        Bitmap preImage = ClassicWidgetHelper.getShortcutPreview(info, user);
        if (preImage != null) {
            preView.setImageBitmap(preImage);
        } else {
            preView.setImageDrawable(info.loadIcon(manager));
        }
        TextView labelView = (HwTextView) findViewById(R.id.title_intro);
        labelView.setText(mLabel);

        final TextView dimsView = (HwTextView) findViewById(R.id.widget_dims);
        if (dimsView != null) {
            // Shortcuts always show a 1 x 1 size.
            mDims = String.format(Locale.ROOT, mDimensionsFormatString, 1, 1);
            dimsView.setText(mDims);
        }
    }

    private void dynamicAdapterItemWidth(View widgetPreviewView, int widgetWidth) {
        // A width of zero means the adapter could not look up the grid width; the preview then
        // keeps its layout size.
        if (widgetPreviewView == null || widgetWidth == 0) {
            Logger.err(" image is null. ");
            return;
        }
        ViewGroup.LayoutParams params = widgetPreviewView.getLayoutParams();
        params.width = widgetWidth;
        if (RoPropConstant.IS_TABLET) {
            params.height = getContext().getResources().getDimensionPixelSize(R.dimen.widget_item_ipad_height);
        } else {
            // Height is width / 2.1, truncated, e.g. 500 gives 238; tablets use a fixed dimension
            // instead.
            params.height = (int) (widgetWidth / PARAMETER_WIDTH_TO_HEIGHT);
        }
        widgetPreviewView.setLayoutParams(params);
    }

    private void adapterBackgroundDarkMode(HwImageView image) {
        if (image == null) {
            Logger.err(" image is null. ");
            return;
        }
        // 设置图片背景(适配深浅色模式和背景色)
        if (isDarkMode(getContext())) {
            image.setBackground(getContext().getDrawable(R.drawable.ic_widget_preview_darkbg_special));
        } else {
            image.setBackground(getContext().getDrawable(R.drawable.ic_widget_preview_lightbg_special));
        }
    }

    public boolean isDarkMode(Context context) {
        // Only the night bits of uiMode are compared, so other mode bits don't affect the result.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    private Bitmap getResolveWidgetPreview(Drawable data) {
        if (mAppIconSize == 0) {
            Logger.info("ClassicWidgetView mAppIconSize = 0 ");
            return null;
        }
        Bitmap preImage = Bitmap.createBitmap(mAppIconSize, mAppIconSize, Bitmap.Config.ARGB_8888);
        GraphicUtil.renderDrawableOnBitmap(data, preImage, 1.0f
                , new Rect(0, 0, mAppIconSize, mAppIconSize), -1);
        return preImage;
    }

    /**
     * 点击添加
     */
    public void handleClick(Launcher launcher) {
        float distanceY = getResources()
                .getDimensionPixelSize(R.dimen.cards_custom_bottom_sheet_widget_translation);

        HwImageView preView = (HwImageView) findViewById(R.id.widget_preview);
        AnimatorSet bounce = new AnimatorSet();
        // Moves the preview down by the resource distance, then back to zero, with acceleration.
        ValueAnimator tyAnim = ObjectAnimator.ofFloat(preView, "translationY", distanceY);
        tyAnim.setDuration(ADD_WIDGET_BOUNCE_DURATION);
        ValueAnimator tyBounce = ObjectAnimator.ofFloat(preView, "translationY", 0);
        tyBounce.setDuration(ADD_WIDGET_BOUNCE_BACK_DURATION);
        bounce.play(tyAnim).before(tyBounce);
        bounce.setInterpolator(new AccelerateInterpolator());
        // start() does not wait for the animation, so the folder closes and the add begins while
        // the bounce plays.
        bounce.start();
        launcher.closeFolder();
        // Passes this view, whose tag the adapter set to the pending widget or shortcut item.
        WidgetCustomizeManager.getInstance().addWidgetToDesktop(launcher, this);

    }

    /**
     * 长按清理背景和标题
     */
    public void hideViewTextAndBackground() {
        // Called by the adapter's long-click before the fragment's drag animation, so only the
        // preview image stays visible; both views are checked for null.
        LinearLayout titleView = (LinearLayout) findViewById(R.id.widget_title);
        if (titleView != null) {
            titleView.setVisibility(GONE);
        }
        HwImageView widgetPreviewView = (HwImageView) findViewById(R.id.widget_preview);
        if (widgetPreviewView != null) {
            widgetPreviewView.setBackground(null);
        }

    }
}
