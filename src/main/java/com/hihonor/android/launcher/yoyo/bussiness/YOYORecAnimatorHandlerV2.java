/*
 * Implements the recommendation-animation handler by passing launcher events and lookups to the
 * animation and action plugins obtained from PluginManager, and by caching what the lookups
 * return. Both find methods store the returned pair into mCurrentAnimationInfo and mExtras, then
 * shift the coordinates by the parent view's window position. The icon size, card rect and corner
 * radius getters read that cache, so they give non-default values only after a successful find and
 * before clearCurrentAnimationInfo. getScreenIds supplies the visible screen ids to the plugin
 * lookups. Several interface methods return a fixed false or null.
 */
package com.hihonor.android.launcher.yoyo.bussiness;

import android.content.Context;
import android.graphics.Rect;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.pdk.view.IAnimationInfo;
import com.hihonor.android.launcher.pdk.view.IAppView;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * yoyo推荐动效相关的具体业务实现（v2）
 */
public class YOYORecAnimatorHandlerV2 implements IYOYORecAnimationHandler {

    /**
     * Extras map returned with the last found animation; the keys read here are "iconSize",
     * "cardRect", "cardCornerRadius", "parentView" and "screenId". It is null until a find
     * succeeds and again after clearCurrentAnimationInfo.
     */
    public Map<String, Object> mExtras;

    /**
     * Animation info from the last successful find; the view-based getters compare their argument
     * with its view by identity to decide whether mExtras applies to that view.
     */
    public IAnimationInfo mCurrentAnimationInfo;

    @Override
    public boolean checkCurrentPackageIsYOYOApp(View v) {
        // Only a BubbleTextView with a non-null parent layout counts; every other view type
        // returns false.
        if (v instanceof BubbleTextView) {
            BubbleTextView btv = (BubbleTextView) v;
            if (btv.getParentLayout() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkCurrentPackageIsYOYOApp(ShortcutInfo itemInfo) {
        return false;
    }

    @Override
    public void handleClickApp(View v) {
        if (!(v instanceof BubbleTextView)) {
            return;
        }
        BubbleTextView bv = (BubbleTextView) v;
        ShortcutInfo itemInfo;
        // Icons inside a parent layout are reported as clicks on the recommended app; other icons
        // ask the plugin to invalidate the opened element instead.
        if (bv.getParentLayout() != null) {
            itemInfo = bv.getInfo();
            clickYOYOAppNotifyYOYO(v, itemInfo);
        } else {
            itemInfo = bv.getInfo();
            // Nothing is sent for dock-recent icons or icons without info.
            if (itemInfo != null && !bv.isDockRecent()) {
                String packageName = itemInfo.getInfoPackageName();
                clickNonYOYOAppNotifyYOYO(v, packageName, itemInfo.getUserHandle());
            }
        }
    }

    public static void clickYOYOAppNotifyYOYO(View v, ShortcutInfo itemInfo) {
        if (itemInfo == null) {
            return;
        }
        // Does nothing when no action plugin is present; the third argument is always an empty
        // string.
        PluginManager.getAction().ifPresent(action -> action.onClicked(itemInfo, v, ""));
    }

    public static void clickNonYOYOAppNotifyYOYO(View view, String packageName, UserHandle userHandle) {
        if (view == null) {
            return;
        }
        // A null userHandle is sent as 0; otherwise its hashCode is passed as the user value.
        PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getAnimation).ifPresent(
                iAnimation -> iAnimation.invalidateOpenedElement(view, packageName, userHandle == null ? 0 : userHandle.hashCode())
        );
    }

    @Override
    public boolean comparePackageName(String packageName, UserHandle userHandle) {
        return false;
    }

    @Override
    public View findAppByPackageInfo(String packageName, UserHandle userHandle) {
        // The plugin is queried with a false flag and the result is not cached. A view is returned
        // only when it is an IAppView inside a parent layout.
        Pair<IAnimationInfo, Map<String, Object>> pair = PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getAnimation).map(
                            iAnimation -> iAnimation.findAnimationFromYoYoOpenedElement(
                        getScreenIds(), packageName, userHandle, false)).orElse(null);
        if (pair != null && pair.first != null) {
            View view = pair.first.getView();
            if (view instanceof IAppView && ((IAppView) view).getParentLayout() != null) {
                return view;
            }
        }
        return null;
    }

    @Override
    public void clearCurrentAnimationInfo() {
        mCurrentAnimationInfo = null;
        mExtras = null;
    }

    @Override
    public void checkReturnHomeIsYOYO(String packageName) {

    }

    @Override
    public boolean isNeedApplyCardAnim(IAnimationInfo animationInfo) {
        if (animationInfo == null || animationInfo.getView() == null) {
            return false;
        }
        return animationInfo.getView().getTag() instanceof AbsRecommendHostView;
    }

    @Override
    public boolean isNeedInitInputObserver(String packageName, UserHandle userHandle) {
        // Returns false for an empty package or MAGIC_SDK_INT below 35 without calling the plugin,
        // and also returns false when the plugin is absent.
        if (TextUtils.isEmpty(packageName) || Build.VERSION.MAGIC_SDK_INT < 35) {
            return false;
        }
        return PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getAnimation).map(
            iAnimation -> iAnimation.isNeedInitInputObserver(getScreenIds(), packageName, userHandle)
        ).orElse(false);
    }

    @Override
    public int getYOYOReturnIconSize(View view, int defaultIconSize) {
        int iconSize = defaultIconSize;
        // The override applies only when the view is the same object as the cached animation's
        // view. Example: with default 96, an "iconSize" of 0 or a negative value falls back to 96,
        // and a missing key also yields 96.
        if ((view instanceof BubbleTextView)
            && mCurrentAnimationInfo != null && view == mCurrentAnimationInfo.getView()
            && mExtras != null) {
            iconSize = (int) mExtras.getOrDefault("iconSize", defaultIconSize);
            iconSize = iconSize > 0 ? iconSize : defaultIconSize;
        }
        return iconSize;
    }

    @Override
    public Rect getCardRect(View view) {
        Rect rect = null;
        // Reads only the cached extras; the view argument is not consulted. Returns null unless a
        // Rect is stored under "cardRect".
        if (mExtras != null && mExtras.get("cardRect") instanceof Rect) {
            rect = (Rect) mExtras.get("cardRect");
        }
        return rect;
    }

    @Override
    public float getCardOutlineRadius(IAnimationInfo animationInfo) {
        float radius = 0f;
        // Matches the cached info by reference, so an equal but distinct info object yields 0.
        if (mCurrentAnimationInfo == animationInfo && mExtras != null) {
            radius = (float) mExtras.getOrDefault("cardCornerRadius", 0.0f);
        }
        return radius;
    }

    @Override
    public float getCardOutlineRadius(View view) {
        float radius = 0f;
        // View variant: matches against the cached info's view; radius stays 0 when nothing is
        // cached.
        if (mCurrentAnimationInfo != null && view == mCurrentAnimationInfo.getView() && mExtras != null) {
            radius = (float) mExtras.getOrDefault("cardCornerRadius", 0.0f);
        }
        return radius;
    }

    @Override
    public boolean isSnapToScreen(String packageName, UserHandle userHandle) {
        return false;
    }

    @Override
    public IAnimationInfo getYOYORecommendAnimationByOldWay(View view, String packageName, UserHandle userHandle) {
        return null;
    }

    @Override
    public IAnimationInfo findAnimFromYoYoOpenedElements(String packageName, UserHandle userHandle, boolean isImagineAnim) {
        Pair<IAnimationInfo, Map<String, Object>> pair = PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getAnimation).map(
                            iAnimation -> iAnimation.findAnimationFromYoYoOpenedElement(
                                        getScreenIds(), packageName, userHandle, false)).orElse(null);
        // On success, replaces the cache and offsets the coordinates. On failure the previous
        // cache is left as it was, so the getters keep returning its values.
        if (pair != null && pair.first != null) {
            mCurrentAnimationInfo = pair.first;
            mExtras = pair.second;
            adjustAnimationInfo(mCurrentAnimationInfo, mExtras);
            return pair.first;
        } else {
            return null;
        }
    }

    /**
     * Returns null when the launcher or workspace is unavailable; otherwise returns one or two
     * screen ids with no duplicates.
     */
    public final List<Long> getScreenIds() {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getWorkspace() != null) {
            long currentPageId;
            long mainPageId;
            List<Long> ids = new ArrayList<>(2);
            Workspace workspace = launcher.getWorkspace();
            int currentPage = workspace.getCurrentScreen();
            // 是否是rtl样式顺序
            boolean isRtl = RtlUtil.isRtl(launcher.getResources());
            // The main id comes from the RTL-adapted index of the current page.
            mainPageId = workspace.getScreenIdByIndexAdaptRtl(currentPage);
            currentPageId = mainPageId;
            
            if (LayoutUtil.isTwoColumnLayout()) {
                int secondScreen = currentPage + 1;
                int pageCount = workspace.getPageCount();
                // In a two-column layout, an even current page with a following page adds its
                // partner. Example: LTR, page 2 of 5 gives secondScreen 3 and ids for 2 and 3; RTL
                // uses the raw index 4 - 3 = 1.
                if (currentPage % 2 == 0 && secondScreen < pageCount) {
                    if (isRtl) {
                        int maxScreen = pageCount - 1;
                        currentPageId = workspace.getScreenIdByIndex(maxScreen - secondScreen);
                    } else {
                        currentPageId = workspace.getScreenIdByIndexAdaptRtl(secondScreen);
                    }
                }
            }
            ids.add(mainPageId);
            // The second id is added only when it differs from the main id, so a single-page case
            // yields one entry.
            if (mainPageId != currentPageId) {
                ids.add(currentPageId);
            }
            return ids;
        }
        return null;
    }

    @Override
    public IAnimationInfo findAnimFromCurScreenYoYo(String packageName, UserHandle userHandle) {
        Pair<IAnimationInfo, Map<String, Object>> pair = PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getAnimation).map(
            iAnimation -> iAnimation.findAnimationFromCurrentPageYoYo(getScreenIds(), packageName, userHandle)).orElse(null);
        if (pair != null && pair.first != null) {
            mCurrentAnimationInfo = pair.first;
            mExtras = pair.second;
            adjustAnimationInfo(mCurrentAnimationInfo, mExtras);
            return pair.first;
        } else {
            return null;
        }
    }

    /*
     * 将动效坐标加上父布局（parentView）的位置
     */
    public final void adjustAnimationInfo(IAnimationInfo animInfo, Map<String, Object> extras) {
        // Returns unchanged when the extras, the info or "parentView" is missing. Each call adds
        // the offset again, so it must run once per freshly found info.
        if (extras == null || animInfo == null) {
            return;
        }
        View parentLayout = (View) extras.get("parentView");
        if (parentLayout == null) {
            return;
        }
        // Index 0 of the location is added to x and index 1 to y.
        int[] locationInWindow = CardstyleUtils.getChildViewLocation(parentLayout);
        animInfo.setX(animInfo.getX() + locationInWindow[0]);
        animInfo.setY(animInfo.getY() + locationInWindow[1]);

        // 查找双列信息
        if (animInfo instanceof ExitAppAnimationMananger.AnimationInfo) {
            // A screenId of -1, the default, skips the check. The second-screen flag is only ever
            // set to true here and never reset.
            long curScreenId = (long) extras.getOrDefault("screenId", -1L);
            Context context = Launcher.getLauncher();
            if (curScreenId != -1L && context != null && LayoutUtil.isTwoColumnLayout()) {
                if (LayoutUtil.isCurrentRightScreen(curScreenId, RtlUtil.isRtl(context.getResources()))) {
                    ((ExitAppAnimationMananger.AnimationInfo) animInfo).setSecondScreen(true);
                }
            }
        }
    }

    @Override
    public void openLauncherCardWidgetId(int appWidgetId, String packageName, UserHandle userHandle) {
        // No-op when the animation plugin is absent.
        PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getAnimation).ifPresent(
                iAnimation -> iAnimation.openLauncherCardWidgetId(appWidgetId, packageName, userHandle)
        );
    }

    @Override
    public View openLauncherCardView(View cardView, String packageName, UserHandle userHandle) {
        // Returns null for a null card view or an empty package, and also when the plugin is
        // absent or returns null.
        if (cardView == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        return PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getAnimation).map(
                iAnimation -> iAnimation.openLauncherCardView(cardView, packageName, userHandle)
        ).orElse(null);
    }


}
