package com.hihonor.android.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.android.launcher.hifolder.CloudManager;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

/**
 * folder icon cloud button for open/close cloud push
 *
 */
public class FolderCloudButton extends HwCheckBox implements View.OnClickListener {
    /**
     * Category passed with each push-status report; may be null if never set.
     */
    public String mCat;

    public FolderCloudButtonCallback mCallback;

    /**
     * constructor
     *
     * @param context the context from
     */
    public FolderCloudButton(Context context) {
        super(context);
    }

    /**
     * constructor
     *
     * @param context the context from
     * @param attrs the attrs
     */
    public FolderCloudButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     *
     * @param context the context from
     * @param attrs the attrs
     * @param defStyle the defStyle参数
     */
    public FolderCloudButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
        // Checked state mirrors the stored setting, not any saved view state.
        setChecked(Settings.getAppPushState());
    }

    @Override
    public void onClick(View v) {
        // The new state is derived from the stored setting rather than isChecked(), so the setting
        // stays the source of truth.
        boolean isAppPushSet = !Settings.getAppPushState();
        Logger.info("FolderCloudButton  isAppPush = " + isAppPushSet);
        saveStatusInSettings(isAppPushSet);
        if (mCallback != null) {
            mCallback.setRefreshButtonVisibility(isAppPushSet);
        }
        reportAppPushStatus(isAppPushSet);
    }

    public final void reportAppPushStatus(boolean appPushStatus) {
        // Builds {"status":1} when push is on and {"status":0} when it is off.
        String eventJson = "{" + "\"status\":" + ((appPushStatus) ? 1 : 0) + '}';
        CloudManager.getInstance(getContext()).reportEvent(4, mCat, eventJson);
    }

    public final void saveStatusInSettings(boolean appPushStatus) {
        // Updates the in-memory flag and then persists it under APP_PUSH_ENABLE; both must change
        // together.
        Settings.setAppPushEnable(appPushStatus);
        LauncherApplication.getActiveInstance().getSettings().saveKey("APP_PUSH_ENABLE", appPushStatus);
    }

    public void setCallback(FolderCloudButtonCallback callback) {
        mCallback = callback;
    }

    public String getCat() {
        return mCat;
    }

    public void setCat(String cat) {
        mCat = cat;
    }

    public interface FolderCloudButtonCallback {
        /**
          * The method to set refresh button visibility
          *
          * @param isVisibility the visibility
          */
        void setRefreshButtonVisibility(boolean isVisibility);
    }
}
