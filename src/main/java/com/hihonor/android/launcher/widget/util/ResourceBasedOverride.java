package com.hihonor.android.launcher.widget.util;

/**
 * Any class that can be currently overridden via resource should implement this interface.
 */
public interface ResourceBasedOverride {

}
