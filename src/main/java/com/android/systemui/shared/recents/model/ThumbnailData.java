package com.android.systemui.shared.recents.model;

public class ThumbnailData  {
}
