package com.hihonor.android.launcher.quickstep.util;

import com.hihonor.android.launcher.ItemInfo;

/**
 * An action the system offers for an item, shown beside the item's own shortcuts. It is an item
 * itself, so the view showing it carries it as its tag; the launch animation then takes the icon
 * from that view instead of from an app icon.
 */
public abstract class SystemShortcut extends ItemInfo {
}
