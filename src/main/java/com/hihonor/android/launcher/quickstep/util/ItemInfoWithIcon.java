package com.hihonor.android.launcher.quickstep.util;

import com.hihonor.android.launcher.ItemInfo;

/**
 * An item whose icon the icon cache loads and may reapply, such as a package shown while its app
 * is being installed.
 */
public class ItemInfoWithIcon extends ItemInfo {
}
