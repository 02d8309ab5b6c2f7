/*
 * Preference row for the icon size setting. On bind it restyles the list pattern's title and shows
 * the saved icon size as the summary, which updateSummaryText can refresh later.
 */
package com.hihonor.android.launcher.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.iconsize.PreviewIconSizeManager;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwlistpattern.R;

/**
 * PreviewIconSize UI
 */
public class IconSizePreference extends Preference {
    /**
     * Kept from the last bind so updateSummaryText can refresh the summary. It stays null until a
     * bind finds a HwTextView detail view.
     */
    public HwTextView mSummaryText;
    public Context mContext;

    public IconSizePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // The row layout's title view. If it is not a HwTextView, the title keeps whatever the
        // base class set.
        View viewTitle = view.findViewById(R.id.hwlistpattern_title);
        if (viewTitle instanceof HwTextView) {
            HwTextView titleText = (HwTextView) viewTitle;
            // icon size title string
            titleText.setText(2131821256);
            titleText.setAlpha(1.0f);
            // The text color is skipped when no context was kept, but the text and alpha are still
            // applied.
            if (mContext != null) {
                // preference title text color
                titleText.setTextColor(mContext.getResources().getColor(
                        2131101539, mContext.getTheme()));
            }
        }

        View viewSubtitle = view.findViewById(R.id.hwlistpattern_detail);
        if (viewSubtitle instanceof HwTextView) {
            mSummaryText = (HwTextView) viewSubtitle;
            // The summary is filled at once so a rebound row shows the current saved size.
            updateSummaryText();
        }
    }

    /**
     * update summary text when selected icon size is changed.
     */
    public void updateSummaryText() {
        // Calls made before the first successful bind only log and return.
        if (mSummaryText == null || mContext == null) {
            Logger.info("IconSizePreference", "updateSummaryText mSummaryText or mContext is null");
            return;
        }
        int iconSizeStringId = PreviewIconSizeManager.getInstance().getSavedIconSizeResourceId();
        mSummaryText.setText(iconSizeStringId);
        // preference summary text color
        mSummaryText.setTextColor(mContext.getResources().getColor(
                2131101540, mContext.getTheme()));
        // Full opacity, so the summary never shows dimmed.
        mSummaryText.setAlpha(1.0f);

    }
}
