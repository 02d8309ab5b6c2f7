package com.android.quickstep.util;

public final class SurfaceUtil  {
}
