/*
 * Shows a set of guide pages in a pager, one page per entry in the animation array passed to the
 * constructor. For each position it inflates the same guide layout and starts a Lottie animation
 * from the asset name at that position. It sets the title and message from the string resource ids
 * at that same position. Each page view is added to the container and also returned as its page
 * key, so adding, matching and removing all rely on the view itself. The three arrays are matched
 * by index.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.hihonor.android.launcher.R;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class CardFolderViewPagerAdapter extends HwPagerAdapter {
    private final Context mContext;

    /**
     * String resource ids, read at the same index as the animation array, so this array must be at
     * least as long as that one.
     */
    private final int[] mCardTitle;

    private final int[] mCardMessage;

    private final String[] mCardGuildPics;

    public CardFolderViewPagerAdapter(Context context, int[] mCardTitle, int[] mCardMessage, String[] mCardGuildPics) {
        this.mContext = context;
        this.mCardTitle = mCardTitle;
        this.mCardMessage = mCardMessage;
        this.mCardGuildPics = mCardGuildPics;
    }

    @Override
    public int getCount() {
        // The page count comes only from the animation array, so a shorter title or message array
        // makes instantiateItem throw ArrayIndexOutOfBoundsException for the last pages.
        return mCardGuildPics.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With a null root, the layout_* attributes of the inflated root are not turned into
        // layout params, so container.addView below gives it the container's default params.
        LinearLayout textView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.card_folder_guide, null);
        LottieAnimationView animationView = textView.findViewById(R.id.card_folder_guide_img);
        animationView.setRenderMode(RenderMode.HARDWARE);
        animationView.setAnimation(mCardGuildPics[position]);
        // Lets content draw into this page's padding area instead of being cut at the padding
        // edge.
        textView.setClipToPadding(false);
        HwTextView cardGuildTitle = textView.findViewById(R.id.card_guide_title);
        HwTextView cardGuildMessage = textView.findViewById(R.id.card_guide_message);
        HwScrollView hwScrollView = textView.findViewById(R.id.card_folder_guide_scroll_view);
        hwScrollView.setClipChildren(false);
        cardGuildTitle.setText(mCardTitle[position]);
        cardGuildMessage.setText(mCardMessage[position]);
        // The returned object is the view itself, which is what isViewFromObject compares by
        // identity and what destroyItem removes.
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only View keys are removed, and every key this adapter creates is a View.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (view == object);
    }
}
