/*
 * Renders one card of a stacked multi-card widget and holds the per-card state that the stack
 * layout and its animations query. Whenever the title, icon, content or padding choice changes,
 * rebuildView throws away the inner layout and inflates one of three layouts: padded without
 * title, unpadded without title, or titled. It then re-binds mCardView and mBackgroundView, which
 * the background, gradient and blur-cancel methods update later. Animation, fling and delete
 * behaviour is forwarded to the HnStackStrategy given to setStackStrategy. Only
 * getAnimLeftLayoutType and toString check that strategy for null, so setStackStrategy must be
 * called before the other forwarding methods. Each constructor sets its fields before calling
 * initView, because initView ends by building the layout from them.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.R;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveContainerView;
import com.hihonor.uikit.hnmultistackview.widget.sleeve.HnSleeveVhView;
import com.hihonor.uikit.hnmultistackview.widget.strategy.HnStackStrategy;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * The HnStackViewItemView class is to show each card item.
 */
@RemoteViews.RemoteView
public class HnStackViewItemView extends CardView {
    /**
     * CARD TYPE, the top level of card
     */
    public static final int CARD_TYPE_TOP = 0;

    /**
     * CARD TYPE, to define the second level of card
     */
    public static final int CARD_TYPE_SECOND = 1;

    /**
     * log tag
     */
    private static final String TAG = "HnStackViewItemView";

    private static final int NO_COLOR = -1;

    /**
     * Tag searched among this card's descendants by getAnimationIconView to find the view that
     * receives setAnimationIcon.
     */
    private static final String SUPER_ANIMATION_ICON_TAG = "super_animation_icon";
    /**
     * Tag searched among this card's descendants by getAppIconView.
     */
    private static final String APPLICATION_ICON_TAG = "application_icon";

    /**
     * item view layout params
     */
    private static final LinearLayout.LayoutParams MATCH_PARAMS = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Static, so one value is shared by every card in the process; setViewScale replaces it, and
     * updateBackground multiplies the card width by it.
     */
    private static float mWidthScale = 1f;

    /**
     * Static height counterpart of mWidthScale, also shared by every card and set by setViewScale.
     */
    private static float mHeightScale = 1f;

    /**
     * cardview style
     */
    private LinearLayout mCardView;

    /**
     * Frame inside the current inflated layout that receives bitmap or drawable backgrounds;
     * rebuildView re-binds it, so a background set on an earlier layout is lost.
     */
    private FrameLayout mBackgroundView;

    /**
     * Rounded outline of the whole card, created on the first onMeasure and installed by
     * enableClipToOutline.
     */
    private ViewOutlineProvider mOutlineProvider;

    /**
     * Mirrors whether outline clipping is currently on, so enableClipToOutline and
     * clearClipToOutline skip redundant calls.
     */
    private boolean mClipToOutline;

    /**
     * Set by clearClipToOutline to stop draw from switching clipping back on; enableClipToOutline
     * resets it.
     */
    private boolean mClipCleared;

    /**
     * Last drawable installed by setCardViewBackground through the drawable path or the
     * full-bitmap path; the centered rounded-bitmap path leaves it unchanged.
     */
    private Drawable mCardBackground;

    /**
     * card with titleIcon
     */
    private Drawable mTitleIcon;

    /**
     * cardtitlecontent
     */
    private String mTitle;

    /**
     * cardcontentviewid
     */
    private int mContentId;

    /**
     * cardcontentview
     */
    private View mContentView;

    /**
     * flag of whether use cardcontentview
     */
    private boolean mUseContentView;

    /**
     * Save the context.
     */
    private Context mContext;

    /**
     * Overlay colour reached at percent 1 in setCardGradientForeBackground.
     */
    private int mFirstOverlayColor;

    /**
     * Overlay colour used at percent 0 in setCardGradientForeBackground.
     */
    private int mSecondOverlayColor;

    /**
     * Background colour reached at percent 1 in setCardGradientForeBackground.
     */
    private int mTopBackgroundColor;

    /**
     * Background colour used at percent 0 in setCardGradientForeBackground.
     */
    private int mSecondBackgroundColor;

    /**
     * Inflater taken from this view's context in initView; the attribute constructor gives that
     * context the item theme overlay.
     */
    private LayoutInflater mInflater;

    /**
     * titleiconid
     */
    private int mTitleIconId;

    /**
     * Bound only when a title icon exists at build time; otherwise it keeps whatever an earlier
     * build bound.
     */
    private ImageView mTitleIconView;

    /**
     * the flag for whether the card show with no padding
     */
    private boolean mNoPadding;

    /**
     * the card type
     */
    private int mCardType;

    protected boolean mIsHealthCard;

    protected boolean mIsWeatherCard;

    /**
     * Replaced only when setCapsuleContentDescription receives a non-null annotation.
     */
    private String mCapsuleAnnotation;

    /**
     * Separate from mTitle: only setCapsuleContentDescription sets it, and getCardTitle returns
     * it.
     */
    private String mCardTitle;

    /**
     * At most one of this and mCapsuleInfoContentTextView is non-null after setCapsuleInfo,
     * because setting one clears the other.
     */
    private String mCapsuleInfoString;

    /**
     * Capsule icon; an animated vector image is stored wrapped in a ScaleDrawable.
     */
    private Drawable mCapsuleImage;

    /**
     * Only ever replaced by a non-null drawable, so once set it can't be cleared through the
     * setter.
     */
    private Drawable mCapsuleIconBackground = null;

    private TextView mCapsuleInfoContentTextView = null;

    private String mId;

    protected boolean mIsBaseCard;

    protected boolean mIsBigBaseLayout;

    boolean mIsLeftBaseCard;

    protected boolean mIsLtr = true;

    /**
     * Default offset, used until setSleeveStyleInfo replaces it.
     */
    private int mNextLayerOffset = 24;

    private boolean mIsSleeveStyle;

    /**
     * Once true, getAnimationIconView returns null even if the icon view is already cached.
     */
    private boolean mIsYoYoAnimationDone;

    /**
     * When true, both setCardViewBackground overloads return early, and
     * setCardGradientForeBackground changes only the overlay colour.
     */
    private boolean mIsCancelColorAndBlurLayer;

    /**
     * Cached result of the tag lookup in getAnimationIconView; setAnimationIcon only works after
     * that lookup has found a view.
     */
    private ImageView mAnimationIconView;

    protected HnStackViewItemView mOtherView;

    /**
     * Receives the animation and gesture calls forwarded by this card; setStackStrategy links it
     * back to this view.
     */
    private HnStackStrategy mStackStrategy;

    private ImageView mAppIconView;

    /**
     * When true, updateBackground returns immediately.
     */
    private boolean mForbidUpdateBackground;

    /**
     * Same as inflating from XML without attributes: the default style attribute and the theme
     * overlay still apply.
     */
    public HnStackViewItemView(Context context) {
        this(context, null);
    }

    /**
     * HnStackViewItemView
     *
     * @param context Context
     * @param attrs   attributeset
     */
    public HnStackViewItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Falls back to the library's item style attribute, so theme values reach
        // readStyledAttributes.
        this(context, attrs, R.attr.HnMultiStackViewItemStyle);
    }

    /**
     * HnStackViewItemView
     *
     * @param context  context
     * @param attrs    attributeset
     * @param defStyle defstyle
     */
    public HnStackViewItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        // The context is wrapped twice, so the superclass and the attribute reader both resolve
        // values against the item theme overlay.
        super(wrapContext(context, defStyle), attrs, defStyle);
        // Must run before initView, because rebuildView reads the title, icon, content id and
        // padding flag that this fills from XML.
        readStyledAttributes(wrapContext(context, defStyle), attrs, defStyle);
        initView();
    }

    /**
     * HnStackViewItemView
     *
     * @param context     context
     * @param titleIcon   titleIcon
     * @param title       title
     * @param contentView contentview
     */
    public HnStackViewItemView(Context context, Drawable titleIcon, String title, View contentView) {
        // Card type 0 is CARD_TYPE_TOP.
        this(context, titleIcon, title, contentView, 0);
    }

    /**
     * HnStackViewItemView
     *
     * @param context     context
     * @param titleIcon   titleIcon
     * @param title       title
     * @param contentView contentview
     * @param cardType    cardtype
     */
    public HnStackViewItemView(Context context, Drawable titleIcon, String title, View contentView,
        int cardType) {
        // Unlike the attribute constructor, the context is not wrapped here, so the item theme
        // overlay is not applied.
        super(context);
        mTitleIcon = titleIcon;
        mTitle = title;
        mContentView = contentView;
        // A caller-provided view, so the build step re-parents it instead of inflating mContentId.
        mUseContentView = true;
        mCardType = cardType;
        // mNoPadding stays false, so a padded layout is chosen; it is titled when the title or
        // icon is set.
        initView();
    }

    /**
     * HnStackViewItemView
     *
     * @param context   context
     * @param titleIcon titleIcon
     * @param title     titleview
     * @param contentId contentviewid
     */
    public HnStackViewItemView(Context context, Drawable titleIcon, String title, int contentId) {
        // Card type 0 is CARD_TYPE_TOP.
        this(context, titleIcon, title, contentId, 0);
    }

    /**
     * HnStackViewItemView
     *
     * @param context   context
     * @param titleIcon titleIcon
     * @param title     titleview
     * @param contentId contentviewid
     * @param cardType  cardviewtype
     */
    public HnStackViewItemView(Context context, Drawable titleIcon, String title, int contentId,
        int cardType) {
        super(context);
        mTitleIcon = titleIcon;
        mTitle = title;
        mContentId = contentId;
        // Makes the build step inflate mContentId, unless it is 0, in which case the content area
        // stays empty.
        mUseContentView = false;
        mCardType = cardType;
        initView();
    }

    /**
     * HnStackViewItemView
     *
     * @param context     context
     * @param contentView contentview
     * @param cardType    cardviewtype
     */
    public HnStackViewItemView(Context context, View contentView, int cardType) {
        super(context);
        // No title or icon is set, so with this flag rebuildView picks the layout without title
        // and without padding.
        mNoPadding = true;
        mUseContentView = true;
        mCardType = cardType;
        mContentView = contentView;
        initView();
    }

    /**
     * HnStackViewItemView
     *
     * @param context     context
     * @param contentId   contentview id
     * @param cardType    card type
     */
    public HnStackViewItemView(Context context, int contentId, int cardType) {
        super(context);
        // Same unpadded, untitled layout as the view-based constructor, but its content is
        // inflated from contentId.
        mNoPadding = true;
        mUseContentView = false;
        mCardType = cardType;
        mContentId = contentId;
        initView();
    }

    /**
     * use this interface to genarate animator when delete the view
     */
    public AnimatorSet genAnimatorSet(int nBaseCardIndex, boolean isSleeveStyle, float scaleX) {
        // Forwards to the strategy; setStackStrategy must have been called, or this throws a
        // NullPointerException.
        return mStackStrategy.genAnimatorSet(nBaseCardIndex, isSleeveStyle, scaleX);
    }

    /**
     * get translationX when transform big card.
     *
     * @param isSleeveStyle true is sleeve style
     */
    public int getTranslationXWhenTransBigCard(boolean isSleeveStyle) {
        return mStackStrategy.getTranslationXWhenTransBigCard(isSleeveStyle);
    }

    /**
     * get scaleX when trans big card.
     *
     * @param isSleeveStyle true is sleeve style
     */
    public float getScaleXWhenTransSingleEventCard(boolean isSleeveStyle) {
        return mStackStrategy.getScaleXWhenTransSingleEventCard(isSleeveStyle);
    }

    /**
     * use this interface to genarate animator when delete the view
     */
    public AnimatorSet getOpenStateDeleteAnimator(HnStackViewItemView theOtherSideView,
        StackItemAnimCallback callback, HnMultiStackView multiStackView,
        StackItem stackItem, boolean isLeft, int layoutBaseCardIndex,
        float leftTranslationX) {
        return mStackStrategy.getOpenStateDeleteAnimator(theOtherSideView, callback,
                multiStackView, stackItem, isLeft, layoutBaseCardIndex,
                leftTranslationX);
    }

    /**
     * handle a left fling when the big card is ready
     */
    public boolean onFlingLeftWithBigCardReady(HnStackViewItemView theOtherSideView,
        StackItemAnimCallback callback, HnMultiStackView multiStackView,
        StackItem stackItem, boolean isLeft, int layoutBaseCardIndex,
        float leftTranslationX) {
        return mStackStrategy.onFlingLeftWithBigCardReady(theOtherSideView, callback,
                multiStackView, stackItem, isLeft, layoutBaseCardIndex,
                leftTranslationX);
    }

    /**
     * Sets the extra width and height factors that every card's background size is multiplied by.
     */
    public static void setViewScale(float widthScale, float heightScale) {
        // Existing cards pick up the new factors the next time their updateBackground runs, since
        // the fields are static.
        mWidthScale = widthScale;
        mHeightScale = heightScale;
    }

    /**
     * update card view background
     */
    public void updateBackground(float scaleX, float scaleY, float scaleDx, float scaleDy,
        boolean needRound, boolean needScale, boolean needClip) {
        // Lets callers freeze the background while, for example, a card is being animated by other
        // code.
        if (mForbidUpdateBackground) {
            return;
        }
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        // Worked example: a 400-pixel-wide card with scaleX 0.9 and mWidthScale 1 gives 360; the
        // cast truncates, so a 1-pixel card gives 0.
        int width = (int) (oldWidth * scaleX * mWidthScale);
        int height = (int) (oldHeight * scaleY * mHeightScale);
        // A card that has not been laid out yet reports width or height 0 and is rejected here
        // with a log entry.
        if (oldWidth <= 0 || oldHeight <= 0 || width <= 0 || height <= 0) {
            HnLogger.error(TAG, "width or height is <= 0, can not set background.");
            return;
        }
    }

    /**
     * enable this view to crop the background by the real rect size
     */
    public void enableClipToOutline() {
        // Makes repeated calls cheap, since draw calls this on every frame.
        if (mClipToOutline) {
            return;
        }
        mClipToOutline = true;
        // Re-arms the automatic re-enable in draw after an earlier clearClipToOutline.
        mClipCleared = false;
        // The provider is the one onMeasure created; its outline follows the card's current size.
        setOutlineProvider(mOutlineProvider);
        setClipToOutline(mClipToOutline);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // This runs on every draw, so clipping to the rounded outline is switched on at each
        // frame unless clearClipToOutline() has been called.
        if (!mClipCleared) {
            enableClipToOutline();
        }
        super.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Built once; getOutline reads the current width and height on each query, so later size
        // changes need no new provider.
        if (mOutlineProvider == null) {
            // round rect outline of the whole card
            mOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Same corner-radius dimension as setRadius in initView, so the clip matches
                    // the card's own rounded corners.
                    outline.setRoundRect(new Rect(0, 0, HnStackViewItemView.this.getWidth(),
                            HnStackViewItemView.this.getHeight()),
                            HnStackViewItemView.this.getResources().getDimension(R.dimen.magic_corner_radius_large));
                }
            };
        }
    }

    /**
     * set title icon.
     */
    public void setIcon(Drawable titleIcon) {
        // A null icon is accepted; if the title is also empty, the rebuild switches to the padded
        // no-title layout.
        if (titleIcon == null) {
            HnLogger.warning(TAG, "title icon is null, will clear title icon in cardview pattern.");
        }
        this.mTitleIcon = titleIcon;
        // Forces a padded layout, since the unpadded layout is only allowed without a title.
        mNoPadding = false;
        rebuildView();
    }

    /**
     * set title content.
     */
    public void setTitle(String titleContent) {
        // An empty title is accepted; with no icon either, the card falls back to the padded
        // no-title layout.
        if (TextUtils.isEmpty(titleContent)) {
            HnLogger.warning(TAG, "titleContent is empty, will clear title text");
        }
        this.mTitle = titleContent;
        mNoPadding = false;
        rebuildView();
    }

    /**
     * clear clip to outline,dont't clip with rect border
     */
    public void clearClipToOutline() {
        // Clipping stays off until enableClipToOutline is called again.
        mClipCleared = true;
        if (!mClipToOutline) {
            return;
        }
        mClipToOutline = false;
        setClipToOutline(mClipToOutline);
    }

    /**
     * set contentId
     */
    public void setContentId(int contentId) {
        // 0 makes the build step skip inflation, leaving the content area empty.
        if (contentId == 0) {
            HnLogger.warning(TAG, "contentId is 0, will clear content ");
        }
        mUseContentView = false;
        mContentId = contentId;
        mNoPadding = false;
        rebuildView();
    }

    /**
     * set contentId without padding
     */
    public void setContentIdWithoutPadding(int contentId) {
        // The unpadded layout exists only for cards without title and icon, so the request is
        // refused and nothing changes.
        if (mTitleIcon != null || !TextUtils.isEmpty(mTitle)) {
            HnLogger.error(TAG, "This card has title, not support to set no padding");
            return;
        }
        if (contentId == 0) {
            HnLogger.warning(TAG, "Will clear content in setContentIdWithoutPadding.");
        }
        // With title and icon both absent, this flag selects the layout without title and without
        // padding.
        mNoPadding = true;
        mUseContentView = false;
        mContentId = contentId;

        rebuildView();
    }

    /**
     * set contentView without padding
     */
    public void setContentViewWithoutPadding(View contentView) {
        if (mTitleIcon != null || !TextUtils.isEmpty(mTitle)) {
            HnLogger.error(TAG, "This card has title, not support to set no padding");
            return;
        }
        if (contentView == null) {
            HnLogger.warning(TAG, "Will clear content in setContentViewWithoutPadding.");
        }
        // Same title guard as the id variant, so this unpadded layout is the one rebuildView
        // picks.
        mNoPadding = true;
        mUseContentView = true;
        mContentView = contentView;
        rebuildView();
    }

    /**
     * use cardview pattern, set title icon,title,content view
     */
    public void setHnStackView(Drawable titleIcon, String title, View contentView,
                               boolean noPadding) {
        // No checks here; noPadding only takes effect when both title and icon are empty, because
        // rebuildView ignores it for the titled layout.
        this.mTitleIcon = titleIcon;
        this.mNoPadding = noPadding;
        this.mTitle = title;
        this.mContentView = contentView;
        this.mUseContentView = true;
        rebuildView();
    }

    /**
     * use cardview pattern, set title icon,title,content view
     */
    public void setCardViewPattern(Drawable titleIcon, String title, View patternContentView) {
        // These checks only log; each null value still clears its part of the card. mNoPadding is
        // left as it was.
        if (titleIcon == null) {
            HnLogger.warning(TAG, "title icon is null, will clear title icon in setCardViewPattern.");
        }
        if (title == null) {
            HnLogger.warning(TAG, "title is null, will clear title in setCardViewPattern.");
        }
        if (patternContentView == null) {
            HnLogger.warning(TAG, "contentView is null, will clear contentView in setCardViewPattern.");
        }
        mUseContentView = true;
        mContentView = patternContentView;
        mTitleIcon = titleIcon;
        mTitle = title;
        rebuildView();
    }

    /**
     * use cardview pattern, set title icon,title,content view
     */
    public void setCardViewPatternWithLayoutId(Drawable titleIcon, String title, int patternContentId) {
        if (titleIcon == null) {
            HnLogger.warning(TAG, "title icon is null, will clear title icon in setCardViewPattern.");
        }
        if (title == null) {
            HnLogger.warning(TAG, "title is null, will clear title in setCardViewPattern.");
        }
        if (patternContentId == 0) {
            HnLogger.warning(TAG, "contentView is null, will clear contentView in setCardViewPattern.");
        }
        // Switches to id-based content, so any view given earlier is not re-added by the rebuild.
        mUseContentView = false;
        mContentId = patternContentId;
        mTitleIcon = titleIcon;
        mTitle = title;
        rebuildView();
    }

    /**
     * useContentView, set layoutview
     */
    public void setPatternContentView(View patternContentView) {
        // Forces the padded layout and re-parents the given view into it.
        if (patternContentView == null) {
            HnLogger.warning(TAG, "patternContentView is null, will clear content");
        }
        mUseContentView = true;
        mContentView = patternContentView;
        mNoPadding = false;
        rebuildView();
    }

    /**
     * replace the content view inside the current layout
     *
     * @param contentView the new content view
     */
    public void replaceContentView(View contentView) {
        ViewGroup contentParent;
        // Repeats rebuildView's layout choice, so the container looked up is the one in the layout
        // currently inflated.
        if (mTitleIcon == null && TextUtils.isEmpty(mTitle)) {
            if (mNoPadding) {
                contentParent = (ViewGroup) findViewById(R.id.hnstackview_cardview_without_title_padding);
            } else {
                contentParent = (ViewGroup) findViewById(R.id.hnstackview_cardview_with_no_title);
            }
        } else {
            contentParent = (ViewGroup) findViewById(R.id.hnstackview_content_view_stub);
        }
        // If that container is not found, nothing changes and mContentView keeps the previous
        // view.
        if (contentParent != null) {
            contentParent.removeAllViews();
            // The shared static MATCH_PARAMS object is passed to every addView that uses it.
            contentParent.addView(contentView, MATCH_PARAMS);
            mContentView = contentView;
        }
    }

    /**
     * Get the titleicon.
     *
     * @return Drawable
     */
    public Drawable getHnStackViewTitleIcon() {
        return mTitleIcon;
    }

    /**
     * Get the cardtitle.
     *
     * @return String
     */
    public String getCardTitle() {
        // Returns the capsule title from setCapsuleContentDescription, not the title shown in the
        // layout.
        return mCardTitle;
    }

    /**
     * Get the contentview.
     *
     * @return View
     */
    public View getContentView() {
        return mContentView;
    }

    /**
     * Set the card type.
     *
     * @param cardType card type
     */
    public void setCardType(int cardType) {
        // Only records the type; the layout is not rebuilt.
        mCardType = cardType;
    }

    /**
     * set the cardview background from a bitmap
     */
    public void setCardViewBackground(Bitmap originalBitmap, boolean onlyCoverScreenCenter) {
        // A card whose colour and blur layer was cancelled keeps the translucent look instead of a
        // bitmap.
        if (mIsCancelColorAndBlurLayer) {
            return;
        }

        if (mBackgroundView == null) {
            HnLogger.error(TAG, "mBackgroundView is null, cannot set background.");
            return;
        }

        if (originalBitmap == null) {
            HnLogger.error(TAG, "bitmap is null when setCardViewBackground");
            return;
        }

        // Centered mode scales the bitmap to the card's current size, so the card must be laid
        // out, because createScaledBitmap rejects a width or height of 0.
        if (onlyCoverScreenCenter) {
            // only apply the image when the card is coverd on screen
            Bitmap bitmap = Bitmap.createScaledBitmap(originalBitmap, this.getWidth(), this.getHeight(), false);
            RoundImageDrawable roundDrawable = new RoundImageDrawable(bitmap);
            // The radius dimension is truncated to whole pixels for the drawable.
            roundDrawable.setRound((int) getResources().getDimension(R.dimen.magic_corner_radius_large));
            mBackgroundView.setBackground(roundDrawable);
        } else {
            // Full mode uses the bitmap unscaled and remembers it as mCardBackground.
            BitmapDrawable drawable = new BitmapDrawable(originalBitmap);
            mBackgroundView.setBackground(drawable);
            mCardBackground = drawable;
        }
    }

    /**
     * set the cardview background,
     */
    public void setCardViewBackground(Drawable drawable) {
        // Same guard order as the bitmap overload: cancelled layer first, then missing view, then
        // null input.
        if (mIsCancelColorAndBlurLayer) {
            return;
        }

        if (mBackgroundView == null) {
            HnLogger.error(TAG, "mBackgroundView is null, cannot set background.");
            return;
        }

        if (drawable == null) {
            HnLogger.error(TAG, "drawable is null, cannot set background.");
            return;
        }

        mBackgroundView.setBackground(drawable);
        mCardBackground = drawable;
    }

    /**
     * set the cardview background color,
     */
    public void setCardGradientForeBackground(float percent) {
        // mCardView is bound by the build methods; it is null only if no layout has been bound.
        if (mCardView == null) {
            HnLogger.error(TAG, "cardView is null, can't set foreground.");
            return;
        }

        // Values outside 0..1 are ignored rather than clamped.
        if (percent > 1.0f || percent < 0) {
            return;
        }

        // ArgbEvaluator blends each ARGB channel linearly: percent 0 gives the second colours, 1
        // gives the top/first colours, and 0.5 gives the per-channel midpoint.
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        int nBackgroundColor;
        // Once the layer is cancelled, the card keeps the translucent background set by
        // setCancelColorAndBlurLayer.
        if (!mIsCancelColorAndBlurLayer) {
            nBackgroundColor = (Integer) evaluator
                .evaluate(percent, mSecondBackgroundColor, mTopBackgroundColor);
            // mutate is called so the colour change does not reach other cards sharing the same
            // resource drawable; the cast expects the layout's background to be a
            // GradientDrawable.
            if (mCardView.getBackground() != null) {
                ((GradientDrawable) mCardView.getBackground().mutate()).setColor(nBackgroundColor);
            }
        }

        // The overlay colour is blended even when the colour and blur layer is cancelled.
        int nOverlayColor = (Integer) evaluator
            .evaluate(percent, mSecondOverlayColor, mFirstOverlayColor);
        if (mCardView.getForeground() != null) {
            ((GradientDrawable) mCardView.getForeground().mutate()).setColor(nOverlayColor);
        }
    }

    /**
     * set the cardview background update forbidden,
     */
    public void setForbiddenUpdateBackground(boolean forbidUpdateBackground) {
        // Read at the start of updateBackground.
        this.mForbidUpdateBackground = forbidUpdateBackground;
    }

    /**
     * cardview type index changed handler
     */
    public void onIndexChanged(int index) {
    }

    /**
     * build layout
     */
    private void rebuildView() {
        View rootView;
        // Drops the previous inner layout, including a caller-provided content view, which the
        // build step adds back.
        removeAllViews();
        // With no title and no icon, a no-title layout is used, padded unless mNoPadding;
        // otherwise the titled layout is used and mNoPadding has no effect.
        if (TextUtils.isEmpty(mTitle) && mTitleIcon == null) {
            if (mNoPadding) {
                // attachToRoot is false, so the layout gets this view's parameters but is only
                // attached by addView at the end.
                rootView = mInflater.inflate(R.layout.hnstackviewitemview_without_title_and_padding, this,
                    false);
            } else {
                rootView = mInflater.inflate(R.layout.hnstackviewitemview_with_notitle, this, false);
            }
            // Binds mCardView and mBackgroundView in the new layout and places the content.
            buildNoTitleView(rootView);
        } else {
            rootView = mInflater.inflate(R.layout.hnstackviewitemview_with_title, this, false);
            buildTitleView(rootView);
        }
        // Added last, after all inner views are bound and filled.
        addView(rootView);
    }

    /**
     * build notitleview
     *
     * @param layout view
     */
    private void buildNoTitleView(View layout) {
        // The instanceof test is also false for null, so both cases end here.
        if (layout == null || !(layout instanceof ViewGroup)) {
            HnLogger.error(TAG, "build no title view failed, layout is null");
            return;
        } else {
            ViewGroup parent = (ViewGroup) layout;
            if (mNoPadding) {
                mCardView = parent.findViewById(R.id.hnstackview_cardview_without_title_padding);
                // Each layout has its own background view id, so the binding follows the same
                // mNoPadding choice as rebuildView.
                mBackgroundView = parent.findViewById(R.id.background_view_notitle_nopadding);
            } else {
                mCardView = parent.findViewById(R.id.hnstackview_cardview_with_no_title);
                mBackgroundView = parent.findViewById(R.id.background_view_notitle);
            }
            // Outline clipping is handled by this card itself, not by the inner background view.
            mBackgroundView.setClipToOutline(false);
            if (mUseContentView) {
                if (mContentView != null) {
                    // A View can have only one parent and addView would throw, so the content view
                    // is first removed from a previous layout or container.
                    ViewParent parentView = mContentView.getParent();
                    if (parentView instanceof ViewGroup) {
                        ((ViewGroup) parentView).removeView(mContentView);
                    }

                    mCardView.addView(mContentView, MATCH_PARAMS);
                }
            } else if (mContentId != 0) {
                // With attachToRoot true, inflate returns the root, so mContentView here refers to
                // mCardView holding the inflated content.
                mContentView = mInflater.inflate(mContentId, mCardView, true);
            }
        }
    }

    /**
     * build titleview
     *
     * @param layout view
     */
    private void buildTitleView(View layout) {
        if (layout == null || !(layout instanceof ViewGroup)) {
            HnLogger.error(TAG, "build title view failed, layout is null");
            return;
        } else {
            ViewGroup parent = (ViewGroup) layout;
            // The icon view is only looked up and filled when an icon exists; the title text is
            // likewise only set when non-empty.
            if (mTitleIcon != null) {
                mTitleIconView = parent.findViewById(R.id.hnstackview_title_icon);
                mTitleIconView.setImageDrawable(mTitleIcon);
            }

            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = parent.findViewById(R.id.hnstackview_title_content);
                title.setText(mTitle);
            }

            // The titled layout places content in this stub instead of directly in mCardView.
            ViewGroup contentViewStub = parent.findViewById(R.id.hnstackview_content_view_stub);
            mCardView = parent.findViewById(R.id.hnstackview_cardview_with_title);
            mBackgroundView = parent.findViewById(R.id.background_view_title);
            mBackgroundView.setClipToOutline(false);
            if (mUseContentView) {
                if (mContentView != null) {
                    ViewParent parentView = mContentView.getParent();
                    if (parentView != null) {
                        ((ViewGroup) parentView).removeView(mContentView);
                    }
                    contentViewStub.addView(mContentView, MATCH_PARAMS);
                }
            } else if (mContentId != 0) {
                // As in buildNoTitleView, inflate returns contentViewStub, which becomes
                // mContentView.
                mContentView = mInflater.inflate(mContentId, contentViewStub, true);
            }
        }
    }

    private static Context wrapContext(Context context, int defStyleAttr) {
        // Applies the item theme overlay to the context, tied to the style attribute passed in.
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnMultiStackViewItemView);
    }

    private void initView() {
        // For the attribute constructor this is the themed wrapped context, so colours and layouts
        // resolve against the overlay.
        mContext = this.getContext();
        mInflater = LayoutInflater.from(mContext);
        // Loads the four colours that setCardGradientForeBackground blends between.
        mFirstOverlayColor = mContext.getResources().getColor(R.color.hnmultistackview_first_overlay);
        mSecondOverlayColor = mContext.getResources().getColor(R.color.hnmultistackview_second_overlay);
        mTopBackgroundColor = mContext.getResources().getColor(R.color.hnmultistackview_top_background);
        mSecondBackgroundColor = mContext.getResources().getColor(R.color.hnmultistackview_second_background);
        // CardView's own shadow and fill are switched off; the visible card comes from the inner
        // layout, and the radius matches the outline.
        setCardElevation(0);
        this.setRadius(getResources().getDimension(R.dimen.magic_corner_radius_large));
        setCardBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Runs last because building the layout needs the inflater obtained above.
        rebuildView();
    }

    private void readStyledAttributes(Context context, AttributeSet attrs, int defStyle) {

        // The default style resource applies when neither the XML attributes nor the theme
        // attribute supply a value.
        TypedArray attributes = context.obtainStyledAttributes(attrs,
            R.styleable.HnStackViewItemView, defStyle, R.style.Widget_Magic_HnMultiStackViewItemStyle);
        mContentId = attributes
            .getResourceId(R.styleable.HnStackViewItemView_hnstackviewcontentid, 0);
        mTitleIconId = attributes
            .getResourceId(R.styleable.HnStackViewItemView_hnstackviewtitleiconid, 0);
        // 0 means the attribute is absent, so no icon is loaded.
        if (mTitleIconId != 0) {
            mTitleIcon = getResources().getDrawable(mTitleIconId);
        }
        mTitle = attributes.getString(R.styleable.HnStackViewItemView_hnstackviewtitlecontent);
        // noPadding is honoured only for cards without title and icon, matching rebuildView's
        // layout choice.
        if (TextUtils.isEmpty(mTitle) && mTitleIcon == null) {
            mNoPadding = attributes.getBoolean(R.styleable.HnStackViewItemView_noPadding, false);
        }
        // The TypedArray must be recycled after reading.
        attributes.recycle();
    }

    /**
     * The container view of this cardView
     *
     * @return HnStackItemContainerView
     */
    public HnStackItemContainerView getParentContainerView() {
        View parentView = this;
        // Walks up the parents and returns the nearest HnStackItemContainerView ancestor, or null
        // if none exists.
        for (View view = parentView; view != null; view = (View) view.getParent()) {
            if (view instanceof HnStackItemContainerView) {
                return (HnStackItemContainerView) view;
            }

            ViewParent mParentView = view.getParent();
            // Stops before the loop update casts a non-View parent, such as the root's, to View,
            // which would throw ClassCastException.
            if (!(mParentView instanceof View)) {
                break;
            }
        }
        return null;
    }

    /**
     * The parent sleeve of current item
     *
     * @return HnSleeveContainerView return the current sleeve which this card belongs to, it can be
     * null
     */
    public HnSleeveContainerView getParentSleeveView() {
        // Null when this card is not inside a container, otherwise the container's own sleeve
        // lookup, which may also be null.
        HnStackItemContainerView containerView = getParentContainerView();
        if (containerView == null) {
            return null;
        }
        return containerView.getParentSleeveView();
    }

    /**
     * this card's inner anim moving left
     *
     * @param container        the current container
     * @param movingPercent    the moved percent
     * @param translation      the translation
     * @param parentContent    the parent content
     * @param parentSleeveView the parent sleeve view
     * @param rightClipView    the clip view
     * @param isRtlRight       whether rtl right
     * @param hnMultiStackView the multi stack view
     */
    public void onMovingLeft(HnStackItemContainerView container, float movingPercent,
        float translation,
        HnStackItemContainerView parentContent,
        HnSleeveVhView parentSleeveView,
        View rightClipView, boolean isRtlRight,
        HnMultiStackView hnMultiStackView) {
        // Forwards to the strategy; setStackStrategy must have been called first.
        mStackStrategy.onMovingLeft(container, movingPercent, translation, parentContent,
                parentSleeveView, rightClipView, isRtlRight, hnMultiStackView);
    }

    /**
     * this card's inner anim moving right
     *
     * @param container       the current container
     * @param movingPercent   the moved percent
     * @param fullTranslation the full translation
     * @param adapter         the adapter
     * @param isRtl           whether rtl
     */
    public void onMovingRight(HnStackItemContainerView container, float movingPercent,
        int fullTranslation,
        @NonNull HnStackViewAdapter adapter, boolean isRtl) {
        // Forwards to the strategy; setStackStrategy must have been called first.
        mStackStrategy.onMovingRight(container, movingPercent, fullTranslation, adapter, isRtl);
    }

    /**
     * set the cardview baseCard,
     */
    public void setBaseCard(boolean isBase) {
        this.mIsBaseCard = isBase;
    }

    /**
     * if the container of item view is big mode
     */
    public void setBigBaseLayout(boolean isBigLayout) {
        HnLogger.info(TAG, "setBigBaseLayout " + isBigLayout);
        this.mIsBigBaseLayout = isBigLayout;
    }

    /**
     * set the cardview healthcard,
     */
    public void setIsHealthCard(boolean isHealthCard) {
        mIsHealthCard = isHealthCard;
    }

    /**
     * set the cardview weathercard,
     */
    public void setIsWeatherCard(boolean isWeatherCard) {
        mIsWeatherCard = isWeatherCard;
    }

    /**
     * set the cardview capsule style
     */
    public void setCapsuleInfo(@Nullable Drawable image, @Nullable Object infoContent) {
        // hashCode identifies which card is logged, because many cards share this tag.
        HnLogger.info(TAG, hashCode() + " setCapsuleInfo with " + image);
        if (image != null) {
            // An animated image is started, then wrapped centered at half width and height;
            // ScaleDrawable draws nothing at level 0, so a level is set.
            if (image instanceof AnimatedVectorDrawable) {
                AnimatedVectorDrawable animated = (AnimatedVectorDrawable) image;
                animated.start();
                ScaleDrawable scaleDrawable = new ScaleDrawable(image, Gravity.CENTER, (float) 0.5, (float) 0.5);
                scaleDrawable.setLevel(1000);
                mCapsuleImage = scaleDrawable;
            } else {
                // A null image leaves the previous capsule image in place.
                mCapsuleImage = image;
            }
        }
        if (infoContent != null) {
            // String and TextView content replace each other; any other type is logged and the
            // previous content kept.
            if (infoContent instanceof String) {
                mCapsuleInfoString = (String) infoContent;
                mCapsuleInfoContentTextView = null;
            } else if (infoContent instanceof TextView) {
                mCapsuleInfoContentTextView = (TextView) infoContent;
                mCapsuleInfoString = null;
            } else {
                HnLogger.error(TAG, hashCode() + " setCapsuleInfo unknown infoContent type!");
            }
        }
    }

    /**
     * get the cardview healthcard,
     */
    public boolean isHealthCard() {
        return mIsHealthCard;
    }

    /**
     * if cardveiw is weather,
     */
    public boolean isWeatherCard() {
        return mIsWeatherCard;
    }

    /**
     * if cardveiw is baseCard,
     */
    public boolean isBaseCard() {
        return mIsBaseCard;
    }

    /**
     * if cardveiw is in big base layout,
     */
    public boolean isBigBaseLayout() {
        return mIsBigBaseLayout;
    }

    /**
     * if cardveiw is ltr,
     */
    public boolean isLtr() {
        return mIsLtr;
    }

    /**
     * set the cardview Id,
     */
    public void setHnStackViewItemViewId(String cardViewId) {
        this.mId = cardViewId;
    }

    /**
     * Get the cardviewitem Id,
     */
    public String getHnStackViewItemViewId() {
        return this.mId;
    }

    public void setOtherItemView(HnStackViewItemView otherView) {
        this.mOtherView = otherView;
    }

    public HnStackViewItemView getOtherItemView() {
        return this.mOtherView;
    }

    /**
     * capsuleContentDescription
     */
    public void setCapsuleContentDescription(String itemTitle, String annotation) {
        // Null arguments leave the stored values unchanged.
        if (itemTitle != null) {
            this.mCardTitle = itemTitle;
        }
        if (annotation != null) {
            this.mCapsuleAnnotation = annotation;
        }
    }

    /**
     * drawCapsuleImage
     */
    public Drawable getCapsuleImage() {
        return mCapsuleImage;
    }

    /**
     * getCapsuleString
     */
    public Object getCapsuleInfoContent() {
        // Prefers the TextView; since setCapsuleInfo clears the other field, at most one of them
        // is set anyway.
        return mCapsuleInfoContentTextView != null ? mCapsuleInfoContentTextView : mCapsuleInfoString;
    }

    /**
     * getCapsuleAnnotation
     */
    public String getCapsuleAnnotation() {
        return mCapsuleAnnotation;
    }

    /**
     * setCapsuleIconBackground
     */
    public void setCapsuleIconBackground(Drawable capsuleIconBackground) {
        // A null argument is ignored, so the background can't be cleared this way.
        if (capsuleIconBackground != null) {
            this.mCapsuleIconBackground = capsuleIconBackground;
        }
    }

    public Drawable getCapsuleIconBackground() {
        return mCapsuleIconBackground;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        // Prints the strategy's class name and the partner card's hash, which keeps the output
        // short and safe when either is null.
        strBuilder.append("HnStackViewItemView [").append(hashCode())
            .append(" IsBase ").append(mIsBaseCard)
            .append(" mIsBigBaseLayout ").append(mIsBigBaseLayout)
            .append(" mIsHealthCard ").append(mIsHealthCard)
            .append(" mIsLeftBaseCard ").append(mIsLeftBaseCard)
            .append(" Id ").append(mId)
            .append(" mHnStackStrategy ").append(mStackStrategy == null
                ? "null"
                : mStackStrategy.getClass().getName())
            .append(" mOtherView ").append(mOtherView == null
                ? "null"
                : Integer.toString(mOtherView.hashCode()))
            .append(" mCapsuleInfoContentTextView ")
            .append(mCapsuleInfoContentTextView)
            .append(" ]");
        return strBuilder.toString();
    }

    /**
     * get capsule progress next layer offset.
     */
    public int getNextLayerOffset() {
        return mNextLayerOffset;
    }

    /**
     * set sleeve style info.
     */
    public void setSleeveStyleInfo(boolean isSleeveStyle, int nextLayerOffset) {
        // The offset replaces the default until the next call.
        mIsSleeveStyle = isSleeveStyle;
        mNextLayerOffset = nextLayerOffset;
    }

    /**
     * judge if style is sleeve style.
     */
    public boolean isSleeveStyle() {
        return mIsSleeveStyle;
    }

    /**
     * set item view animation icon.
     */
    public void setAnimationIcon(Drawable icon) {
        // Works only after getAnimationIconView has cached the view; before that the icon is
        // dropped.
        if (mAnimationIconView != null) {
            mAnimationIconView.setImageDrawable(icon);
        }
    }

    /**
     * judge if need trans to single event card.
     *
     * @param isLeft true is left
     */
    public boolean needTransAnotherToSingleEvent(boolean isLeft) {
        // Logs and returns the strategy's answer; setStackStrategy must have been called first.
        Log.i(TAG, hashCode() + " needTransAnotherToSingleEvent " + mStackStrategy
            .needTransAnotherToSingleEvent(isLeft));
        return mStackStrategy.needTransAnotherToSingleEvent(isLeft);
    }

    /**
     * get on animation anim leftlayout index.
     *
     * @param isLeft true is left
     */
    public int getAnimLeftLayoutType(boolean isLeft) {
        // Returns 0 when no strategy is set.
        if (mStackStrategy == null) {
            return 0;
        }
        Log.i(TAG, "getAnimLeftLayoutType: " + mStackStrategy.getAnimLeftLayoutType(isLeft));
        return mStackStrategy.getAnimLeftLayoutType(isLeft);
    }

    /**
     * set whether the animation is over.
     */
    public void setAnimationDone(boolean animationDone) {
        mIsYoYoAnimationDone = animationDone;
    }

    /**
     * cancel the color and blur layer of this card.
     */
    public void setCancelColorAndBlurLayer(boolean cancel) {
        HnLogger.info(TAG, "This card cancel color and blur layer: " + cancel);
        mIsCancelColorAndBlurLayer = cancel;
        // The translucent background is applied only when cancelling; the background view is
        // cleared in both cases.
        if (mCardView != null && cancel) {
            mCardView.setBackground(this.getResources().getDrawable(R.drawable.translucent_background));
        }
        if (mBackgroundView != null) {
            mBackgroundView.setBackground(null);
        }
    }

    /**
     * judge if color and blur layer was cancel.
     *
     * @return isCancelColorAndBlurLayer
     */
    public boolean isCancelColorAndBlurLayer() {
        return mIsCancelColorAndBlurLayer;
    }

    /**
     * get stack strategy
     *
     * @return the stack strategy
     */
    public HnStackStrategy getStackStrategy() {
        return mStackStrategy;
    }

    /**
     * set stack strategy
     *
     * @param strategy strategy
     */
    public void setStackStrategy(HnStackStrategy strategy) {
        this.mStackStrategy = strategy;
        // The strategy must be non-null; it keeps a back-reference to this card.
        mStackStrategy.setStackView(this);
    }

    /**
     * get animation icon view
     *
     * @return ImageView
     */
    public ImageView getAnimationIconView() {
        // After setAnimationDone(true), callers get null even if the view was cached.
        if (mIsYoYoAnimationDone) {
            HnLogger.info(TAG, " getAnimationIconView mIsYoYoAnimationDone");
            return null;
        }
        if (mAnimationIconView == null) {
            // findViewWithTag searches this card and its descendants; the result is cached only if
            // it is an ImageView.
            View imageView = this.findViewWithTag(SUPER_ANIMATION_ICON_TAG);
            if (imageView instanceof ImageView) {
                mAnimationIconView = (ImageView) imageView;
            }
        }
        return mAnimationIconView;
    }

    /**
     * get app icon view
     *
     * @return ImageView
     */
    public ImageView getAppIconView() {
        if (mAppIconView == null) {
            View imageView = this.findViewWithTag(APPLICATION_ICON_TAG);
            if (imageView instanceof ImageView) {
                mAppIconView = (ImageView) imageView;
            }
        }
        return mAppIconView;
    }

    /**
     * Get the LinearLayout item
     *
     * @return LinearLayout
     */
    public LinearLayout getLinearLayoutItem() {
        // Only a card without a parent can be wrapped; clipping is off so scaled or translated
        // content can draw past the wrapper's edges.
        if (getParent() == null) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.addView(this, MATCH_PARAMS);
            linearLayout.setClipToPadding(false);
            linearLayout.setClipChildren(false);
            return linearLayout;
        }

        HnLogger.error(TAG, "cardView is already in parent layout, can't add to linearlayout");
        return null;

    }

    /**
     * get delete animator type.
     *
     * @return DeleteCardType
     */
    public HnMultiStackView.DeleteCardType getDeleteCardType() {
        // Forwards to the strategy; setStackStrategy must have been called first.
        return mStackStrategy.getDeleteCardType();
    }

    @Override
    public void setScaleX(float scaleX) {
        // Exact float match: only 0.9F on a sleeve-style card is logged with a stack trace, and
        // the scale is still applied.
        if (Float.compare(scaleX, 0.9F) == 0 && isSleeveStyle()) {
            HnLogger.error(TAG,
                    "setScaleX in sleeveStyle, scaleX = " + scaleX + ", this = " + this, new Throwable());
        }
        super.setScaleX(scaleX);
    }

    /**
     * image roundrect drawable
     */
    public class RoundImageDrawable extends Drawable {
        /**
         * Drawable that paints a bitmap clipped to a rounded rectangle through a shader;
         * setCardViewBackground uses it for the centered mode.
         */
        private RectF mRectF;

        /**
         * Corner radius in pixels for both axes, given by setRound.
         */
        private int mRound;

        private Bitmap mBitmap;

        private Paint mPaint;

        public RoundImageDrawable(Bitmap bitmap) {
            this.mBitmap = bitmap;
            mPaint = new Paint();
            mPaint.setAntiAlias(true);// 设置抗锯齿
            // With CLAMP, edge pixels are repeated wherever the bounds go past the bitmap.
            mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws the rounded rectangle stored by setBounds, filled from the bitmap shader.
            canvas.drawRoundRect(mRectF, mRound, mRound, mPaint);
        }

        @Override
        public int getIntrinsicHeight() {
            // The bitmap size; in setCardViewBackground that bitmap is already scaled to the card.
            return mBitmap.getHeight();
        }

        @Override
        public int getIntrinsicWidth() {
            return mBitmap.getWidth();
        }

        @Override
        public int getOpacity() {
            return -3;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            // Drawable.setBounds(Rect) also routes through this overload, so mRectF follows every
            // change of bounds.
            mRectF = new RectF(left, top, right, bottom);
            super.setBounds(left, top, right, bottom);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            mPaint.setColorFilter(cf);
        }

        /**
         * Takes effect on the next draw.
         */
        public void setRound(int round) {
            mRound = round;
        }
    }
}
