/*
 * Turns widget RemoteViews updates that carry capsule extra data into WidgetData: a main title, an
 * icon name, an icon drawable and a package name. That data is pushed to stack item views
 * registered by host widget id. Views are held by weak reference. When no view is registered for
 * an id, the update's icon is loaded and the data goes into a cache that callers read with
 * getWidgetDataFromCache, and registering or unregistering a view drops that id's cached entry.
 * When a view is registered, the icon is loaded only if its name changed or the view has no image,
 * and the view is notified only if the icon or title differs. Icons and strings are looked up by
 * name in the widget package's own resources through a restricted package context.
 */
package com.hihonor.android.launcher.card;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.plugin.service.base.InteractionDisplayImpl;
import com.hihonor.android.widget.RemoteViewsEx;
import com.hihonor.plugin.launcher.IInteractionDisplay;
import com.hihonor.plugin.launcher.cardstack.IStackItemView;
import com.hihonor.plugin.launcher.cardstack.IStackViewWidgetUpdate;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WidgetUpdateManager {
    public static class Holder {
        /**
         * Created when Holder is first initialized, which the first getInstance call triggers.
         */
        public static WidgetUpdateManager INSTANCE = new WidgetUpdateManager();
    }

    public static WidgetUpdateManager getInstance() {
        return Holder.INSTANCE;
    }

    public static final WidgetData EMPTY_WIDGET_DATA = new WidgetData();

    /**
     * Keyed by host widget id. Weak references keep the map from holding views alive, but the
     * entry for a collected view stays until it is unregistered.
     */
    public final Map<Integer, WeakReference<IStackItemView>> observers = new ConcurrentHashMap<>();
    /**
     * Holds data only for widget ids that had no registered view when their update arrived.
     */
    public final Map<Integer, WidgetData> widgetDataCache = new ConcurrentHashMap<>();

    /**
     * 注册 widget 更新观察者
     *
     * @param observer observer
     */
    public void register(IStackItemView observer) {
        if (observer == null) {
            return;
        }
        Logger.info("WidgetUpdateManager", "register view: " + observer.getHostWidgetId());
        // A second view registered for the same id replaces the first. The cached entry is dropped
        // because updates for this id now go to the view directly.
        this.observers.put(observer.getHostWidgetId(), new WeakReference<>(observer));
        widgetDataCache.remove(observer.getHostWidgetId());
    }

    /**
     * 移除 widget 更新观察者
     *
     * @param observer observer
     */
    public void unregister(IStackItemView observer) {
        if (observer == null) {
            Logger.warn("WidgetUpdateManager", "unregister view is null");
            return;
        }
        // Removes the entry for this observer's id, whichever view that entry currently
        // references.
        unregister(observer.getHostWidgetId());
    }

    /**
     * 移除 widget 更新观察者
     *
     * @param widgetId widgetId
     */
    public void unregister(int widgetId) {
        Logger.info("WidgetUpdateManager", "unregister: " + widgetId);
        this.observers.remove(widgetId);
        this.widgetDataCache.remove(widgetId);
    }

    /**
     * Scans RemoteViewsEx's public methods by name on every call. getWidgetData returns null when
     * getHnExtraData is missing.
     */
    public static boolean checkMethodExist() {
        Method[] methodList = RemoteViewsEx.class.getMethods();
        for (Method m : methodList) {
            if (m.getName().equals("getHnExtraData")) {
                return true;
            }
        }
        return false;
    }

    /**
     * widget 更新时转换成 WidgetData 并且通知更新观察者
     *
     * @param widgetId widgetId
     * @param rv rv
     */
    public void onUpdate(int widgetId, RemoteViews rv) {
        // Passes false so the icon is not loaded here; readIconAndUpdaeCacheIfNeed decides whether
        // loading is needed.
        WidgetData widgetData = getWidgetData(widgetId, rv, false);
        if (widgetData == null) {
            // 不做处理.
            Logger.info("WidgetUpdateManager", "onUpdate no valid CapsuleData: " + widgetId);
            return;
        }

        Logger.info("WidgetUpdateManager", "onUpdate: " + widgetId);
        // 读取 icon 并更新缓存
        readIconAndUpdaeCacheIfNeed(widgetId, widgetData);
        // 通知 observer 更新
        notifyObservers(widgetData);
    }

    /**
     * Has three outcomes. With no registered view, it loads the icon and caches the data. With a
     * collected view, it does nothing and the icon stays null. With a live view, it loads the icon
     * only when isIconSame is false. It does not cache anything when a view is registered.
     */
    public final void readIconAndUpdaeCacheIfNeed(int widgetId, WidgetData widgetDateInUpdate) {
        WeakReference<IStackItemView> viewRef = observers.get(widgetId);
        if (viewRef == null) {
            Logger.info("WidgetUpdateManager", "readIconIfNeed when not present, update cache: " + widgetId);
            // widget 没有展开, 更新到缓存
            widgetDateInUpdate.setIcon(getIcon(widgetDateInUpdate.getPackageName(),
                widgetDateInUpdate.getIconName()));
            updateCache(widgetDateInUpdate);
            return;
        }

        IStackItemView observer = viewRef.get();
        if (observer == null) {
            return;
        }
        if (isIconSame(widgetDateInUpdate, observer)) {
            return;
        }
        Logger.info("WidgetUpdateManager", "readIconIfNeed: " + widgetId + ": "
            + widgetDateInUpdate.getIconName() + " != " + observer.getCapsuleIconName());
        Drawable icon = getIcon(widgetDateInUpdate.getPackageName(), widgetDateInUpdate.getIconName());
        widgetDateInUpdate.setIcon(icon);
    }

    // 不需要再比较主标题.
    public final boolean isIconSame(WidgetData capsuleDataInCache, IStackItemView view) {
        return TextUtils.equals(capsuleDataInCache.getIconName(), view.getCapsuleIconName())
            && view.getCapsuleImage() != null;
    }

    /**
     * True only when the view's content is a String equal to mainContent. For example, "Music"
     * against "Music" gives true, but a view holding a TextView always gives false, which leads to
     * a notify.
     */
    public final boolean isTitleSame(WidgetData capsuleDataInCache, IStackItemView view) {
        if ((view.getCapsuleInfoContent() instanceof String)
                && TextUtils.equals(capsuleDataInCache.getMainContent(), (String) view.getCapsuleInfoContent())) {
            return true;
        }
        return false;
    }

    /**
     * 读取 widget 数据
     *
     * @param widgetId widgetId
     * @return WidgetData
     */
    public WidgetData getWidgetDataFromCache(int widgetId) {
        // Returns null for ids never cached, or cleared by register or unregister.
        return widgetDataCache.get(widgetId);
    }

    /**
     * 获取某个widget 的数据
     *
     * @param widgetId widgetId
     * @param rv rv
     * @return getWidgetData
     */
    public static WidgetData getWidgetData(int widgetId, RemoteViews rv) {
        // The public two-argument form always loads the icon drawable eagerly.
        return getWidgetData(widgetId, rv, true);
    }

    public static WidgetData getWidgetData(int widgetId, RemoteViews rv, boolean needReadIcon) {
        if (!checkMethodExist()) {
            Logger.warn("WidgetUpdateManager", "getHnExtraData method not exist");
            return null;
        }

        if (rv == null) {
            Logger.warn("WidgetUpdateManager", "getWidgetData error: views is null");
            return null;
        }

        // The extra data must be a CapsuleData; anything else, including null, yields null.
        Parcelable parcelable = RemoteViewsEx.getHnExtraData(rv);
        if (!(parcelable instanceof CapsuleData)) {
            Logger.warn("WidgetUpdateManager", widgetId + " capsule data is null");
            return null;
        }

        IInteractionDisplay.CapsuleDataEx capsuleData =
            InteractionDisplayImpl.convertCapsuleDataEx((CapsuleData) parcelable);
        // The RemoteViews package is later used to resolve icon resources by name.
        String pkgName = rv.getPackage();
        return getWidgetData(widgetId, capsuleData, pkgName, needReadIcon);
    }

    /**
     * 获取 widget 数据，并读取 icon.
     *
     * @param widgetId widgetId
     * @param capsuleData capsuleData
     * @param pkgName    pkgName
     * @return WidgetData
     */
    public static WidgetData getWidgetData(int widgetId, IInteractionDisplay.CapsuleDataEx capsuleData,
            String pkgName) {
        return getWidgetData(widgetId, capsuleData, pkgName, true);
    }

    public static WidgetData getWidgetData(int widgetId, IInteractionDisplay.CapsuleDataEx capsuleData,
            String pkgName, boolean needReadIcon) {
        // Returns null without building anything if either the capsule data or the package is
        // missing.
        if (capsuleData == null || pkgName == null) {
            return null;
        }

        Logger.info("WidgetUpdateManager",
                "widget getWidgetData: " + capsuleData + "; package=" + pkgName + "widget capsule icon: "
                        + capsuleData.getIcon());
        WidgetData widgetData = new WidgetData();
        widgetData.setWidgetId(widgetId);

        // 获取最新的胶囊主标题，优先 String, 其次 RemoteViews
        if (capsuleData.getMainContent() != null && capsuleData.getMainContent().length > 0) {
            widgetData.setMainContent(capsuleData.getMainContent()[0]);
        } else {
            setWidgetDataFromView(capsuleData, widgetData);
        }

        // 获取最新的胶囊 icon
        String iconName = capsuleData.getIcon();
        widgetData.setIconName(iconName);
        widgetData.setPackageName(pkgName);
        // When needReadIcon is false the icon stays null until a caller sets it.
        if (needReadIcon) {
            // 获取最新的胶囊 icon.
            widgetData.setIcon(getIcon(pkgName, iconName));
        }

        return widgetData;
    }

    /**
     * Inflates the main content RemoteViews against the launcher with no parent. The result is
     * kept only if it is a TextView; otherwise mainContentView stays null, and
     * getMainContentObject then returns null.
     */
    public static void setWidgetDataFromView(IInteractionDisplay.CapsuleDataEx capsuleData, WidgetData widgetData) {
        Launcher launcher = Launcher.getLauncher();
        RemoteViews mainRemoteObject = capsuleData.getMainContentRemoteViews();
        if (mainRemoteObject == null) {
            Logger.err("WidgetUpdateManager", "mainRemoteObject is null");
            return;
        }
        View mainContentView = mainRemoteObject.apply(launcher, null);
        if (!(mainContentView instanceof TextView)) {
            Logger.info("WidgetUpdateManager", "mainContentView is not TextView.");
            return;
        }
        widgetData.setMainContentView(mainContentView);
        Logger.info("WidgetUpdateManager", "getMainContentRemoteViews from CapsuleData");
    }

    public final void updateCache(WidgetData newCapsuleData) {
        // compute always returns the new data, so any existing entry for the id is replaced
        // outright.
        widgetDataCache.compute(newCapsuleData.getWidgetId(), (k, v) -> {
            Logger.info("WidgetUpdateManager", "updateIfPresent: " + k);
            return newCapsuleData;
        });
    }

    public final void notifyObservers(WidgetData capsuleData) {
        if (capsuleData == null) {
            return;
        }

        WeakReference<IStackItemView> weakRef = observers.get(capsuleData.getWidgetId());
        if (weakRef == null) {
            Logger.warn("WidgetUpdateManager", capsuleData.getWidgetId() + " view not exist");
            return;
        }

        IStackItemView view = weakRef.get();
        if (view == null) {
            Logger.warn("WidgetUpdateManager", capsuleData.getWidgetId() + " view is null");
            return;
        }
        // The update is skipped only when both the icon and the title match what the view already
        // shows.
        if (isIconSame(capsuleData, view)
            && isTitleSame(capsuleData, view)) {
            Logger.info("WidgetUpdateManager", capsuleData.getWidgetId() + " not need notify");
            return;
        }

        Logger.info("WidgetUpdateManager", observers.size() + " notifyObservers: " + capsuleData.getWidgetId());

        // Sets the icon name and content on the view before calling notifyCapsuleDataChanged, so
        // the view reads the new values.
        view.setCapsuleIconName(capsuleData.getIconName());
        view.setCapsuleInfo(capsuleData.getIcon(), capsuleData.getMainContentObject());
        view.notifyCapsuleDataChanged();
    }

    /**
     * Returns null for an empty package or icon name, a missing launcher, an unknown package, or a
     * failed lookup. getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
     * Resources.NotFoundException, which is caught.
     */
    public static Drawable getIcon(String packageName, String iconName) {
        Launcher launcher = Launcher.getLauncher();
        if (TextUtils.isEmpty(packageName) || launcher == null
            || TextUtils.isEmpty(iconName)) {
            Logger.err("WidgetUpdateManager", "getIcon error: packageName or context is null");
            return null;
        }

        try {
            Context ctx = launcher.createPackageContext(packageName, Context.CONTEXT_RESTRICTED);
            if (ctx == null || ctx.getResources() == null) {
                Logger.err("WidgetUpdateManager", "getIcon error: context or resource is null");
                return null;
            }
            int iconId = ctx.getResources().getIdentifier(iconName, "drawable", packageName);
            return ctx.getDrawable(iconId);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err("WidgetUpdateManager", "getIcon error: " + e.getMessage());
        } catch (Resources.NotFoundException e) {
            Logger.err("WidgetUpdateManager", "getIcon error: " + e.getMessage());
        } catch (Exception e) {
            Logger.err("WidgetUpdateManager", "getIcon error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Works like getIcon but resolves a "string" resource. An unknown name also ends in a caught
     * Resources.NotFoundException and a null result.
     */
    public static String getString(String packageName, String stringName) {
        Launcher launcher = Launcher.getLauncher();
        if (TextUtils.isEmpty(packageName) || launcher == null
            || TextUtils.isEmpty(stringName)) {
            Logger.err("WidgetUpdateManager", "getString error: packageName or context is null");
            return null;
        }

        try {
            Context ctx = launcher.createPackageContext(packageName, Context.CONTEXT_RESTRICTED);
            if (ctx == null || ctx.getResources() == null) {
                Logger.err("WidgetUpdateManager", "getString error: context or resource is null");
                return null;
            }
            int stringId = ctx.getResources().getIdentifier(stringName, "string", packageName);
            return ctx.getString(stringId);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err("WidgetUpdateManager", "getString error: " + e.getMessage());
        } catch (Resources.NotFoundException e) {
            Logger.err("WidgetUpdateManager", "getString error: " + e.getMessage());
        } catch (Exception e) {
            Logger.err("WidgetUpdateManager", "getString error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Holds either a plain-text title or an inflated title view, alongside the icon name, the
     * loaded drawable and the owning package.
     */
    public static class WidgetData implements IStackViewWidgetUpdate.IWidgetData {
        public int widgetId;
        public String mainContent; // mainContent String
        public Object mainContentView; // mainContent RemoteViews
        public Drawable icon;
        public String iconName;
        public String packageName;

        public void setMainContentView(Object mainContentView) {
            this.mainContentView = mainContentView;
        }

        @Override
        public Object getMainContentObject() {
            // Prefers the string title over the view. For example, "Timer" is returned even when a
            // TextView was also set.
            return this.mainContent != null ? this.mainContent : this.mainContentView;
        }

        @Override
        public int getWidgetId() {
            return widgetId;
        }

        public void setWidgetId(int widgetId) {
            this.widgetId = widgetId;
        }

        @Override
        public String getMainContent() {
            return mainContent;
        }

        public void setMainContent(String mainContent) {
            this.mainContent = mainContent;
        }

        @Override
        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * Returns null when no view is registered for the id or the registered view has been
     * garbage-collected.
     */
    public IStackItemView get(int widgetId) {
        WeakReference<IStackItemView> viewRef = observers.get(widgetId);
        Logger.info("WidgetUpdateManager", "get widgetId=" + widgetId + "; viewRef=" + viewRef);
        return viewRef != null ? viewRef.get() : null;
    }
}
