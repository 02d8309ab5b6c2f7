package com.hihonor.android.launcher.pdk.interf;

import android.content.Context;
import android.view.DragEvent;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.view.IAppInfo;

import java.io.File;
import java.util.List;

/**
 * A collection of external operation interfaces
 */
@PluginDependClass
public interface IDropAction {
    /**
     * isDropScreenSupported
     *
     * @param info info
     * @return true or false
     */
    boolean isDropScreenSupported(IAppInfo info);

    /**
     * isDropScreenDialogEnabled
     *
     * @param context context
     * @return true or false
     */
    boolean isDropScreenDialogEnabled(Context context);

    /**
     * showDropScreenToast
     *
     * @param context context
     * @param string string
     */
    void showDropScreenToast(Context context, String string);

    /**
     * saveDropScreenDialogState
     *
     * @param context context
     * @param checked checked
     */
    void saveDropScreenDialogState(Context context, boolean checked);

    /**
     * isUninstallable
     *
     * @param info info
     * @return true or false
     */
    boolean isUninstallable(IAppInfo info);

    /**
     * getPackageName
     *
     * @param info info
     * @return packageName
     */
    String getPackageName(IAppInfo info);

    /**
     * isShareable
     *
     * @param info info
     * @return true or false
     */
    boolean isShareable(IAppInfo info);

    /**
     * isCloneable
     *
     * @param info info
     * @return true or false
     */
    boolean isCloneable(IAppInfo info);

    /**
     * isCloned
     *
     * @param info info
     * @return true or false
     */
    boolean isCloned(IAppInfo info);

    /**
     * isRemovable
     *
     * @param info info
     * @return true or false
     */
    boolean isRemovable(IAppInfo info);

    /**
     * isDrawerIcon
     *
     * @param info info
     * @return true or false
     */
    boolean isDrawerIcon(IAppInfo info);

    /**
     * isMultipleChoice
     *
     * @param info info
     * @return true or false
     */
    boolean isMultipleChoice(IAppInfo info);

    /**
     * isChinese
     *
     * @return isChinese
     */
    boolean isChinese();

    /**
     * isSameShortcutInfo
     *
     * @param info1 info1
     * @param info2 info2
     * @return true or false
     */
    boolean isSameShortcutInfo(IAppInfo info1, IAppInfo info2);

    /**
     * share
     *
     * @param context context
     * @param file file
     * @param title title
     */
    void share(Context context, File file, String title);

    /**
     * share
     *
     * @param context context
     * @param fileList fileList
     * @param title title
     */
    void share(Context context, List<File> fileList, String title);

    /**
     * getPCDisplayId
     *
     * @return getPCDisplayId
     */
    int getPCDisplayId();

    /**
     * isDockModeDragging
     *
     * @param event event
     * @return true or false
     */
    boolean isDockModeDragging(DragEvent event);
}
