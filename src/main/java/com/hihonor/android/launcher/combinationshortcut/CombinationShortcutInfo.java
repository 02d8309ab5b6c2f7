/*
 * Models one launcher item that pairs two apps for a split-screen launch. It holds a primary and a
 * secondary child ShortcutInfo, plus their intents, user ids and split direction. It is built
 * either from a SplitAppPair.SplitWrapper, finding each child in the model's idle-apps list or
 * resolving it by package and class, or from an Intent that carries both children's package names,
 * user ids and intent URIs in the extras that createIntent and refreshIntent write. Both paths
 * derive a combined component name of the form "pri-sec" and a title "priTitle|secTitle", then
 * check suspension and restriction across both packages. CombinationShortcutManager hands a
 * finished instance to the launcher to open the split window.
 */
package com.hihonor.android.launcher.combinationshortcut;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.RestrictedAppUtilities;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.graphics.LauncherIcons;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.UserInfoCache;

import java.util.Iterator;
import java.util.Optional;

public class CombinationShortcutInfo extends ShortcutInfo {
    /**
     * Primary (main-stage) child. It stays null when a constructor cannot resolve it, and
     * isChildItemValid reports that case.
     */
    public ShortcutInfo mPriShortcut;

    public ShortcutInfo mSecShortcut;

    /**
     * Launch intent of the primary child. In the wrapper path it is copied from mPriShortcut; in
     * the intent path it is parsed from the key_primary_intent URI.
     */
    public Intent mPriIntent;

    public Intent mSecIntent;

    /**
     * Split-screen direction. It is copied from the wrapper or read from the
     * "splitScreenDirection" extra (default 1), and written back into each intent built here.
     */
    public int mDirection;

    /**
     * User id of the primary child. It is compared with LauncherApplication.getCloneUid() to mark
     * clone apps, and it is stored in the "MainStageUserId" extra.
     */
    public int priUserId;

    public int secUserId;

    public int state;

    /**
     * Cached rendered content. refreshCombineShortcut clears it to null before it rebuilds the
     * icon.
     */
    public Bitmap contentBitmap;

    public CombinationShortcutInfo() {
        // Every constructor chains here, so each instance carries this item type value even when
        // the rest of construction aborts.
        mItemType = 16;
    }

    /**
     * CombinationShortCutInfo construct
     *
     * @param wrapper SplitWrapper
     */
    public CombinationShortcutInfo(SplitAppPair.SplitWrapper wrapper) {
        this();
        // The model and its idle-apps list are null-checked first because initShortcuts
        // dereferences them without checks. If any of them is missing, the children stay null and
        // the early return below fires.
        if ((Launcher.getLauncher() != null)
                && (Launcher.getLauncher().getModel() != null)
                && (Launcher.getLauncher().getModel().getAllIdleAppsList() != null)
                && (Launcher.getLauncher().getModel().getAllIdleAppsList().data != null)) {
            initShortcuts(wrapper);
        }

        // check for initialization
        if ((mPriShortcut == null)
                || (mSecShortcut == null)
                || (mPriIntent == null)
                || (mSecIntent == null)) {
            Logger.info("CombinationShortcutInfo",
                    "mPriShortcut=" + mPriShortcut + "  mSecShortcut=" + mSecShortcut);
            return;
        }
        // The component class names are needed to build combinationClassName below, so a child
        // intent without an explicit component also aborts construction.
        if ((mPriIntent.getComponent() == null) || (mSecIntent.getComponent() == null)) {
            Logger.info("CombinationShortcutInfo",
                    "mPricomponent=" + mPriShortcut + "  mSecComponent=" + mSecShortcut);
            return;
        }
        // Example: packages "a.x" and "b.y" with classes "A" and "B" give ComponentName("a.x-b.y",
        // "A-B"). createIntent then sets this name as the target of the launch intent.
        String combinationAppName = wrapper.getPriPackage() + "-" + wrapper.getSecPackage();
        String combinationClassName =
                mPriIntent.getComponent().getClassName()
                        + "-"
                        + mSecIntent.getComponent().getClassName();
        componentName = new ComponentName(combinationAppName, combinationClassName);
        mDirection = wrapper.getDirection();
        // createIntent reads componentName and mDirection, so both must be assigned before this
        // call.
        intent = createIntent(wrapper);
        priUserId = wrapper.getPriUserId();
        secUserId = wrapper.getSecUserId();
        setTitle(mPriShortcut.getTitle() + "|" + mSecShortcut.getTitle());
        checkIfSuspend();
        // The non-short-circuit OR evaluates both packages. The pair counts as restricted (1) when
        // either child is restricted; otherwise the value is 0.
        isRetrictedApp =
                RestrictedAppUtilities.checkIsRestricted(mPriShortcut.getInfoPackageName()) | RestrictedAppUtilities
                        .checkIsRestricted(mSecShortcut.getInfoPackageName()) ? 1 : 0;
    }

    /**
     * Scans the idle-apps list for entries whose package matches each side, copies each match and
     * switches its user to the wrapper's user id, and stops once both sides are found. A side
     * missing from the list falls back to getShortcutByPackage with the wrapper's class name. The
     * intents and clone flags are set only when both children resolve.
     */
    public final void initShortcuts(SplitAppPair.SplitWrapper wrapper) {
        ShortcutInfo shortcutInfo;
        Iterator<ShortcutInfo> iterator = Launcher.getLauncher().getModel().getAllIdleAppsList().data.iterator();
        while (iterator.hasNext()) {
            shortcutInfo = iterator.next();
            // Matching is by package name only. While one side is still missing, a later entry
            // with the same package as the found side overwrites that side's copy before the loop
            // breaks.
            if (TextUtils.equals(wrapper.getPriPackage(), shortcutInfo.getComponent().getPackageName())) {
                // set main user
                mPriShortcut = new ShortcutInfo(shortcutInfo, true);
                mPriShortcut
                        .setUser(UserHandleCompat.fromUser(UserInfoCache.getInstance().getUserHandle(wrapper
                                .getPriUserId())));
            }
            if (TextUtils.equals(wrapper.getSecPackage(), shortcutInfo.getComponent().getPackageName())) {
                mSecShortcut = new ShortcutInfo(shortcutInfo, true);
                mSecShortcut
                        .setUser(UserHandleCompat.fromUser(UserInfoCache.getInstance().getUserHandle(wrapper
                                .getSecUserId())));
            }
            if ((mPriShortcut != null) && (mSecShortcut != null)) {
                break;
            }
        }
        // Fallback for packages absent from the idle list. It resolves an explicit launcher intent
        // built from the wrapper's package and class, and returns null when either name is empty
        // or no title and icon are obtained.
        if (mPriShortcut == null) {
            mPriShortcut = getShortcutByPackage(wrapper.getPriUserId(),
                    wrapper.getPriPackage(), wrapper.getPriClassName());
        }
        if (mSecShortcut == null) {
            mSecShortcut = getShortcutByPackage(wrapper.getSecUserId(),
                    wrapper.getSecPackage(), wrapper.getSecClassName());
        }
        if ((mPriShortcut == null) || (mSecShortcut == null)) {
            return;
        }
        mPriIntent = mPriShortcut.getIntent();
        mSecIntent = mSecShortcut.getIntent();
        // A child counts as a clone app when its user id equals the clone user id.
        mPriShortcut.isCloneApp = wrapper.getPriUserId() == LauncherApplication.getCloneUid();
        mSecShortcut.isCloneApp = wrapper.getSecUserId() == LauncherApplication.getCloneUid();
    }

    /**
     * CombinationShortcutInfo construct
     *
     * @param intent intent
     */
    public CombinationShortcutInfo(Intent intent) {
        this();
        // Package names are read and checked for installation before anything else. On failure the
        // object keeps only its item type and null children.
        String priPackage = IntentDataUtils.getIntentStringExtra(intent,
                "MainStagePackageName", "oversea");
        String secPackage = IntentDataUtils.getIntentStringExtra(intent,
                "SideStagePackageName", "oversea");
        if (!isChildrenPackageValid(priPackage, secPackage)) {
            return;
        }
        // When the user id extras are missing, both sides fall back to the current user id.
        priUserId =
                IntentDataUtils.getIntentIntExtra(intent, "MainStageUserId", UserHandleCompat
                        .getCurrentUserId());
        secUserId =
                IntentDataUtils.getIntentIntExtra(intent, "SideStageUserId", UserHandleCompat
                        .getCurrentUserId());

        String priIntentUri =
                IntentDataUtils.getIntentStringExtra(intent, "key_primary_intent", "oversea");
        String secIntentUri =
                IntentDataUtils.getIntentStringExtra(intent, "key_second_intent", "oversea");
        Optional<Intent> priIntentOptional = IntentDataUtils.parseUri(priIntentUri, 0);
        Optional<Intent> secIntentOptional = IntentDataUtils.parseUri(secIntentUri, 0);
        mDirection =
                IntentDataUtils.getIntentIntExtra(intent, "splitScreenDirection", 1);
        // If either URI fails to parse, construction stops here, after mDirection has already been
        // read.
        if (!priIntentOptional.isPresent() || !secIntentOptional.isPresent()) {
            return;
        }
        mPriIntent = priIntentOptional.get();
        mSecIntent = secIntentOptional.get();

        // The parsed components are captured before createChildInfo runs, because that call can
        // modify the same intent objects. This lets checkIntentChanged compare each original
        // component with the resolved one.
        ComponentName primComp = mPriIntent.getComponent();
        ComponentName secComp = mSecIntent.getComponent();
        mPriShortcut = createChildInfo(priUserId, mPriIntent, priPackage);
        mSecShortcut = createChildInfo(secUserId, mSecIntent, secPackage);

        // createChildInfo returns null for a child without a title or icon, which abandons the
        // whole pair.
        if ((mPriShortcut == null) || (mSecShortcut == null) || (mPriIntent == null) || (mSecIntent == null)) {
            return;
        }
        // The incoming intent is passed along so that changed child intents are written back into
        // it as extras.
        checkIntentChanged(primComp, mPriShortcut.getIntent().getComponent(), secComp, mSecShortcut.getIntent()
                .getComponent(), intent);

        ComponentName componentPrimName = mPriShortcut.getIntent().getComponent();
        ComponentName componentSecName = mSecShortcut.getIntent().getComponent();
        String combinationAppName = priPackage + "-" + secPackage;
        String combinationClassName = componentPrimName.getClassName() + "-" + componentSecName.getClassName();
        componentName = new ComponentName(combinationAppName, combinationClassName);
        // A wrapper is assembled from the extras so the launch intent comes from the same
        // createIntent used by the wrapper constructor.
        SplitAppPair.SplitWrapper wrapper = new SplitAppPair.SplitWrapper();
        wrapper.setPriPackage(priPackage);
        wrapper.setSecPackage(secPackage);
        wrapper.setPriUserId(priUserId);
        wrapper.setSecUserId(secUserId);
        wrapper.setDirection(mDirection);
        this.intent = createIntent(wrapper);
        setTitle(mPriShortcut.getTitle() + "|" + mSecShortcut.getTitle());

        // Unlike the wrapper path, this path renders the combined icon immediately; otherwise
        // getIcon builds it on first use.
        setIcon(LauncherIcons.getCombinationBitmapWithBg(this, Launcher.getLauncher()));
        checkIfSuspend();
        isRetrictedApp =
                RestrictedAppUtilities.checkIsRestricted(mPriShortcut.getInfoPackageName()) | RestrictedAppUtilities
                        .checkIsRestricted(mSecShortcut.getInfoPackageName()) ? 1 : 0;
    }

    /**
     * Packs into a new Intent everything the Intent constructor needs to rebuild this object: the
     * child extras, an action "pri-sec" and componentName as the target. mPriShortcut and
     * mSecShortcut must already be set with non-null intents, and componentName should be assigned
     * first.
     */
    public final Intent createIntent(SplitAppPair.SplitWrapper wrapper) {
        Intent intentNew =
                new Intent()
                        .putExtra("MainStagePackageName", wrapper.getPriPackage())
                        .putExtra("SideStagePackageName", wrapper.getSecPackage())
                        .putExtra("MainStageUserId", wrapper.getPriUserId())
                        .putExtra("SideStageUserId", wrapper.getSecUserId())
                        .putExtra("key_primary_intent", mPriShortcut.getIntent().toUri(0))
                        .putExtra("key_second_intent", mSecShortcut.getIntent().toUri(0))
                        .putExtra("splitScreenDirection", mDirection);
        intentNew.setAction(wrapper.getPriPackage() + "-" + wrapper.getSecPackage());
        intentNew.setComponent(componentName);
        return intentNew;
    }

    /**
     * Returns true only if both names are non-empty, the application instance exists and both
     * packages are installed. Each failure logs its own reason.
     */
    public final boolean isChildrenPackageValid(String priPackage, String secPackage) {
        if (TextUtils.isEmpty(priPackage) || TextUtils.isEmpty(secPackage)) {
            Logger.warn("CombinationShortcutInfo", "isChildrenPackageValid -> get empty packages");
            return false;
        }
        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        if (launcherApplication == null) {
            Logger.warn("CombinationShortcutInfo", "isChildrenPackageValid -> get null context");
            return false;
        }
        if (!PackageManagerHelper.isApkInstalled(launcherApplication, priPackage)) {
            Logger.warn("CombinationShortcutInfo",
                    "isChildrenPackageValid -> prim child is removed, packageName:" + priPackage);
            return false;
        }
        if (!PackageManagerHelper.isApkInstalled(launcherApplication, secPackage)) {
            Logger.warn("CombinationShortcutInfo",
                    "isChildrenPackageValid -> second child is removed, packageName:" + secPackage);
            return false;
        }
        return true;
    }

    /**
     * check that both child shortcuts exist
     *
     * @return boolean
     */
    public boolean isChildItemValid() {
        return (mPriShortcut != null) && (mSecShortcut != null);
    }

    /**
     * check the hidden state of the child shortcuts
     *
     * @return boolean true if both child shortcuts exist and neither is in the Hidden Icons List, else false
     */
    public boolean isChildItemHidden() {
        return (mPriShortcut != null) && (mSecShortcut != null) && (!HiddenIconsManager.getInstance()
                .isAtSettingsHiddenIcon(mPriShortcut.getInfoPackageName())) && (!HiddenIconsManager.getInstance()
                .isAtSettingsHiddenIcon(mSecShortcut.getInfoPackageName()));
    }

    /**
     * Builds a child for the given user by resolving the intent's activity in up to three
     * attempts: as given, after PackageChangedUtil updates the intent, and after pinning the
     * intent's package. It returns null when the app instance or intent is missing, or when no
     * title or icon results. The intent is stored by reference, so the later steps modify the
     * caller's object.
     */
    public final ShortcutInfo createChildInfo(int userId, Intent intent, String appPackage) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if ((app == null) || (intent == null)) {
            return null;
        }
        ShortcutInfo childInfo = new ShortcutInfo();
        childInfo.intent = intent;
        UserHandleCompat userHandle = UserHandleCompat.fromUser(UserInfoCache.getInstance().getUserHandle(userId));
        childInfo.setUser(userHandle);
        childInfo.isCloneApp = userId == LauncherApplication.getCloneUid();
        LauncherActivityInfoCompat activityInfo = LauncherAppsCompat.getInstance(app).resolveActivity(intent,
                userHandle);
        if (activityInfo == null) {
            // Second attempt: let PackageChangedUtil update the stored intent, then resolve again.
            PackageChangedUtil.getInstance(app).updateDatabaseIntent(childInfo.intent);
            activityInfo = LauncherAppsCompat.getInstance(app).resolveActivity(childInfo.intent, userHandle);
            Logger.info("CombinationShortcutInfo ", "createChildInfo package change");
        }
        if (activityInfo == null) {
            // Third attempt: set the package from the intent's component when present, otherwise
            // from appPackage, then reapply the same component and resolve again.
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                String packageName = componentName.getPackageName();
                childInfo.intent.setPackage(packageName);
            } else {
                childInfo.intent.setPackage(appPackage);
            }
            childInfo.intent.setComponent(componentName);
            activityInfo = LauncherAppsCompat.getInstance(app).resolveActivity(childInfo.intent, userHandle);
            Logger.info("CombinationShortcutInfo ", "createChildInfo refresh component and package");
        }
        if (activityInfo != null) {
            // Title and icon are fetched from the icon cache only when some activity resolved.
            // Otherwise they stay unset and the check below returns null.
            app.getIconCache().getTitleAndIcon(childInfo, activityInfo, null);
        }
        if (TextUtils.isEmpty(childInfo.getTitle()) || (childInfo.getIcon() == null)) {
            return null;
        }
        // Restriction is keyed on appPackage, the package the caller passed in, not on the
        // resolved component.
        childInfo.isRetrictedApp = RestrictedAppUtilities.checkIsRestricted(appPackage) ? 1 : 0;
        return childInfo;
    }

    /**
     * Compares each child's parsed component (primComp, secComp) with the component on its
     * resolved shortcut (primComponent, secComponent). When one differs, that child's current
     * intent URI is added to the given intent under "prim_intent" or "sec_intent", and
     * mIsIntentChanged is set. A null component on either side skips every comparison.
     */
    public final void checkIntentChanged(ComponentName primComp, ComponentName primComponent, ComponentName secComp,
                                    ComponentName secComponent, Intent intent) {
        Intent primIntent = mPriShortcut.intent;
        Intent secIntent = mSecShortcut.intent;
        if ((primComp == null)
                || (primComponent == null)
                || (secComp == null)
                || (secComponent == null)) {
            return;
        }
        // compare each child's original component with its resolved one
        if (!primComp.equals(primComponent)) {
            if ((intent != null) && (primIntent != null)) {
                intent.putExtra("prim_intent", primIntent.toUri(0));
            }
            mIsIntentChanged = true;
        }
        if (!secComp.equals(secComponent)) {
            if ((intent != null) && (secIntent != null)) {
                intent.putExtra("sec_intent", secIntent.toUri(0));
            }
            mIsIntentChanged = true;
        }
    }

    public int getmDirection() {
        return mDirection;
    }
    /**
     * getter for state
     *
     * @return int
     */
    public int getState() {
        return state;
    }
    /**
     * setter for state
     *
     * @param state int
     */
    public void setState(int state) {
        this.state = state;
    }
    /**
     * getter for priUserId
     *
     * @return int
     */
    public int getPriUserId() {
        return priUserId;
    }

    /**
     * getter for secUserId
     *
     * @return int
     */
    public int getSecUserId() {
        return secUserId;
    }

    /**
     * getter for mPriShortcut
     *
     * @return ShortcutInfo
     */
    public ShortcutInfo getmPriShortcut() {
        return mPriShortcut;
    }

    /**
     * getter for mSecShortcut
     *
     * @return ShortcutInfo
     */
    public ShortcutInfo getmSecShortcut() {
        return mSecShortcut;
    }

    /**
     * getter for PrimPackage
     *
     * @return String
     */
    public String getPrimPackage() {
        // Returns "oversea" when the primary child is missing; getSecPackage does the same for the
        // secondary child.
        return mPriShortcut != null ? mPriShortcut.getInfoPackageName() : "oversea";
    }

    /**
     * getter for SecPackage
     *
     * @return String
     */
    public String getSecPackage() {
        return mSecShortcut != null ? mSecShortcut.getInfoPackageName() : "oversea";
    }

    public Bitmap getContentBitmap() {
        return contentBitmap;
    }

    /**
     * setter for contentBitmap
     *
     * @param contentBitmap Bitmap
     */
    public void setContentBitmap(Bitmap contentBitmap) {
        this.contentBitmap = contentBitmap;
    }

    /**
     * check if it is the same item when add a new item
     *
     * @param other CombinationShortcutInfo
     * @return boolean true is the same item,false :not the same item
     */
    public boolean repeat(CombinationShortcutInfo other) {
        // Two items are the same pair when packages and user ids match in the same order or
        // mirrored. Example: this = (a, user 0 | b, user 10) and other = (b, user 10 | a, user 0)
        // match through the mirrored check. A missing child on either item gives false.
        if ((other == null) || (mPriShortcut == null) || (mSecShortcut == null)) {
            return false;
        }
        if ((other.mPriShortcut == null) || (other.mSecShortcut == null)) {
            return false;
        }
        String priInfoPackage = other.mPriShortcut.getInfoPackageName();
        String secInfoPackage = other.mSecShortcut.getInfoPackageName();
        int priSUid = other.getPriUserId();
        int secSUid = other.getSecUserId();
        boolean primPrimUserId =
                TextUtils.equals(getPrimPackage(), priInfoPackage)
                        && TextUtils.equals(getSecPackage(), secInfoPackage)
                        && priUserId == priSUid
                        && secUserId == secSUid;

        boolean primSecUserId =
                TextUtils.equals(getPrimPackage(), secInfoPackage)
                        && TextUtils.equals(getSecPackage(), priInfoPackage)
                        && priUserId == secSUid
                        && secUserId == priSUid;
        return primPrimUserId || primSecUserId;
    }

    /**
     * get if it is the same combination layout
     *
     * @param info CombinationShortcutInfo
     * @return boolean true or false
     */
    public boolean isSameCombLayout(CombinationShortcutInfo info) {
        // Unlike repeat, order matters here, and the split direction must match as well.
        if (info == null) {
            return false;
        }
        String infoPrim = info.getPrimPackage();
        String infoSecPackage = info.getSecPackage();
        boolean infoPriEquals = infoPrim.equals(getPrimPackage());
        boolean samePriPackage = infoPriEquals && infoSecPackage.equals(getSecPackage());
        int infoPriUserId = info.getPriUserId();
        int infoSecUserId = info.getSecUserId();
        boolean sameUserId = infoPriUserId == getPriUserId() && infoSecUserId == getSecUserId();
        return samePriPackage && sameUserId && mDirection == info.mDirection;
    }

    /**
     * refresh combination shortcut with info from other.
     *
     * @param shortcutInfo CombinationShortcutInfo
     * @param needSwapCheck boolean whether to swap the children when the primary child differs
     */
    public void refreshCombineShortcut(CombinationShortcutInfo shortcutInfo, boolean needSwapCheck) {
        // When needSwapCheck is set and either the primary package or the primary child's user
        // handle differs from the other item's, the children and their user ids are swapped.
        // Direction and title are then copied from the other item, and the intent, icon, suspend
        // flag and restriction are rebuilt. This object's children, and the other item's primary
        // child, must be non-null.
        if (shortcutInfo == null) {
            return;
        }
        if (needSwapCheck) {
            boolean primNotEquals = !TextUtils.equals(getPrimPackage(), shortcutInfo.getPrimPackage());
            boolean secNotEquals =
                    getmPriShortcut().getUserHandle() != shortcutInfo
                            .getmPriShortcut()
                            .getUserHandle();
            if (primNotEquals || secNotEquals) {
                ShortcutInfo tmpPriShortcut = mPriShortcut;
                mPriShortcut = mSecShortcut;
                mSecShortcut = tmpPriShortcut;
                int tmpPriUserId = getPriUserId();
                priUserId = secUserId;
                secUserId = tmpPriUserId;
            }
        }
        mDirection = shortcutInfo.mDirection;
        // The intent and componentName are rebuilt from the possibly swapped children before the
        // icon is redrawn.
        refreshIntent();
        // The cached content is dropped because the children or the direction may have changed.
        contentBitmap = null;
        setIcon(LauncherIcons.getCombinationBitmapWithBg(this, Launcher.getLauncher()));
        setTitle(shortcutInfo.getTitle());
        checkIfSuspend();
        this.isRetrictedApp =
                RestrictedAppUtilities.checkIsRestricted(mPriShortcut.getInfoPackageName()) | RestrictedAppUtilities
                        .checkIsRestricted(mSecShortcut.getInfoPackageName()) ? 1 : 0;
    }

    /**
     * Rebuilds componentName from both children's component class names, keeping the previous name
     * if either intent or component is missing. It then rebuilds intent with the same extras and
     * action as createIntent, using the current getters. Both children and their intent fields
     * must be non-null, because toUri is called on them.
     */
    public final void refreshIntent() {
        boolean isPriSuccess = (mPriShortcut.getIntent() != null)
                && (mPriShortcut.getIntent().getComponent() != null) &&
                (mPriShortcut.getIntent().getComponent().getClassName() != null);
        boolean isSecSuccess = ((mSecShortcut.getIntent() != null)
                && (mSecShortcut.getIntent().getComponent() != null)) &&
                (mSecShortcut.getIntent().getComponent().getClassName() != null);
        if (isPriSuccess && isSecSuccess) {
            componentName = new ComponentName(getPrimPackage() + "-" + getSecPackage(),
                    mPriShortcut.getIntent().getComponent().getClassName()
                            + "-" + mSecShortcut.getIntent().getComponent().getClassName());
        }

        intent =
                new Intent()
                        .putExtra("MainStagePackageName", getPrimPackage())
                        .putExtra("SideStagePackageName", getSecPackage())
                        .putExtra("MainStageUserId", getPriUserId())
                        .putExtra("SideStageUserId", getSecUserId())
                        .putExtra("key_primary_intent", mPriShortcut.intent.toUri(0))
                        .putExtra("key_second_intent", mSecShortcut.intent.toUri(0))
                        .putExtra("splitScreenDirection", mDirection)
                        .setAction(getPrimPackage() + "-" + getSecPackage())
                        .setComponent(componentName);
    }

    /**
     * Overrides the restriction value computed by the constructors and by refreshCombineShortcut.
     */
    public void setRestrictedState(int state) {
        isRetrictedApp = state;
    }

    /**
     * Adds flag value 4 to the disabled flags when either child's package is suspended; this
     * method never removes it. It returns without action when there is no launcher, and it logs a
     * package lookup failure instead of throwing.
     */
    public final void checkIfSuspend() {
        if (Launcher.getLauncher() == null) {
            return;
        }
        PackageManager pm = Launcher.getLauncher().getPackageManager();
        ApplicationInfo priApplicationInfo;
        ApplicationInfo secApplicationInfo;
        try {
            priApplicationInfo = pm.getApplicationInfo(getPrimPackage(), 0);
            secApplicationInfo = pm.getApplicationInfo(getSecPackage(), 0);
            if (priApplicationInfo == null || secApplicationInfo == null) {
                return;
            }
            boolean isSuspendPri = PackageManagerHelper.isAppSuspended(priApplicationInfo);
            boolean isSuspendSec = PackageManagerHelper.isAppSuspended(secApplicationInfo);
            if (isSuspendPri | isSuspendSec) {
                setShortcutDisabled(getShortcutDisabled() | 4);
                Logger.info("CombinationShortcutInfo", getTitle() + "--SUSPEND");
            } else {
                Logger.info("CombinationShortcutInfo", getTitle() + "--UNSUSPENDED");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err("CombinationShortcutInfo", "Combination shortcut info contain a null package name when check if" +
                    " suspend");
        }
    }

    /**
     * An empty package or class name yields null before anything is resolved.
     */
    public final ShortcutInfo getShortcutByPackage(int userId, String packageName , String className) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return null;
        }
        ComponentName componentName = new ComponentName(packageName, className);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        return createChildInfo(userId, intent, packageName);
    }

    @Override
    public Bitmap getIcon(IconCache iconCache) {
        // The combined icon is rendered on first request and cached in mIcon.
        if (mIcon == null) {
            setIcon(LauncherIcons
                    .getCombinationBitmapWithBg(this, Launcher.getLauncher()));
        }
        return mIcon;
    }
}
