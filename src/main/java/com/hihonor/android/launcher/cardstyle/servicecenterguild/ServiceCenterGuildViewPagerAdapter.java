/*
 * Feeds the guide dialog's pager with one page per animation file name. Each page inflates a
 * layout, plays the named Lottie file with hardware rendering and shows the first title and
 * message. destroyItem removes the page view, and isViewFromObject treats the view returned by
 * instantiateItem as its own key.
 */
package com.hihonor.android.launcher.cardstyle.servicecenterguild;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.hihonor.android.launcher.R;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

public class ServiceCenterGuildViewPagerAdapter extends HwPagerAdapter {
    /**
     * Its length sets the page count; the title and message arrays need only one entry each.
     */
    private final String[] mCardGuildPics;
    private final Context mContext;
    private final int[] mCardTitle;
    private final int[] mCardMessage;


    public ServiceCenterGuildViewPagerAdapter(Context context, int[] cardTitle, int[] cardMessage,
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
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, then added to the container by hand and returned as the page
        // key.
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(2131493352, null);
        LottieAnimationView cardOthersRecommendImg =
                (LottieAnimationView) view.findViewById(R.id.card_others_recom_img);
        cardOthersRecommendImg.setRenderMode(RenderMode.HARDWARE);
        // position indexes the file array directly, so it must stay below getCount.
        cardOthersRecommendImg.setAnimation(mCardGuildPics[position]);
        view.setClipToPadding(false);
        TextView mainTitle = (TextView) view.findViewById(R.id.card_others_recom_title);
        TextView subTitle = (TextView) view.findViewById(R.id.card_others_recom_sub_title);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.servicecenter_content);
        // With clipping turned off on the layout and the scroll view, the animation and text may
        // draw past their padding and bounds.
        scrollView.setClipChildren(false);
        // Every page shows the same first title and message; only the animation differs between
        // pages.
        mainTitle.setText(mCardTitle[0]);
        subTitle.setText(mCardMessage[0]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Non-view objects are ignored, since instantiateItem only ever returns views as keys.
        if (object instanceof View) {
            container.removeView((View)object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
