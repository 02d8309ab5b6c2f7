/*
 * Switches the recents view between single-row and double layouts through RecentsLayoutManager,
 * and sends pause start and pause end states to an external content provider. Messages go out only
 * through getResolverIfSupportHdr. That method needs the lowest bit of the display property and
 * the global setting gallery_ehdr_enable to be 1, which is its default. The async sender posts the
 * provider call on the binder helper executor; the sync sender calls on the caller's thread.
 * sIsQuickSwitchFromPhoto is set when a gesture ends on a new task and cleared by a delayed
 * runnable. It gates pause-end messages for gestures that return to the last task.
 */
package com.hihonor.android.launcher.quickstep.doublerecentsview;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.launcher3.util.Executors;
import com.android.quickstep.GestureState;
import com.android.quickstep.views.RecentsView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.os.SystemPropertiesEx;

public class RecentsViewUtil {
    private static final String TAG = "RecentsViewUtil ";

    /**
     * Read once at class load; a missing property gives 0, which turns all of the features below
     * off.
     */
    public static final int EHDR_CONFIG = SystemPropertiesEx.getInt("msc.display.hdrphoto.feature", 0);

    /**
     * Tests only bit 0, so a config of 3 gives true and a config of 2 gives false.
     */
    public static final boolean IS_SUPPORT_EHDR_DISPLAY = (EHDR_CONFIG & 1) > 0;

    private static final String PROVIDER = "com.hihonor.gallery.tonemapping.provider.CaptureNotifyProvider";

    private static final String HONOR_PHOTO_PAUSE_START = "pause_start";

    private static final String HONOR_PHOTO_PAUSE_END = "pause_end";

    private static final String SINGLE_HAND_MODE_ON = "switch_single_hand_mode";

    private static final int RESTTG_DELAY = 1000;

    public static boolean sIsQuickSwitchFromPhoto = false;

    /**
     * Kept as one shared instance so that remove() can cancel a reset that is still pending.
     */
    public static Runnable sResetRunnable = () -> sIsQuickSwitchFromPhoto = false;

    /**
     * Forces the single layout with no other checks, then rebuilds the spring animation so it
     * matches the new mode.
     */
    public static void setRecentsToSingle(HnRecentsView recentsView) {
        if (recentsView == null) {
            return;
        }
        boolean needDouble = false;
        RecentsLayoutManager.setNeedDouble(needDouble);
        recentsView.reInitSpringAnimation();
    }

    /**
     * Switches to double only when the layout manager reports that a change is needed and the view
     * is not showing its empty message; otherwise nothing changes.
     */
    public static void setRecentsToMulti(RecentsView recentsView) {
        if (recentsView == null) {
            return;
        }
        if (!RecentsLayoutManager.needChangeToDouble()) {
            return;
        }
        if (recentsView.isShowEmptyMessage()) {
            return;
        }
        boolean needDouble = true;
        RecentsLayoutManager.setNeedDouble(needDouble);
        recentsView.reInitSpringAnimation();
    }

    public static void changeRecentsSingleOrMulti(HnRecentsView recentsView) {
        if (recentsView == null) {
            return;
        }
        // Adopts whichever mode needChangeToDouble reports. Grid progress, translation and scale
        // are then reset, and a relayout is forced so the cards are placed for that mode.
        RecentsLayoutManager.setNeedDouble(RecentsLayoutManager.needChangeToDouble());
        recentsView.reInitSpringAnimation();
        RecentsView.RECENTS_GRID_PROGRESS.set(recentsView, 0.0f);
        Logger.info(TAG,"changeRecentsSingleOrMulti set multitasking card to a carousel layout");
        recentsView.resetRecentsTransAndScale();
        recentsView.forceLayout();
        recentsView.updateChildLayout();
    }

    /**
     * A null target with a non-null state sends that state unchanged. LAST_TASK sends pause_end,
     * but only while the quick-switch flag is set. NEW_TASK sets the flag and sends pause_start.
     * Every other target, including null with a null state, sends pause_start.
     */
    public static void sendStateToPhotosAsync(GestureState.GestureEndTarget gestureEndTarget, String state) {
        Logger.info(TAG,"sendStateToPhotosAsync gestureEndTarget = " + gestureEndTarget);
        ContentResolver resolver = getResolverIfSupportHdr();
        if (resolver == null) {
            Logger.info(TAG,"sendStateToPhotosAsync resolver == null");
            return;
        }
        if (gestureEndTarget == null && state != null) {
            sendStateToPhotosAsync(resolver, state);
            return;
        }
        Boolean isWorkPause = (gestureEndTarget == GestureState.GestureEndTarget.LAST_TASK);
        if (isWorkPause && !sIsQuickSwitchFromPhoto) {
            Logger.info(TAG,"sendStateToPhotosAsync sIsQuickSwitchFromPhoto false ");
            return;
        }
        if (gestureEndTarget == GestureState.GestureEndTarget.NEW_TASK) {
            sIsQuickSwitchFromPhoto = true;
            // Removing before re-posting means that repeated new-task switches restart the
            // RESTTG_DELAY window, so an earlier runnable does not clear the flag early.
            Executors.BINDER_HELPER_EXECUTOR.remove(sResetRunnable);
            Executors.BINDER_HELPER_EXECUTOR.execute(sResetRunnable, RESTTG_DELAY);
        }
        state = isWorkPause ? HONOR_PHOTO_PAUSE_END : HONOR_PHOTO_PAUSE_START;
        sendStateToPhotosAsync(resolver, state);
    }

    /**
     * Runs the provider call off the caller's thread. switch_single_hand_mode is sent with a null
     * argument, and every other state is sent with "enter_recents". Failures are logged and not
     * rethrown.
     */
    public static void sendStateToPhotosAsync(ContentResolver resolver, final String state) {
        Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
            try {
                if (TextUtils.equals(SINGLE_HAND_MODE_ON, state)) {
                    resolver.call(PROVIDER, state, null, null);
                } else {
                    resolver.call(PROVIDER, state, "enter_recents", null);
                }
                Logger.info(TAG,"sendStateToPhotosAsync: state = " + state);
            } catch (SecurityException e) {
                Logger.err(TAG,"sendStateToPhotosAsync: SecurityException");
            } catch (Exception e) {
                Logger.err(TAG,"sendStateToPhotosAsync: Exception");
            }
        });
    }

    /**
     * Returns null when there is no launcher context, when the support bit is clear, or when the
     * setting is anything other than 1.
     */
    public static ContentResolver getResolverIfSupportHdr() {
        Context context = Launcher.getLauncher();
        if (context != null && IS_SUPPORT_EHDR_DISPLAY) {
            ContentResolver resolver = context.getContentResolver();
            if (Settings.Global.getInt(resolver, "gallery_ehdr_enable", 1) != 1) {
                Logger.info(TAG,
                    "getResolverIfSupportHdr gallery_ehdr_enable false ");
                return null;
            }
            return resolver;
        }
        Logger.info(TAG,
            "getResolverIfSupportHdr sIsSupportHdr = " + IS_SUPPORT_EHDR_DISPLAY);
        return null;
    }

    /**
     * Same provider call as the async variant, but it runs on the calling thread and always passes
     * "enter_recents".
     */
    public static void sendStateToPhotosSync(String state) {
        ContentResolver resolver = getResolverIfSupportHdr();
        if (resolver == null) {
            return;
        }
        try {
            resolver.call(PROVIDER, state, "enter_recents", null);
            Logger.info(TAG,"sendStateToPhotosSync: state = " + state);
        } catch (SecurityException e) {
            Logger.err(TAG,"sendStateToPhotosSync: SecurityException");
        } catch (Exception e) {
            Logger.err(TAG,"sendStateToPhotosSync: Exception");
        }
    }
}
