package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.UserManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.preference.SettingSwitchPreference;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.uikit.hnbubble.R;

import java.util.List;

/**
 * Preference that pauses and resumes the managed work profile. Checked means work apps are on,
 * that is, the profile is not in quiet mode. The view built by init is what the refresh helpers
 * update, and those helpers do nothing before init has run.
 */
public class WorkModeSwitch extends SettingSwitchPreference {
    public View mPreferenceView;

    /**
     * user handler for quiet mode oprate.
     */
    public UserHandleCompat mUserHandleCompat;

    /**
     * Indicate state of preference.
     */
    public boolean mIsChecked;

    /**
     * Constructor
     *
     * @param context The context
     */
    public WorkModeSwitch(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public WorkModeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *            reference to a style resource that supplies default values for
     *            the view. Can be 0 to not look for defaults.
     */
    public WorkModeSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // Compared before storing so that only a real change sends a quiet-mode request. Checking
        // true asks for quiet mode off; false asks for it on.
        boolean changed = mIsChecked != checked;
        mIsChecked = checked;
        super.setChecked(checked);
        if (changed) {
            trySetQuietModeEnabledToAllProfilesAsync(!checked);
        }
    }

    /**
     * refresh switch.
     */
    public void refresh() {
        Logger.info("WorkModeSwitch  refresh switch state, WorkAppEnable:" + checkWorkAppEnable());

        // checkWorkAppEnable reports quiet mode, so the switch shows its inverse: a paused profile
        // gives unchecked. Both calls above also record the managed profile handle that the async
        // request uses.
        boolean newState = !checkWorkAppEnable();
        // Goes around the override so that showing the system state never sends a request back.
        // mIsChecked is updated to match.
        mIsChecked = newState;
        setCheckedInternal(newState);
        refreshSwitchButton(newState);
        updateSwitchSummary(newState);
        // Turns the switch back on, since a successful async request leaves it disabled.
        setEnabled(true);
        setSwitchButtonState(true);
    }

    public final void setCheckedInternal(boolean checked) {
        super.setChecked(checked);
    }

    public final void trySetQuietModeEnabledToAllProfilesAsync(final boolean isEnabled) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public void onPreExecute() {
                // Disabled while the request runs so repeated taps cannot queue more requests.
                setSwitchButtonState(false);
            }

            @Override
            public Boolean doInBackground(Void... args) {
                UserManager userManager = (UserManager) getContext().getSystemService(Context.USER_SERVICE);
                // requestQuietModeEnabled returns true when the change was applied, so true here
                // means it was not.
                return !userManager.requestQuietModeEnabled(isEnabled, mUserHandleCompat.getUser());
            }

            @Override
            public void onPostExecute(Boolean hasExceptionOrNoThing) {
                // On success the switch stays disabled until refresh turns it back on.
                if (hasExceptionOrNoThing) {
                    refresh();
                }
            }
        }.execute();
    }

    /**
     * return quiet mode status of the managed profile.
     *
     * @return True if a managed profile exists and is in quiet mode.
     */
    public final boolean checkWorkAppEnable() {
        // Scans the profiles of the app's user, and the first managed profile found wins. Its
        // handle is stored in mUserHandleCompat, which the async request reads. With no managed
        // profile the result is false and the field keeps its old value.
        UserManager userManager = (UserManager) getContext().getSystemService(Context.USER_SERVICE);
        LauncherApplication app = LauncherApplication.getActiveInstance();
        List<UserInfoEx> userProfiles = UserManagerEx.getProfiles(userManager,
                ContextEx.getUserId(app));
        for (UserInfoEx userInfo : userProfiles) {
            int serialNumber = userInfo.getUserInfoId();
            UserHandleCompat user = UserHandleCompat.fromUser(UserInfoCache
                    .getInstance()
                    .getUserHandle(serialNumber));
            if (WorkUtilities.isManagedProfile(user)) {
                mUserHandleCompat = user;
                return UserInfoCache
                        .getInstance()
                        .isQuietModeEnabled(userManager, user.getUser());
            }
        }
        return false;
    }

    /**
     * init work profile switch.
     *
     * @param prefsContainer layout of setting.
     */
    public void init(ViewGroup prefsContainer) {
        // Without a container no view is made, so mPreferenceView stays null and the refresh
        // helpers remain no-ops.
        if (prefsContainer == null) {
            return;
        }

        Drawable workProfileIcon = getContext().getResources().getDrawable(
                R.drawable.ic_settings_work_profile);
        setTitle(R.string.work_profile_title);
        setIcon(workProfileIcon);
        // Uses the same text mapping as updateSwitchSummary, chosen from the current checked
        // state.
        String summary = isChecked() ? ResourceUtil.getEnterpriseString(
                LauncherApplication.getActiveInstance(), "Launcher.WORK_PROFILE_ENABLE_BUTTON",
                R.string.work_profile_enable_button)
                : ResourceUtil.getEnterpriseString(
                        LauncherApplication.getActiveInstance(), "Launcher.WORK_PROFILE_PAUSE_BUTTON",
                        R.string.work_profile_pause_button);
        setSummary(summary);
        // Builds a new row view on each call, and later lookups go through this instance.
        mPreferenceView = getView(null, prefsContainer);

        int height = (int) getContext().getResources().getDimension(
                R.dimen.setting_one_line_preference_height);
        mPreferenceView.setMinimumHeight(height);

        // Only a missing resource is caught here. The title is forced to white and the summary
        // uses the inverse secondary colour.
        try {
            TextView title = (TextView) mPreferenceView.findViewById(android.R.id.title);
            title.setTextColor(Color.WHITE);
            final TextView summary1 = mPreferenceView.findViewById(android.R.id.summary);
            summary1.setTextColor(getContext().getResources().getColor(
                    R.color.magic_text_secondary_inverse));
        } catch (Resources.NotFoundException e) {
            Logger.err("WorkModeSwitch  onCreateViewHolder,res not found .");
        }
    }

    /**
     * Moves only the visible switch widget; the preference's own checked state is untouched.
     */
    public final void refreshSwitchButton(boolean isChecked) {
        if (mPreferenceView == null) {
            return;
        }
        try {
            Switch workSwitch = mPreferenceView.findViewById(android.R.id.switch_widget);
            workSwitch.setChecked(isChecked);
        } catch (Resources.NotFoundException e) {
            Logger.err("WorkModeSwitch  setWorkSwitchChecked,res not found .");
        }
    }

    public final void setSwitchButtonState(boolean status) {
        if (mPreferenceView == null) {
            return;
        }
        try {
            Switch workSwitch = mPreferenceView.findViewById(android.R.id.switch_widget);
            workSwitch.setEnabled(status);
        } catch (Resources.NotFoundException e) {
            Logger.err("WorkModeSwitch  setWorkSwitchChecked,res not found .");
        }
    }

    /**
     * get the view of work profile switch.
     */
    public View getPreferenceView() {
        return mPreferenceView;
    }

    /**
     * change the text of work profile switch.
     */
    public final void updateSwitchSummary(boolean isChecked) {
        // The text is resolved even when there is no view yet, but it is only applied once init
        // has run.
        String summary = isChecked ? ResourceUtil.getEnterpriseString(
                LauncherApplication.getActiveInstance(), "Launcher.WORK_PROFILE_ENABLE_BUTTON",
                R.string.work_profile_enable_button)
                : ResourceUtil.getEnterpriseString(
                        LauncherApplication.getActiveInstance(), "Launcher.WORK_PROFILE_PAUSE_BUTTON",
                        R.string.work_profile_pause_button);
        if (mPreferenceView == null) {
            return;
        }
        try {
            TextView summaryView = mPreferenceView.findViewById(android.R.id.summary);
            summaryView.setText(summary);
        } catch (Resources.NotFoundException e) {
            Logger.err("WorkModeSwitch  updateSwitchSummary, res not found .");
        }
    }
}
