package com.hihonor.android.launcher.quickstep.util;

/**
 * The recents code's name for the launcher's view property list builder: collects scale and
 * translation end values for {@code ObjectAnimator.ofPropertyValuesHolder}.
 */
public class PropertyListBuilder extends com.hihonor.android.launcher.anim.PropertyListBuilder {
}
