/*
 * Drives the grid in which the user picks apps for the power-save home screen, from a sorted list
 * of all apps, with picks capped at a count the caller supplies. Which positions are selected is
 * kept in a BitSet indexed by grid position. A list of selected items is kept in step with it, and
 * so is the selected count. On vertical inward-fold devices a second list holds only those picks
 * that are allowed on the outside screen, checked against a component set built once at
 * construction. A tap goes through the click listener set in getView to the caller's
 * OnItemClickListener. changeState flips one position and rebinds just that cell if it is on
 * screen.
 */
package com.hihonor.android.launcher.powersavemode;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.outsidelauncher.OutsideEditAppList;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import com.hihonor.android.widget.HwGridView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PowerSaveModeAddAdapter extends BaseAdapter {
    private static final String TAG = "PowerSaveModeAddAdapter";
    private static final String INVALID_CLASS = "invalid";
    private Context mContext;

    private OnItemClickListener mListener;

    /**
     * Number of set bits in mSelectedRecords, raised and lowered only by changeState and compared
     * against mNoAppCount.
     */
    private int mSelectedCount = 0;

    /**
     * Upper limit on selections, given by the constructor; changeState refuses to add once
     * mSelectedCount reaches it.
     */
    private int mNoAppCount = 0;

    private List<PowerSaveItemInfo> mAllAppsList = new CopyOnWriteArrayList<>();

    /**
     * One bit per position in mAllAppsList, where a set bit means selected; recreated by init, so
     * positions stay valid only for the list loaded then.
     */
    private BitSet mSelectedRecords;

    private List<PowerSaveItemInfo> mSelectedAppsList = new ArrayList<>();

    private Drawable mSelectedLabel;

    private Drawable mUnSelectedLabel;

    private HwGridView mGrid;

    /**
     * The last warning toast is kept so that a new one can cancel it first instead of queuing
     * behind it.
     */
    private Toast toast;

    /**
     * The picks that are also in outsideAllApp; only filled on vertical inward-fold devices.
     */
    private List<PowerSaveItemInfo> mOutsideSelectedAppsList
            = new ArrayList<>();

    /**
     * Components that may appear on the outside screen; stays empty on other devices.
     */
    private HashSet<ComponentName> outsideAllApp = new HashSet<ComponentName>();

    public PowerSaveModeAddAdapter(Context ctx, OnItemClickListener listener,
                                   HwGridView grid, int count) {
        mContext = ctx;
        mListener = listener;
        mGrid = grid;
        mNoAppCount = count;
        initOutsideAllAppList();
        init();
    }

    /**
     * Reads the external-screen app config through reflection, since its elements are raw Objects.
     * An entry is used only if isExtSupported returns true. An entry with a class name goes
     * straight into outsideAllApp. An entry with only a package is queued under the INVALID_CLASS
     * placeholder, and the shortcuts that OutsideEditAppList returns for those entries supply the
     * real components.
     */
    private void initOutsideAllAppList() {
        if (!PowerSaveLauncherModel.mVerticalInwardFoldDevice) {
            return;
        }
        List outsideApps = FoldableState.getExtScreenAppConfig(0);
        List<ComponentName> componentNames = new ArrayList<ComponentName>();
        if (outsideApps != null) {
            for (Object app : outsideApps) {
                boolean supported = getInvokeBoolean("isExtSupported", app);
                String packageName = getInvokeString("getPackageName", app);
                String cls = getInvokeString("getClassName", app);
                if (supported) {
                    // The log text always reads "Load null failed", because packageName is null
                    // here.
                    if (packageName == null) {
                        Logger
                                .err(TAG, "Load " + packageName
                                + " failed: PackageName is null");
                        continue;
                    }
                    if (TextUtils.isEmpty(cls)) {
                        componentNames.add(new ComponentName(packageName, INVALID_CLASS));
                        continue;
                    } else {
                        outsideAllApp.add(new ComponentName(packageName, cls));
                    }
                }
            }
        }
        // This runs even when the config was null, in which case componentNames is empty.
        List<ShortcutInfo> outsideApp = OutsideEditAppList.getInstance()
                .findApplicationInfoWithComponentName(componentNames);
        for (ShortcutInfo item : outsideApp) {
            // Null shortcuts from the lookup are skipped rather than dereferenced.
            if (item == null) {
                continue;
            }
            String packageName = item.getComponent().getPackageName();
            String cls = item.getComponent().getClassName();
            outsideAllApp.add(new ComponentName(packageName, cls));
        }
    }

    /**
     * A failed reflective call or a non-Boolean result counts as false, so such entries are
     * treated as unsupported.
     */
    private boolean getInvokeBoolean(String methodName, Object object) {
        Object result = getInvoke(methodName, object);
        if (result == null || result.getClass() != Boolean.class) {
            return false;
        }
        return (boolean) result;
    }

    /**
     * Returns null both on failure and for a non-String result, so callers cannot tell a missing
     * method from a null value.
     */
    private String getInvokeString(String methodName, Object object) {
        Object result = getInvoke(methodName, object);
        if (result == null || result.getClass() != String.class) {
            return null;
        }
        return (String) result;
    }

    /**
     * Calls a public no-argument method by name. Missing methods, access errors and exceptions
     * thrown inside the method all yield null. object must be non-null, because getClass is called
     * on it directly.
     */
    private Object getInvoke(String methodName, Object object) {
        try {
            Method method = object.getClass().getMethod(methodName);
            return method.invoke(object);
        } catch (IllegalAccessException | NoSuchMethodException
                | InvocationTargetException internalException) {
            return null;
        }
    }

    /**
     * Returns the live set, so changes made by the caller affect the checks in changeState.
     */
    public HashSet<ComponentName> getOutsideAllApp() {
        return outsideAllApp;
    }

    /**
     * Reloads the app list and clears every selection record. Calling it again resets the grid to
     * nothing selected.
     */
    public void init() {
        mAllAppsList = PowerSaveLauncherModel.getUnmodifiableSortedAllAppList();
        mSelectedLabel = mContext.getResources().getDrawable(R.drawable.select_ok);
        // Each badge drawable is replaced by its theme-tinted version.
        mSelectedLabel = Utilities.getColorfulThemeDrawable(mContext, mSelectedLabel, true);
        mUnSelectedLabel = mContext.getResources().getDrawable(R.drawable.select_not_ok);
        mUnSelectedLabel = Utilities.getColorfulThemeDrawable(mContext, mUnSelectedLabel, true);
        mSelectedAppsList.clear();
        mOutsideSelectedAppsList.clear();
        mSelectedCount = 0;
        // The size is only an initial capacity hint; the BitSet grows if a higher bit is set.
        mSelectedRecords = new BitSet(mAllAppsList.size());
    }

    @Override
    public int getCount() {
        return mAllAppsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllAppsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An out-of-range position or a null entry returns convertView unchanged, which may be
        // null.
        if (position >= mAllAppsList.size() || position < 0) {
            Logger.err(TAG + " power save mode" + " getView : position[" + position
                    + "] is index crossing.");
            return convertView;
        }
        if (mAllAppsList.get(position) == null) {
            return convertView;
        }
        ViewHolder holder;
        final ShortcutInfo info = mAllAppsList.get(position);
        int fontDpi = Settings.getIconTitleSize(true);
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.power_save_app, parent, false);
            holder = new ViewHolder();
            holder.textView = (PowerSaveBubbleTextView) view.findViewById(R.id.label);
            int minHeight =
                    mContext.getResources().getDimensionPixelSize(R.dimen.icon_title_height);
            // On launcher type 5 with two-line names, the minimum height becomes fontDpi plus 1.2
            // times the base height. For example, a 40 px base and a 14 px font give 14 + 48 = 62.
            if (IconUtil.isAppNameTwoLine(mContext) && Settings.getLauncherType() == 5) {
                float times = (float) 1.2;
                float mul = minHeight * times;
                minHeight = (int) (fontDpi + mul);
            }
            holder.textView.setMinimumHeight(minHeight);
            // The holder is stored under the R.id.label key, and the recycle branch reads it back
            // from the same key.
            view.setTag(R.id.label, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.label);
        }
        setViewHolderAttrs(position, info, holder, view, fontDpi);
        IconUtil.unifyTextViewProp(holder.textView, 3);
        // On fold devices this overrides the size set from getIconTitleSize(true) inside
        // setViewHolderAttrs.
        if (PowerSaveLauncherModel.mVerticalInwardFoldDevice) {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Settings.getIconTitleSize(false));
        }
        // A new listener is made on every bind, so a recycled view reports its current position
        // and item. The click itself does not change the selection.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(info, position);
                }
            }
        });
        return view;
    }

    /**
     * Chooses the icon in this order: the item's own bitmap, then IconCache, then a dynamic
     * calendar bitmap if one exists. It draws the selected or unselected badge from
     * mSelectedRecords and sets a matching accessibility description.
     */
    private void setViewHolderAttrs(int position, ShortcutInfo info, ViewHolder holder, View view,
                                    int fontDpi) {
        Bitmap icon = info.mIcon;
        if (icon == null) {
            // still null fetch it.
            icon = IconCache.getInstace().getIcon(info.getIntent(), info.getUser());
        }

        if (info.componentName != null && "com.hihonor.calendar"
                .equals(info.componentName.getPackageName())) {
            // the calendar shows a dynamic icon when one is available
            Bitmap calendarIcon = PowerSaveUtilities.getCalenderDynamicIconBitmap();
            if (calendarIcon != null) {
                icon = calendarIcon;
            }
        }
        // Both branches set the draw flag to true, so a badge is always shown and only its
        // drawable differs.
        if (mSelectedRecords.get(position)) {
            holder.textView.setSelectedLabel(mSelectedLabel);
            holder.textView.setHasDrawSelectedLabel(true);
            if (null != info.getTitle()) {
                view.setContentDescription(
                        mContext.getString(R.string.accessibility_selected,
                                info.getTitle()));
            }
        } else {
            holder.textView.setSelectedLabel(mUnSelectedLabel);
            holder.textView.setHasDrawSelectedLabel(true);
            if (null != info.getTitle()) {
                view.setContentDescription(
                        mContext.getString(R.string.accessibility_not_selected,
                                info.getTitle()));
            }
        }
        holder.textView.setTag(info);

        FastBitmapDrawable drawable = Utilities.createIconDrawable(icon);
        // A disabled item gets a disabled-state icon drawable.
        if (info.isDisabled()) {
            drawable.setDisableState(info);
        }
        ((PowerSaveBubbleTextView) view).setCloneAppFlag(info.isCloneApp);
        holder.textView.setIcon(drawable);
        holder.textView.setText(UiUtil.getReplaceText(info.getTitle()));
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontDpi);
    }

    /**
     * Toggles one position. Adding is ignored when the cap is reached; for example, with a cap of
     * 3 and 3 picked, tapping an unpicked app does nothing, while tapping a picked one drops the
     * count to 2. The position must be within mAllAppsList.
     */
    public void changeState(int position) {
        boolean isAddApp = !mSelectedRecords.get(position);

        if (mSelectedCount >= mNoAppCount && isAddApp) {
            return;
        }

        mSelectedRecords.set(position, isAddApp);

        if (isAddApp) {
            mSelectedCount++;
            // On fold devices, an app that is not in outsideAllApp, or that belongs to a clone
            // user, triggers a warning toast. It is still added to mSelectedAppsList, but not to
            // the outside list.
            if (PowerSaveLauncherModel.mVerticalInwardFoldDevice
                    && mAllAppsList.get(position) != null
                    && (!outsideAllApp.contains(
                    mAllAppsList.get(position).getComponent())
                    || CloneAppManager.getInstance().isCloneUser(
                    mAllAppsList.get(position).mUser))) {
                if (null != toast) {
                    toast.cancel();
                }
                try {
                    int id =
                            com.hihonor.android.internal.R.style.Theme_Emui_Toast;
                    toast = Toast.makeText(
                            new ContextThemeWrapper(LauncherApplication.getActiveInstance(), id),
                            R.string.outside_load_dialog_message, Toast.LENGTH_SHORT);
                } catch (UnsupportedOperationException exception) {
                    Logger.err(TAG + "UnsupportedOperationException");
                } catch (Resources.NotFoundException notFoundException) {
                    Logger.err(TAG + "exception resId = "
                            + R.string.outside_load_dialog_message);
                }
                if (null != toast) {
                    toast.show();
                }
            } else if (PowerSaveLauncherModel.mVerticalInwardFoldDevice) {
                mOutsideSelectedAppsList.add(mAllAppsList.get(position));
            }
            mSelectedAppsList.add(mAllAppsList.get(position));
        } else {
            // It is removed from the outside list only when its component is in outsideAllApp;
            // removing an absent item leaves the list unchanged.
            if (PowerSaveLauncherModel.mVerticalInwardFoldDevice
                    && mAllAppsList.get(position) != null
                    && outsideAllApp.contains(mAllAppsList.get(position).getComponent())) {
                mOutsideSelectedAppsList.remove(mAllAppsList.get(position));
            }
            mSelectedCount--;
            mSelectedAppsList.remove(mAllAppsList.get(position));
        }
        // Only the affected cell is redrawn, not the whole grid through notifyDataSetChanged.
        updateViewByPosition(mGrid, position);
    }

    /**
     * Rebinds the cell only if the position lies between the first and last visible positions. The
     * child index is relative to the first visible one; for example, position 12 with first
     * visible 8 is child 4.
     */
    private void updateViewByPosition(HwGridView gridView, int position) {
        int visibleFirstPosition = gridView.getFirstVisiblePosition();
        int visibleLastPosition = gridView.getLastVisiblePosition();
        for (int index = visibleFirstPosition; index <= visibleLastPosition; index++) {
            if (position == index) {
                View view =
                        gridView.getChildAt(position - visibleFirstPosition);
                if (null != view) {
                    getView(position, view, gridView);
                }
            }
        }
    }

    /**
     * Both getters return the live lists, not copies.
     */
    public List<PowerSaveItemInfo> getSelectedAppsList() {
        return mSelectedAppsList;
    }

    public List<PowerSaveItemInfo> getmOutsideSelectedAppsList() {
        return mOutsideSelectedAppsList;
    }

    public interface OnItemClickListener {
        void onItemClick(ShortcutInfo item, int position);
    }

    /**
     * Caches the label view of a recycled cell so getView skips findViewById.
     */
    public class ViewHolder {
        private PowerSaveBubbleTextView textView;

        private ViewHolder() {
        }
    }
}
