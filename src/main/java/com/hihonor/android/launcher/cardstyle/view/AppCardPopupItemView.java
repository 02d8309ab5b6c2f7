/*
 * Holds an empty class with no fields or methods.
 */
package com.hihonor.android.launcher.cardstyle.view;

public class AppCardPopupItemView {
}
