/*
 * Chooses how the app icon sits inside its cell from the current launcher's app-name settings.
 * createPolicyAuto returns top alignment when both two-line checks pass and centre alignment
 * otherwise. createPolicy logs that choice through the policy's toString.
 */
package com.hihonor.android.launcher.layout.policy.incell;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.layout.IconUtil;

/**
 * Creates the policy that places the icon inside its cell
 */
public class CellInnerPolicyFactory {
    @NonNull
    public static CellInnerLayoutPolicy createPolicy() {
        CellInnerLayoutPolicy policy = createPolicyAuto();
        Logger.info("LL.InnerPolicyFac", "createPolicy:" + policy);
        return policy;
    }

    @NonNull
    public static CellInnerLayoutPolicy createPolicyAuto() {
        Launcher launcher = Launcher.getLauncher();

        // Both checks must hold; if either fails, the icon is centred.
        if (IconUtil.isAppNameTwoLine(launcher) && IconUtil.isCalculateTwoLine(launcher)) {
            return new CellInnerTopAlign();
        } else {
            return new CellInnerCenterAlign();
        }
    }
}
