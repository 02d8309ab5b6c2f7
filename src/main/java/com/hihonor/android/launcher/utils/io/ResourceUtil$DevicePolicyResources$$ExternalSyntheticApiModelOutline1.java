/*
 * Declares another empty final class with no fields or methods.
 */
package com.hihonor.android.launcher.utils.io;

public final class ResourceUtil$DevicePolicyResources$$ExternalSyntheticApiModelOutline1
{
}
