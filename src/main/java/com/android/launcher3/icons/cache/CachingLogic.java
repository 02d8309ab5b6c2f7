package com.android.launcher3.icons.cache;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import com.android.launcher3.icons.BitmapInfo;

/**
 * What the icon cache needs to know of one kind of object to cache its icon and label.
 *
 * @param <T> the kind of object
 */
public interface CachingLogic<T> {
    ComponentName getComponent(T object);

    UserHandle getUser(T object);

    CharSequence getLabel(T object);

    BitmapInfo loadIcon(Context context, T object);
}
