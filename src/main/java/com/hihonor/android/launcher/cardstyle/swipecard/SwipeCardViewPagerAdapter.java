/*
 * Adapter for swipe-card guide pages: each page inflates a layout that holds a Lottie guide
 * animation, plus a title and message taken at the same index from three parallel arrays. The page
 * count comes from the animation array, so the title and message arrays must be at least that
 * long. Each page's animation view is remembered by position so playAnimation can start it later;
 * destroyItem does not remove these entries, and recreating a page replaces the view stored for
 * its position.
 */
package com.hihonor.android.launcher.cardstyle.swipecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.HashMap;
import java.util.Map;

public class SwipeCardViewPagerAdapter extends HwPagerAdapter {
    private final Context mContext;

    /**
     * String resource ids, indexed by page position.
     */
    private final int[] mCardTitle;

    private final int[] mCardMessage;

    /**
     * Lottie animation asset names, one per page; their count sets getCount.
     */
    private final String[] mCardGuildPics;

    private final Map<Integer, LottieAnimationView> position2AnimationView = new HashMap<>();

    public SwipeCardViewPagerAdapter(Context context, int[] cardTitle, int[] cardMessage,
                                     String[] cardGuildPics) {
        mContext = context;
        mCardTitle = cardTitle;
        mCardMessage = cardMessage;
        mCardGuildPics = cardGuildPics;
    }

    @Override
    public int getCount() {
        return mCardGuildPics.length;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int pos) {
        // Inflated without a parent and then added to the container by hand, and the view itself
        // is returned as the page key matched in isViewFromObject.
        LinearLayout item = (LinearLayout) (LayoutInflater.from(mContext).inflate(
                R.layout.swipe_card_item_layout, null));

        // guide animation
        LottieAnimationView animationGuide = item.findViewById(R.id.swipeCardGuildAnimator);
        animationGuide.setRenderMode(RenderMode.HARDWARE);
        animationGuide.setAnimation(mCardGuildPics[pos]);
        position2AnimationView.put(pos, animationGuide);
        item.setClipToPadding(false);

        // card title and description
        HwTextView title = item.findViewById(R.id.title_transform);
        HwTextView message = item.findViewById(R.id.message_transform);
        HwScrollView scrollTexts = item.findViewById(R.id.scroll_texts);
        scrollTexts.setClipChildren(false);
        title.setText(mCardTitle[pos]);
        message.setText(mCardMessage[pos]);
        container.addView(item);

        // Setting the Voiced tip.
        Utilities.setViewContentDescription(item, null, mCardTitle[pos]);

        return item;
    }

    /**
     * Plays the guide animation of the page at the given position.
     *
     * @param position page position
     */
    public void playAnimation(int position) {
        // Positions that have not been instantiated yet have no entry, and the call then does
        // nothing.
        LottieAnimationView animationGuide = position2AnimationView.get(position);
        if (animationGuide != null) {
            animationGuide.setRenderMode(RenderMode.HARDWARE);
            animationGuide.playAnimation();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page key is the inflated view, so removing it from the container disposes of the
        // page.
        if (object instanceof View) {
            View v = (View) object;
            container.removeView(v);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
