package com.hihonor.android.launcher.card;

public class StackJsWidgetUtils {
    /**
     * 是否是js 卡片或widget
     *
     * @param type 类型
     * @return true 是
     */
    public static boolean isJsOrWidget(int type) {
        // Only 1 and 2 return true; every other value, including 0 and negatives, is false.
        return type == 2 || type == 1;
    }
}
