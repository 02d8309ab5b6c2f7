package com.hihonor.android.launcher;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.manualstack.ManualStackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the one-time tips ("clings") over the home screen, remembers which were shown, and takes
 * them away on a touch, the back key or the home key.
 */
public class ClingController {
    /**
     * No cling is animating.
     */
    public static final int CLING_STATE_IDLE = -1;

    /**
     * A cling is fading in.
     */
    public static final int CLING_STATE_SHOWING = 1;

    private static final String TAG = "ClingController ";

    private static final String PREF_PREFIX = "cling_shown.";

    private static final int DISMISS_DURATION = 200;

    private final Launcher mLauncher;

    private final List<Cling> mShownClings = new ArrayList<>();

    private int mClingState = CLING_STATE_IDLE;

    private ManualStackInfo mManualStackInfo;

    public ClingController(Launcher launcher) {
        mLauncher = launcher;
    }

    private SharedPreferences getPrefs() {
        return Utilities.getPrefs(mLauncher);
    }

    /**
     * Whether the tip of a key was shown before.
     *
     * @param key the tip's key
     * @return the answer
     */
    public boolean hasShownTips(String key) {
        return getPrefs().getBoolean(PREF_PREFIX + key, false);
    }

    /**
     * Saves whether the tip of a key was shown.
     *
     * @param key the tip's key
     * @param isShown whether it was shown
     */
    public void writePreference(String key, boolean isShown) {
        getPrefs().edit().putBoolean(PREF_PREFIX + key, isShown).apply();
    }

    public void setClingState(int state) {
        mClingState = state;
    }

    public int getClingState() {
        return mClingState;
    }

    public void setManualStackInfo(ManualStackInfo manualStackInfo) {
        mManualStackInfo = manualStackInfo;
    }

    public ManualStackInfo getManualStackInfo() {
        return mManualStackInfo;
    }

    /**
     * Shows a tip: a layout whose root is a cling is inflated; an id names a cling already in the
     * home screen.
     *
     * @param resId a layout or a view id
     * @param key the tip's key
     * @param isForce whether to show it though it was shown before
     * @return the cling, or null when nothing was shown
     */
    public Cling showClingById(int resId, String key, boolean isForce) {
        if (!isForce && hasShownTips(key)) {
            return null;
        }
        if (getShownClingById(resId) != null) {
            return null;
        }
        Cling cling = null;
        try {
            String type = mLauncher.getResources().getResourceTypeName(resId);
            if ("layout".equals(type)) {
                View view = LayoutInflater.from(mLauncher).inflate(resId, mLauncher.getDragLayer(), false);
                cling = view instanceof Cling ? (Cling) view : null;
            } else {
                View view = mLauncher.findViewById(resId);
                cling = view instanceof Cling ? (Cling) view : null;
            }
        } catch (Resources.NotFoundException e) {
            Logger.warn(TAG, "showClingById no resource " + resId);
        }
        if (cling == null) {
            return null;
        }
        cling.setLayoutId(resId);
        cling.setKey(key);
        if (cling.getParent() == null) {
            cling.showCling();
        } else {
            cling.setVisibility(View.VISIBLE);
        }
        mShownClings.add(cling);
        return cling;
    }

    /**
     * The cling shown for a layout or with a view id.
     *
     * @param resId the layout or the id
     * @return the cling, or null
     */
    public Cling getShownClingById(int resId) {
        for (Cling cling : mShownClings) {
            if (cling.getLayoutId() == resId || cling.getId() == resId) {
                return cling;
            }
        }
        return null;
    }

    /**
     * Takes a cling away.
     *
     * @param cling the cling
     */
    public void dismissCling(Cling cling) {
        if (cling == null || !mShownClings.remove(cling)) {
            return;
        }
        cling.animate().alpha(0.0f).setDuration(DISMISS_DURATION).withEndAction(() -> {
            if (cling.getParent() instanceof ViewGroup) {
                ((ViewGroup) cling.getParent()).removeView(cling);
            }
            cling.setAlpha(1.0f);
        }).start();
        mClingState = CLING_STATE_IDLE;
    }

    /**
     * Takes the cling of a layout or id away.
     *
     * @param resId the layout or the id
     */
    public void dismissClingById(int resId) {
        dismissCling(getShownClingById(resId));
    }

    private boolean dismissAll() {
        if (mShownClings.isEmpty()) {
            return false;
        }
        for (Cling cling : new ArrayList<>(mShownClings)) {
            dismissCling(cling);
        }
        return true;
    }

    /**
     * The back key takes a shown cling away.
     *
     * @param event the key event
     * @return whether the key was used
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || mShownClings.isEmpty()) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dismissAll();
        }
        return true;
    }

    /**
     * The home key takes the shown clings away first.
     *
     * @return whether a cling was taken away
     */
    public boolean onNewIntent() {
        return dismissAll();
    }
}
