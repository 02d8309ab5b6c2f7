package com.hihonor.android.launcher.quickstep;

import android.content.Context;
import android.os.RemoteException;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.systemui.shared.recents.ISystemUiProxy;
import com.hihonor.android.launcher.Logger;

/**
 * Holds what the launcher tells SystemUI about its overview interaction: the alpha of the
 * navigation bar's back button. The value is kept on the main thread and sent to SystemUI from a
 * helper thread, so a slow binder call never holds up the UI.
 */
public class OverviewInteractionState {
    public static final MainThreadInitializedObject<OverviewInteractionState> INSTANCE =
            new MainThreadInitializedObject<>(OverviewInteractionState::new);

    private static final String TAG = "OverviewInteractionState ";

    private final Context mContext;

    private volatile ISystemUiProxy mSystemUiProxy;

    private float mBackButtonAlpha = 1f;

    private OverviewInteractionState(Context context) {
        mContext = context;
    }

    /**
     * Keeps the proxy of SystemUI, null when SystemUI is gone.
     *
     * @param proxy the proxy
     */
    public void setSystemUiProxy(ISystemUiProxy proxy) {
        mSystemUiProxy = proxy;
    }

    public float getBackButtonAlpha() {
        return mBackButtonAlpha;
    }

    /**
     * Sets the back button's alpha. Without gesture navigation the button stays fully shown.
     *
     * @param alpha 0 hides the button, 1 shows it
     * @param animate whether SystemUI animates the change
     */
    public void setBackButtonAlpha(float alpha, boolean animate) {
        float newAlpha = SysUiNavigationMode.getMode(mContext).hasGestures() ? alpha : 1f;
        mBackButtonAlpha = newAlpha;
        Executors.UI_HELPER_EXECUTOR.execute(() -> applyBackButtonAlpha(newAlpha, animate));
    }

    private void applyBackButtonAlpha(float alpha, boolean animate) {
        ISystemUiProxy proxy = mSystemUiProxy;
        if (proxy == null) {
            return;
        }
        try {
            proxy.setBackButtonAlpha(alpha, animate);
        } catch (RemoteException e) {
            Logger.warn(TAG + "Unable to update back button alpha", e);
        }
    }
}
