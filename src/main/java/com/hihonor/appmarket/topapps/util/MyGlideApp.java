/*
 * Marks the app-level Glide module, so annotation processing generates Glide's API.
 */
package com.hihonor.appmarket.topapps.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideApp extends AppGlideModule {
}
