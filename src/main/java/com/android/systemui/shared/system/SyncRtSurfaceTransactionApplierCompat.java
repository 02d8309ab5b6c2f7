package com.android.systemui.shared.system;

public class SyncRtSurfaceTransactionApplierCompat  {
}
