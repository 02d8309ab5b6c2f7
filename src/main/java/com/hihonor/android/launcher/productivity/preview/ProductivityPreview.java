/*
 * The root layout of the productivity preview, which closes the preview on any configuration
 * change by calling the controller's dismissWithCleanData once a controller has been set.
 */
package com.hihonor.android.launcher.productivity.preview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class ProductivityPreview extends LinearLayout {

	/**
	 * Set through setPreviewController; while it is null, configuration changes are ignored.
	 */
	public ProductivityPreviewController mPreviewController = null;

	public ProductivityPreview(@Nullable Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPreviewController(ProductivityPreviewController previewController) {
		mPreviewController = previewController;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mPreviewController == null) {
			return;
		}

		mPreviewController.dismissWithCleanData();
	}
}
