/*
 * Tracks swipe-card widgets for app icons: a concurrent map holds item infos by appWidgetId, and a
 * ten-entry LRU cache holds their root views, built on demand from that map. fetchCardView
 * resolves a package to an item info, either from memory or by creating one from the default
 * widget class stored in the "cardstyle" shared preferences, which is also written to the
 * database. It then takes the view from the cache. Preferences map each package to its default
 * widget class; setting or removing a default first deletes that package's existing widgets from
 * the card manager and database. View release runs as MSG_RELEASE_MEM on the offload looper, while
 * icon redraws are posted to the main looper.
 */
package com.hihonor.android.launcher.cardstyle.swipecard;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.CardstyleMgr;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.AppCardAnimatorHelper;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.cardstyle.utils.ThreadSafeLruCache;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.view.AppCardRoundView;
import com.hihonor.android.launcher.cardstyle.widgetcard.WidgetUtils;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class SwipeCardMgr implements ISwipeCardMgr {
    private static final String TAG = "SwipeCardMgr";

    private static final int RELEASE_MEM_DELAY_MILLIS = 2000;

    private static final int MSG_RELEASE_MEM = 1;

    /**
     * Passed to the LRU cache as its maximum size, so at most this many card views are held before
     * the least recently used one is evicted.
     */
    private static final int MAX_CACHE_SIZE = 10;

    /**
     * Registry that createEntry reads to build views, so an id must be put here before the cache
     * can produce a view for it.
     */
    private final Map<Integer, CardstyleItemInfo> mAppWidgets = new ConcurrentHashMap<>();

    /**
     * Runs on the looper given to the constructor and handles only MSG_RELEASE_MEM; other message
     * codes are ignored.
     */
    private final Handler mOffloadHandler;

    private final Handler mUiHandler;

    private final Context mContext;

    /**
     * A get on a missing id calls createEntry, so lookups double as lazy view creation.
     */
    private final ThreadSafeLruCache<Integer, AppCardRootView> mWidgetId2HostView = new ThreadSafeLruCache<Integer, AppCardRootView>(
            MAX_CACHE_SIZE) {
        @Override
        public void onEntryRemoved(boolean evicted, Integer key, AppCardRootView oldValue,
                AppCardRootView newValue) {
            // Only capacity evictions release the widget view here; explicit removals go through
            // releaseItemView, which releases the view itself before removing the entry.
            if (evicted) {
                WidgetUtils.releaseAppWidgetView(key);
            }
        }

        @Override
        public AppCardRootView createEntry(@NonNull Integer appWidgetId) {
            // Returns null for an unregistered id, which makes fetchCardView return empty for that
            // item.
            final CardstyleItemInfo info = mAppWidgets.get(appWidgetId);
            if (info != null) {
                return CardstyleMgr.createCardRootView(info);
            }
            return null;
        }
    };

    public SwipeCardMgr(Looper looper) {
        // The application instance is captured once and later used for preferences and database
        // writes.
        mContext = LauncherApplication.getActiveInstance();
        mOffloadHandler = new Handler(looper) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case MSG_RELEASE_MEM:
                        releaseWidgetViews();
                        break;
                    default:
                        break;
                }
            }
        };
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void swipeDataUpdated() {
        // Posted to the main looper because it walks and invalidates live views; only the current
        // workspace screen and the hotseat are refreshed.
        mUiHandler.post(() -> {
            final Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return;
            }
            final ViewGroup workspace = launcher.getWorkspace();
            if (workspace == null) {
                return;
            }
            // The current screen number is used as a child index of the workspace, and the
            // instanceof check skips any child that is not a CellLayout.
            final View scrollView = workspace.getChildAt(launcher.getCurrentWorkspaceScreen());
            if (scrollView instanceof CellLayout) {
                invalidate((CellLayout) scrollView);
            }
            final Hotseat hotseat = launcher.getHotseat();
            if (hotseat != null) {
                invalidate(hotseat.getLayout());
            }
        });
    }

    /**
     * Redraws every icon in the layout whose package has widget providers; non-icon children and
     * icons without shortcut info are skipped.
     */
    private void invalidate(CellLayout layout) {
        if (layout == null) {
            return;
        }
        final ViewGroup shortcutsAndWidgets = layout.getShortcutsAndWidgets();
        if (shortcutsAndWidgets == null) {
            return;
        }
        for (int index = 0; index < shortcutsAndWidgets.getChildCount(); index++) {
            final View view = shortcutsAndWidgets.getChildAt(index);
            if (!(view instanceof BubbleTextView)) {
                continue;
            }
            final BubbleTextView bubbleTextView = (BubbleTextView) view;
            final ShortcutInfo shortcutInfo = bubbleTextView.getInfo();
            if (shortcutInfo == null) {
                continue;
            }
            // Checks only that the package offers widget providers, not that a card view is cached
            // for it.
            if (hasSwipeCard(shortcutInfo.getInfoPackageName())) {
                bubbleTextView.invalidate();
            }
        }
    }

    @Override
    public Optional<CardstyleItemInfo> fetchCardView(String packageName) {
        if (!TranslateLauncherDatabases.isCurrentUserUnlock(mContext)) {
            Logger.warn(TAG, "isCurrentUser locked.");
            return Optional.empty();
        }
        if (!CardstyleHolders.getSystemWidgetCardMgr().hasWidgetProviders(packageName)) {
            return Optional.empty();
        }
        // look up in memory, or create one from the saved default widget
        final CardstyleItemInfo itemInfo = getSwipeCardWidget(packageName);
        if (itemInfo != null) {
            // from LRU cache
            final AppWidgetHostView hostView = mWidgetId2HostView.get(itemInfo.appWidgetId);
            if (hostView != null) {
                itemInfo.setHostView(hostView);
                return Optional.of(itemInfo);
            }
        }
        return Optional.empty();
    }

    @Override
    public void resetTransientCardBackgroundInfo() {
        for (final Map.Entry<Integer, CardstyleItemInfo> entry : mAppWidgets.entrySet()) {
            final CardstyleItemInfo info = entry.getValue();
            if (info == null) {
                continue;
            }
            final AppCardRootView hostView = info.getHostView();
            if (hostView == null) {
                continue;
            }
            final AppCardRoundView cardRoundView = hostView.getAppCardRoundView();
            if (cardRoundView == null) {
                continue;
            }
            cardRoundView.updateTransientCardBackgroundInfo(new float[] {0f, 0f});
        }
    }

    @Override
    public void reApplyUi(boolean async) {
        // Dropping any queued release first leaves exactly one pending release, which then runs
        // right away on the offload looper.
        if (mOffloadHandler.hasMessages(MSG_RELEASE_MEM)) {
            mOffloadHandler.removeMessages(MSG_RELEASE_MEM);
        }
        mOffloadHandler.sendEmptyMessage(MSG_RELEASE_MEM);
    }

    /**
     * Returns the first registered info whose provider package matches, in map iteration order.
     * Otherwise it falls back to the saved default class and creates, stores and registers a new
     * info, or returns null when no default is saved.
     */
    private CardstyleItemInfo getSwipeCardWidget(String packageName) {
        CardstyleItemInfo itemInfo = null;
        for (final Map.Entry<Integer, CardstyleItemInfo> entry : mAppWidgets.entrySet()) {
            itemInfo = entry.getValue();
            if (packageName.equals(itemInfo.providerName.getPackageName())) {
                break;
            }
            // Cleared after each non-matching entry so that a full scan without a match leaves
            // null and reaches the preference fallback.
            itemInfo = null;
        }
        if (itemInfo != null) {
            return itemInfo;
        }
        // Empty string when nothing has been saved for the package, which ends the lookup with
        // null.
        final String clsName = getAppDefaultWidgetInSp(packageName);
        if (StringUtils.isEmpty(clsName)) {
            Logger.warn(TAG, packageName + " no default swipe card");
            return null;
        }
        final ComponentName componentName = new ComponentName(packageName, clsName);
        itemInfo = CardstyleHolders.getCardStyleMgr()
                .createCardItemInfo(componentName, 12);
        if (itemInfo != null) {
            // Writing to the database and registering in the map lets the next lookup for this
            // package find the info in memory instead of creating another.
            addWidget2Db(itemInfo);
            mAppWidgets.put(itemInfo.appWidgetId, itemInfo);
        }
        return itemInfo;
    }

    private void addWidget2Db(CardstyleItemInfo info) {
        Logger.info(TAG, "addWidget2Db widgetId=" + info.appWidgetId);
        ModelWriter.addItemToDatabase(LauncherApplication.getActiveInstance(), info, info.getGridCell(), false);
    }

    /**
     * Collects every registered info whose provider package equals the given one, then removes
     * each from the card manager and, when a context exists, deletes it from the database; entries
     * with a null info or provider are skipped.
     */
    private void deleteExistWidgets(String packageName) {
        final List<CardstyleItemInfo> infos = new ArrayList<>();
        for (final Map.Entry<Integer, CardstyleItemInfo> entry : mAppWidgets.entrySet()) {
            final CardstyleItemInfo info = entry.getValue();
            if (info == null) {
                continue;
            }
            final ComponentName componentName = info.providerName;
            if (componentName == null) {
                continue;
            }
            final String pkg = componentName.getPackageName();
            if (!packageName.equals(pkg)) {
                continue;
            }
            infos.add(info);
        }
        for (final CardstyleItemInfo it : infos) {
            CardstyleHolders.getCardStyleMgr().removeCardItemInfo(it);
            if (mContext != null) {
                ModelWriter.deleteItemFromDatabase(mContext, it);
            }
        }
    }

    @Override
    public void setDefaultWidget(ComponentName componentName) {
        // Existing widgets for the package are removed before the new default is force-saved, so
        // no widget built from the old default stays registered.
        deleteExistWidgets(componentName.getPackageName());
        saveDefaultWidgetInSp(componentName, true);
    }

    @Override
    public void saveDefaultWidgetInSp(ComponentName componentName, boolean force) {
        if (null == componentName) {
            return;
        }
        final String clsName = getAppDefaultWidgetInSp(componentName.getPackageName());
        if (force) {
            if (!clsName.equals(componentName.getClassName())) {
                saveDefaultWidgetInSpForce(componentName);
            }
        } else if (StringUtils.isEmpty(clsName)) {
            saveDefaultWidgetInSpForce(componentName);
        }
    }

    private void saveDefaultWidgetInSpForce(ComponentName componentName) {
        Logger.info(TAG, "saveDefaultWidgetInSpForce comp=" + componentName);
        // Preferences are keyed by package name with the widget class name as value; apply writes
        // asynchronously.
        final SharedPreferences p = mContext.getSharedPreferences("cardstyle",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = p.edit();
        editor.putString(componentName.getPackageName(), componentName.getClassName());
        editor.apply();
    }

    @Override
    public String getAppDefaultWidgetInSp(String packageName) {
        if (null == packageName) {
            return null;
        }
        final SharedPreferences p = mContext.getSharedPreferences("cardstyle",
                Context.MODE_PRIVATE);
        return p.getString(packageName, "");
    }

    @Override
    public void removeDefaultWidget(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return;
        }
        deleteExistWidgets(packageName);
        removeDefaultWidgetInSp(packageName);
    }

    private void removeDefaultWidgetInSp(String packageName) {
        if ((mContext == null) || TextUtils.isEmpty(packageName)) {
            return;
        }
        SharedPreferences pref = mContext.getSharedPreferences("cardstyle", Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        if (editor == null) {
            return;
        }
        editor.remove(packageName);
        editor.apply();
    }

    @Override
    public boolean isDefaultWidget(ComponentName componentName) {
        final String packageName = componentName.getPackageName();
        final String className = componentName.getClassName();
        return className.equals(getAppDefaultWidgetInSp(packageName));
    }

    @Override
    public void removeSwipeCardData(CardstyleItemInfo itemInfo) {
        final int widgetId = itemInfo.appWidgetId;
        // remove cache
        final CardstyleItemInfo removeObject = mAppWidgets.remove(widgetId);
        if (removeObject != null) {
            // Uses the same monitor as releaseItemView, so cache removals made by this manager do
            // not run at the same time.
            synchronized (this) {
                mWidgetId2HostView.remove(widgetId);
            }
        }
    }

    @Override
    public boolean hasSwipeCard(String packageName) {
        return CardstyleHolders.getSystemWidgetCardMgr().hasWidgetProviders(packageName);
    }

    @Override
    public void onStop() {
        // Same scheduling as reApplyUi: one pending release, queued immediately on the offload
        // looper.
        if (mOffloadHandler.hasMessages(MSG_RELEASE_MEM)) {
            mOffloadHandler.removeMessages(MSG_RELEASE_MEM);
        }
        mOffloadHandler.sendEmptyMessage(MSG_RELEASE_MEM);
    }

    @Override
    public void addAppWidget(CardstyleItemInfo info) {
        Logger.info(TAG, "addAppWidget in memory,widgetId=" + info.appWidgetId);
        // Registering the info and force-saving its provider as the package default lets a later
        // fetch rebuild the card from preferences after clear empties the map.
        mAppWidgets.put(info.appWidgetId, info);
        saveDefaultWidgetInSp(info.providerName, true);
    }

    @Override
    public void clear() {
        // Views are released before the map is cleared because the release loop reads the ids from
        // the map.
        releaseWidgetViews();
        mAppWidgets.clear();
    }

    private void releaseWidgetViews() {
        for (final Map.Entry<Integer, CardstyleItemInfo> entry : mAppWidgets.entrySet()) {
            final CardstyleItemInfo info = entry.getValue();
            releaseItemView(info);
        }
    }

    /**
     * Detaches the view from the info, releases the widget view, then drops the cache entry. That
     * removal is not an eviction, so onEntryRemoved does not release it again.
     */
    private void releaseItemView(CardstyleItemInfo itemInfo) {
        final int widgetId = itemInfo.appWidgetId;
        itemInfo.setHostView(null);
        WidgetUtils.releaseAppWidgetView(widgetId);
        synchronized (this) {
            mWidgetId2HostView.remove(widgetId);
        }
    }

    @Override
    public void addToDesktopSwipeCardWithAnim(AppCardRootView view, int[] swipeCardSize) {
        // The callback passed to the animation helper reports the swipe card as shown to
        // AbilityFormManager and returns true.
        AppCardAnimatorHelper.addToDesktopSwipeCardWithAnim(view, swipeCardSize,
                message -> {
                    AbilityFormManager.getInstance().swipeCardShow(true);
                    return true;
                });
    }
}
