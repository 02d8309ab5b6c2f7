/*
 * Answers theme corner questions from the current Launcher instance. When no Launcher exists it
 * falls back to no big corner and a zero radius.
 */
package com.hihonor.android.plugin.service.theme;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.plugin.launcher.theme.ITheme;

/**
 * 主题相关方法的实现
 */
public class ThemeUtilImpl implements ITheme {

    @Override
    public boolean isNeedBigCorner() {
        // Looked up on every call, so the answer tracks whichever Launcher is current.
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            return launcher.isNeedBigCorner();
        }
        return false;
    }

    @Override
    public int getNewThemeCornerRadius() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            return launcher.getNewThemeCornerRadius();
        }
        return 0;
    }
}
