package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.hihonor.uikit.hnmanualstackview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

import java.util.Locale;

/**
 * Card view provides a "card" view pattern for each item of HnStackView.
 * It includes a title view and a content view which can be inflated by its contentId
 * or by the given pattern view.
 */

@RemoteViews.RemoteView
public class HnStackViewItemView extends CardView {

    /**
     * String to build log tag.
     */
    private static final String logTag = "HnStackViewItemView";

    /**
     * Unset value of content size.
     */
    private static final int unsetValue = -1;

    /**
     * Content layouts must tag their ImageView with this string for getAppIconView to find it.
     */
    private static final String applicationIconTag = "application_icon";

    /**
     * Card type of top card.
     */
    public static final int CARD_TYPE_TOP = 0;

    /**
     * Card type of second card.
     */
    public static final int CARD_TYPE_SECOND = 1;

    /**
     * Used to report element layout direction.
     */
    protected boolean mIsLtr = true;

    /**
     * This is shared by every instance and private. No code here assigns it, so it stays 1.0 and
     * leaves the background width in updateBackground unscaled.
     */
    private static float widthScale = 1.0f;

    private static float heightScale = 1.0f;

    /**
     * String represents the id of HnStackViewItemView.
     */
    private String hnStackViewItemViewId;

    /**
     * Resource id of content for the card view.
     */
    private int contentId;

    /**
     * Drawable for top title.
     */
    private Drawable titleIcon;

    /**
     * String represents top title.
     */
    private String title;

    /**
     * Boolean represents whether card is recommended.
     */
    private boolean recommend = false;

    /**
     * Layout inflater which used to inflate all kinds of view for the stackview.
     */
    private LayoutInflater layoutInflater;

    /**
     * Used to record value of contentView width.
     */
    private int contentWidth = unsetValue;

    /**
     * Used to record value of contentView height.
     */
    private int contentHeight = unsetValue;

    /**
     * Whether the card content is laid out without padding.
     */
    private boolean noPadding;

    /**
     * Resource id of icon for top title.
     */
    private int titleIconResId;

    /**
     * View used to inflate icon in title view.
     */
    private ImageView titleIconView;

    /**
     * View used to inflate content of stackview.
     */
    private View contentView;

    /**
     * Assist field indicates whether the outline is applied.
     */
    private boolean outlineApplied;

    /**
     * Used to record animation start status of this item.
     */
    private HnStackItemContainerView.ValueInOpenState animStartState;

    /**
     * Used to record animation end status of this item.
     */
    private HnStackItemContainerView.ValueInOpenState animEndState;

    /**
     * Used to record animation dest status of this item.
     */
    private HnStackItemContainerView.ValueInOpenState animDragDestState;

    /**
     * First overlay color.
     */
    private int firstOverlayColor;

    /**
     * Second overlay color.
     */
    private int secondOverlayColor;

    /**
     * Top background color.
     */
    private int topBackgroundColor;

    /**
     * Second background color.
     */
    private int secondBackgroundColor;

    /**
     * Flag to judge whether provide content view.
     */
    private boolean contentViewProvided;

    /**
     * This flag to judge whether cancel add mColor or blur layer.
     */
    private boolean cancelColorAndBlurLayer;

    /**
     * Represent current view's context.
     */
    private Context context;

    /**
     * Whether the animation is done.
     */
    private boolean animationDone;

    /**
     * View used to inflate animation icon.
     */
    private ImageView animationIconView;

    /**
     * Content layouts must tag their ImageView with this string for getAnimationIconView to find
     * it.
     */
    private static final String superAnimationIconTag = "super_animation_icon";

    /**
     * The background view of icon and title.
     */
    private FrameLayout backgroundView;

    /**
     * The main view of card without background.
     */
    private LinearLayout cardLayout;

    /**
     * Local variable to cache card background.
     */
    private Drawable cardViewBackground;

    /**
     * Local variable to record card type.
     */
    private int cardType;

    /**
     * Whether updating the background is forbidden.
     */
    private boolean forbiddenUpdateBackground;

    private ImageView appIconView;

    /**
     * Create a view using a style defined in theme.
     *
     * @param context context
     */
    public HnStackViewItemView(Context context) {
        // A null AttributeSet still goes through the theme-wrapping constructor, so the default
        // style applies.
        this(context, null);
    }

    /**
     * Create a template card view with title.
     *
     * @param context context
     * @param icon icon
     * @param title title
     * @param contentId content id
     */
    public HnStackViewItemView(Context context, Drawable icon, String title, int contentId) {
        this(context, icon, title, contentId, CARD_TYPE_TOP);
    }

    /**
     * Create a template card view with title.
     *
     * @param context context
     * @param icon icon
     * @param title title
     * @param contentId content id
     * @param cardType Card type.
     */
    public HnStackViewItemView(Context context, Drawable icon, String title, int contentId, int cardType) {
        super(context);
        this.titleIcon = icon;
        this.title = title;
        this.contentId = contentId;
        this.contentViewProvided = false;
        this.cardType = cardType;
        initialize();
    }

    /**
     * This card has no title or icon and is laid out without padding.
     */
    public HnStackViewItemView(Context context, int contentId, int cardType) {
        super(context);
        this.noPadding = true;
        this.contentViewProvided = false;
        this.cardType = cardType;
        this.contentId = contentId;
        initialize();
    }

    /**
     * Create a custom card view with title.
     *
     * @param context context
     * @param icon icon
     * @param title title
     * @param view custom view
     */
    public HnStackViewItemView(Context context, Drawable icon, String title, View view) {
        this(context, icon, title, view, CARD_TYPE_TOP);
    }
    /**
     * Create a custom card view with title.
     *
     * @param context context
     * @param icon icon
     * @param title title
     * @param view custom view
     * @param cardType Card type.
     */
    public HnStackViewItemView(Context context, Drawable icon, String title, View view, int cardType) {
        super(context);
        this.titleIcon = icon;
        this.title = title;
        this.contentView = view;
        this.contentViewProvided = true;
        this.cardType = cardType;
        initialize();
    }

    /**
     * Create a custom card view without title.
     *
     * @param context context
     * @param view custom view
     */
    public HnStackViewItemView(Context context, View view, int cardType) {
        super(context);
        this.noPadding = true;
        this.contentViewProvided = true;
        this.cardType = cardType;
        this.contentView = view;
        initialize();
    }

    /**
     * Create a view with padding using a style defined in theme
     *
     * @param context context.
     * @param attrs attrs.
     */
    public HnStackViewItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.HnManualStackViewItemStyle);
    }

    /**
     * HnStackViewItemView
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    public HnStackViewItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Both the superclass and the attribute reader get a context wrapped with the widget
        // theme, so attributes resolve against the same style.
        super(wrapWithWidgetStyle(context, defStyleAttr), attrs, defStyleAttr);
        // Attributes must be read before initialize(), because rebuildViews picks the layout from
        // title, icon and noPadding.
        readStyledAttributes(wrapWithWidgetStyle(context, defStyleAttr), attrs, defStyleAttr);
        initialize();
    }

    /**
     * Will read resource id of icon,title and content id from xml.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    private void readStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HnStackViewItemView,
            defStyleAttr, R.style.Widget_Magic_HnManualStackViewItemStyle);

        // 0 means no content layout, and the bind methods then inflate nothing.
        contentId = a.getResourceId(R.styleable.HnStackViewItemView_hnstackviewcontentid, 0);

        titleIconResId = a.getResourceId(R.styleable.HnStackViewItemView_hnstackviewtitleiconid, 0);
        if (titleIconResId != 0) {
            titleIcon = getResources().getDrawable(titleIconResId);
        }
        title = a.getString(R.styleable.HnStackViewItemView_hnstackviewtitlecontent);

        // noPadding is honoured only for cards with neither title nor icon; the title layout has
        // no no-padding variant.
        if (TextUtils.isEmpty(title) && titleIcon == null) {
            noPadding = a.getBoolean(R.styleable.HnStackViewItemView_noPadding, false);
        }

        // The TypedArray must be recycled after the last read.
        a.recycle();
    }

    private static Context wrapWithWidgetStyle(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context,
                defStyleAttr, R.style.Theme_Magic_HnManualStackViewItemView);
    }

    private void rebuildViews() {
        View rooView = null;
        this.removeAllViews();
        // An empty title counts as no title. One of three layouts is chosen: no title without
        // padding, no title with padding, or the title layout.
        if (TextUtils.isEmpty(title) && titleIcon == null) {
            if (noPadding) {
                // The view is inflated with attachToRoot false and added below, so the layout
                // params come from this card. Previous children are removed first, so each rebuild
                // leaves exactly one root.
                rooView = layoutInflater.inflate(R.layout.hnstackviewitemview_without_title_and_padding,
                    this, false);
            } else {
                rooView = layoutInflater.inflate(R.layout.hnstackviewitemview_with_notitle,
                    this, false);
            }
            bindNoTitleView(rooView);
        } else {
            rooView = layoutInflater.inflate(R.layout.hnstackviewitemview_with_title,
                this, false);
            bindTitleView(rooView);
        }
        this.addView(rooView);
    }

    /**
     * Attach view to cardview from xml.
     */
    private void bindTitleView(View rootView) {
        if (rootView == null || !(rootView instanceof ViewGroup) ) {
            Log.e(logTag, "build title view failed, layout is null");
            return;
        }
        ViewGroup layout = (ViewGroup) rootView;
        if (titleIcon != null) {
            // titleIconView is looked up only when an icon exists, so it keeps its last value when
            // the icon is cleared.
            titleIconView = (ImageView) layout.findViewById(R.id.hnstackview_title_icon);
            titleIconView.setImageDrawable(titleIcon);
        }
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = (TextView) layout.findViewById(R.id.hnstackview_title_content);
            titleView.setText(title);
        }
        ViewGroup contentViewStub = (ViewGroup) layout.findViewById(R.id.hnstackview_content_view_stub);
        cardLayout = (LinearLayout) layout.findViewById(R.id.hnstackview_cardview_with_title);
        backgroundView = (FrameLayout) layout.findViewById(R.id.background_view_title);
        backgroundView.setClipToOutline(false);

        if (contentViewProvided) {
            if (contentView != null) {
                // A view can have only one parent, and addView throws if it already has one, so
                // the view is detached first. This cast assumes the parent is a ViewGroup.
                ViewParent parent = contentView.getParent();
                if (parent != null) {
                    ViewGroup parentView = (ViewGroup) parent;
                    parentView.removeView(contentView);
                }
                contentViewStub.addView(
                    contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } else if (contentId != 0) {
                // With attachToRoot true, inflate returns the root rather than the inflated
                // layout, so contentView here becomes contentViewStub itself. Later scaling and
                // setContentViewSize calls therefore act on the stub.
                contentView = layoutInflater.inflate(contentId, contentViewStub, true);
        }
    }

    private void bindNoTitleView(View rootView) {
        if (rootView == null || !(rootView instanceof ViewGroup) ) {
            Log.e(logTag, "build no title view failed, layout is null");
            return;
        }
        ViewGroup layout = (ViewGroup) rootView;
        if (noPadding) {
            cardLayout = (LinearLayout) layout.findViewById(R.id.hnstackview_cardview_without_title_padding);
            backgroundView = (FrameLayout) layout.findViewById(R.id.background_view_notitle_nopadding);
        } else {
            cardLayout = (LinearLayout) layout.findViewById(R.id.hnstackview_cardview_with_no_title);
            backgroundView = (FrameLayout) layout.findViewById(R.id.background_view_notitle);
        }
        backgroundView.setClipToOutline(false);
        if (contentViewProvided) {
            if (contentView != null) {
                ViewParent parent = contentView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(contentView);
                }
                cardLayout.addView(
                    contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } else if (contentId != 0) {
                // As above, inflate with attachToRoot true returns cardLayout, so contentView
                // refers to cardLayout and not to the inflated content.
                contentView = layoutInflater.inflate(contentId, cardLayout, true);
        }
    }

    private void initialize() {
        context = getContext();
        layoutInflater = LayoutInflater.from(context);
        firstOverlayColor = context.getResources().getColor(R.color.hnmanualstackview_first_overlay);
        secondOverlayColor = context.getResources().getColor(R.color.hnmanualstackview_second_overlay);
        topBackgroundColor = context.getResources().getColor(R.color.hnmanualstackview_top_background);
        secondBackgroundColor = context.getResources().getColor(R.color.hnmanualstackview_second_background);
        setCardElevation(0);
        setRadius(0);
        // Zero elevation, zero radius and a transparent color turn off the CardView's own chrome.
        // The visible card comes from the inflated layout's background and foreground.
        setCardBackgroundColor(getResources().getColor(android.R.color.transparent));
        // This must run last, because it uses layoutInflater, which is set above.
        rebuildViews();
    }

    private boolean isLocaleRtl() {
        // The direction comes from the default locale, not from this view's resolved layout
        // direction, and mIsLtr is not updated by it.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Marks the outline as applied.
     */
    public void markDrawn() {
        if (outlineApplied) {
            return;
        }
        outlineApplied = true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Each draw marks the outline as applied, and resetOutline clears the flag until the next
        // draw.
        markDrawn();
        super.draw(canvas);
    }

    /**
     * Called when the index of this view changes; does nothing.
     *
     * @param index index
     **/
    public void onIndexChanged(int index) {}

    /**
     * Rescales the content view to fill the card when a content size has been set.
     *
     * @param changed Whether the size and position changed.
     * @param left Left position.
     * @param top Top position.
     * @param right Right position.
     * @param bottom Bottom position.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Scaling happens only when both content sizes are positive, so the -1 default skips it.
        // Past this check contentView must be non-null. For example, a 540x300 card with content
        // sized 1080x600 gets scale 0.5 on both axes. The two factors are independent, so the
        // aspect ratio can change.
        if (!(contentWidth > 0 && contentHeight > 0) || contentView == null) {
            return;
        }
        // The pivot sits at the top leading corner, so the scaled content stays anchored there. In
        // RTL the leading edge is the right edge, at the unscaled content width.
        if (isLocaleRtl()) {
            contentView.setPivotX(contentView.getWidth());
        } else {
            contentView.setPivotX(0);
        }
        contentView.setPivotY(0);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // These locals hide the static fields of the same names; the static fields are left
        // unchanged.
        float widthScale = width * 1.0f / contentWidth;
        float heightScale = height * 1.0f / contentHeight;
        contentView.setScaleX(widthScale);
        contentView.setScaleY(heightScale);
    }

    /**
     * Add content view of custom cardview to parent view.
     *
     * @param view Content view
     */
    public void replaceContentView(View view) {
        ViewGroup viewGroup = null;
        // An empty title counts as absent, matching the layout choice in rebuildViews. The content
        // stub id only exists in the title layout.
        if (titleIcon == null && TextUtils.isEmpty(title)) {
            if (noPadding) {
                viewGroup = (ViewGroup) findViewById(R.id.hnstackview_cardview_without_title_padding);
            } else {
                viewGroup = (ViewGroup) findViewById(R.id.hnstackview_cardview_with_no_title);
            }
        } else {
            viewGroup = (ViewGroup) findViewById(R.id.hnstackview_content_view_stub);
        }
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            viewGroup.addView(view, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // contentView is updated only when a container was found, so a failed lookup leaves
            // the old reference.
            contentView = view;
        }
    }

    /**
     * Resets outline for the cardview.
     */
    public void resetOutline() {
        if (!outlineApplied) {
            return;
        }
        outlineApplied = false;
    }

    /**
     * Get animation end state.
     *
     * @return animation end state
     */
    public HnStackItemContainerView.ValueInOpenState getAnimEndState() {
        return animEndState;
    }

    /**
     * Set animation end state.
     *
     * @param state animation end state
     */
    public void setAnimEndState(HnStackItemContainerView.ValueInOpenState state) {
        animEndState = state;
    }

    /**
     * Get animation start state.
     *
     * @return animation start state
     */
    public HnStackItemContainerView.ValueInOpenState getAnimStartState() {
        return animStartState;
    }

    /**
     * Set animation start state.
     *
     * @param state animation start state
     */
    public void setAnimStartState(HnStackItemContainerView.ValueInOpenState state) {
        animStartState = state;
    }

    /**
     * Get drag dest state.
     *
     * @return animation drag dest state.
     */
    public HnStackItemContainerView.ValueInOpenState getAnimDragDestState() {
        return animDragDestState;
    }

    /**
     * Set drag dest state.
     *
     * @param state animation drag dest state
     */
    public void setAnimDragDestState(HnStackItemContainerView.ValueInOpenState state) {
        animDragDestState = state;
    }

    /**
     * Checks the background size; logs an error when it is not positive.
     *
     * @param offsetX width factor of the background.
     * @param size height factor of the background.
     * @param cardSize cardSize of stackView
     * @param startX startX
     */
    public void updateBackground(float offsetX, float size, float cardSize, float startX, boolean reverse,
        boolean noPad, boolean isPrivacyCard) {
        // While forbiddenUpdateBackground is set, nothing is computed or logged. Otherwise this
        // method only computes sizes and logs when one is not positive. It sets no background.
        if (forbiddenUpdateBackground) {
            return;
        }

        int w = getWidth();
        int h = getHeight();

        // The cast truncates toward zero. For example, w=1000, offsetX=0.8 and scale 1.0 give 800,
        // while offsetX=0.0009 gives 0 and triggers the log below.
        int backgroundWidth = (int) (w * offsetX * widthScale);

        int backgroundHeight = (int) (h * size * heightScale);

        if (w <= 0 || h <= 0 || backgroundWidth <= 0 || backgroundHeight <= 0) {
            Log.e(logTag, "width or height is <= 0, can not set background.");
        }
    }

    /**
     * Get content view.
     *
     * @return child view
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * Get icon view.
     *
     * @return animation icon view.
     */
    public ImageView getAnimationIconView() {
        // After the animation is marked done, null is returned even when a view is cached.
        if (animationDone) {
            Log.i(logTag, " getAnimationIconView mIsYoYoAnimationDone");
            return null;
        }

        // The first view carrying the tag is cached, and later calls skip the search. The cache is
        // kept even after rebuildViews replaces the children.
        if (animationIconView == null) {
            View iconView = this.findViewWithTag(superAnimationIconTag);
            if (iconView instanceof ImageView) {
                animationIconView = (ImageView) iconView;
            }
        }
        return animationIconView;
    }

    /**
     * Get application icon view.
     *
     * @return application icon view.
     */
    public ImageView getAppIconView() {
        if (appIconView == null) {
            View iconView = this.findViewWithTag(applicationIconTag);
            if (iconView instanceof ImageView) {
                appIconView = (ImageView) iconView;
            }
        }
        return appIconView;
    }

    /**
     * Set animation icon.
     *
     * @param drawable drawable
     */
    public void setAnimationIcon(Drawable drawable) {
        // animationIconView is filled only by getAnimationIconView, so this does nothing until
        // that method has found the tagged view.
        if (null != animationIconView) {
            animationIconView.setImageDrawable(drawable);
        }
    }

    /**
     * Set animation is done or not.
     *
     * @param done boolean
     */
    public void setAnimationDone(boolean done) {
        animationDone = done;
    }

    /**
     * Returns whether the card is recommended.
     *
     * @return boolean
     */
    public boolean isRecommend() {
        return recommend;
    }


    /**
     * Returns the hnStackViewItemViewId String.
     *
     * @return String
     */
    public String getHnStackViewItemViewId() {
        return hnStackViewItemViewId;
    }

    /**
     * Set the hnStackViewItemViewId String.
     *
     * @param hnStackViewItemViewId String
     */
    public void setHnStackViewItemViewId(String hnStackViewItemViewId) {
        this.hnStackViewItemViewId = hnStackViewItemViewId;
    }

    /**
     * Get whether is canceled color and blur layer .
     *
     * @return boolean value
     */
    public boolean isCancelColorAndBlurLayer() {
        return cancelColorAndBlurLayer;
    }

    /**
     * Set whether to cancel color&blur layer.
     *
     *@param cancelColorAndBlurLayer whether is canceled color and blur layer
     */
    public void setCancelColorAndBlurLayer(boolean cancelColorAndBlurLayer) {
        Log.i(logTag, "This card cancel color and blur layer: " + cancelColorAndBlurLayer);
        this.cancelColorAndBlurLayer = cancelColorAndBlurLayer;
        // The translucent background is applied only when cancelling. The background view is
        // cleared for either value of the flag.
        if (cardLayout != null && cancelColorAndBlurLayer) {
            cardLayout.setBackground(getResources().getDrawable(R.drawable.translucent_background));
        }
        if (backgroundView != null) {
            backgroundView.setBackground(null);
        }
    }

    /**
     * Returns whether the layout is left-to-right.
     *
     * @return true if the layout is left-to-right.
     */
    public boolean isLtr() {
        return mIsLtr;
    }

    /**
     * Get icon from the stackview.
     *
     * @return drawable icon
     */
    public Drawable getHnStackViewTitleIcon() {
        return titleIcon;
    }

    /**
     * Blend the card background and foreground colors by the given fraction.
     *
     * @param fraction blend fraction between 0 and 1
     */
    public void setCardGradientForeBackground(float fraction) {
        if (cardLayout == null) {
            Log.e(logTag, "cardView is null, can't set foreground.");
            return;
        }
        // A fraction outside 0..1 is ignored, not clamped, so the previous colors stay.
        if(fraction >1 || fraction <0) {
            return;
        }
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        // When the color and blur layer is cancelled, the background is left alone and only the
        // foreground overlay is blended.
        if (!cancelColorAndBlurLayer) {
            // A fraction of 0 gives the second-card color and 1 gives the top-card color. At 0.5
            // each ARGB channel lies halfway between them.
            int backgroundcolor = (int) argbEvaluator.evaluate(fraction, secondBackgroundColor, topBackgroundColor);
            if (cardLayout.getBackground() != null) {
                // mutate() keeps the color change from reaching other views that share the same
                // drawable state. The background must be a GradientDrawable, or the cast throws.
                GradientDrawable gradientDrawable = (GradientDrawable) cardLayout.getBackground().mutate();
                gradientDrawable.setColor(backgroundcolor);
            }
        }
        int color = (int) argbEvaluator.evaluate(fraction, secondOverlayColor, firstOverlayColor);
        if (cardLayout.getForeground() != null) {
            GradientDrawable gradientDrawable = (GradientDrawable) cardLayout.getForeground().mutate();
            gradientDrawable.setColor(color);
        }
    }

    /**
     * Get the LinearLayout where the cardview is.
     */
    public LinearLayout getLinearLayoutItem() {
        // The card is wrapped only when it has no parent, because addView would throw otherwise.
        // Otherwise null is returned.
        ViewParent linearLayoutParent = getParent();
        if (linearLayoutParent == null) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            linearLayout.addView(this, layoutParams);
            // Clipping is off so scaled or overflowing card content is not cut at the wrapper's
            // bounds.
            linearLayout.setClipToPadding(false);
            linearLayout.setClipChildren(false);
            return linearLayout;
        } else {
            Log.e(logTag, "cardView is already in parent layout, can't add to linearlayout");
            return null;
        }
    }

    /**
     * Get the ItemContainer where the cardview is.
     */
    public HnStackItemContainerView getParentContainerView() {
        // The search starts with this view. It stops with null at the first parent that is not a
        // View, such as the view root.
        View view = this;
        while(view != null) {
            if (view instanceof HnStackItemContainerView) {
                return (HnStackItemContainerView) view;
            }
            if (view.getParent() instanceof View) {
                view = (View) view.getParent();
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Set the background
     */
    public void setCardViewBackground(Drawable drawable) {
        // While the color and blur layer is cancelled, background changes are ignored.
        if (cancelColorAndBlurLayer) {
            return;
        }
        if (backgroundView == null) {
            Log.e(logTag, "mBackgroundView is null, cannot set background.");
            return;
        }
        if (drawable == null) {
            Log.e(logTag, "drawable is null, cannot set background.");
            return;
        }
        backgroundView.setBackground(drawable);
        // The drawable is cached only after it has actually been applied.
        cardViewBackground = drawable;
    }

    public void setCardViewBackground(Bitmap bitmap, boolean isAddPatern) {
        if (cancelColorAndBlurLayer) {
            return;
        }
        if (backgroundView == null) {
            Log.e(logTag, "mBackgroundView is null, cannot set background.");
            return;
        }
        if (bitmap == null) {
            Log.e(logTag, "bitmap is null when setCardViewBackground");
            return;
        }
        if (isAddPatern) {
            // The bitmap is scaled to the card's current size. This must run after layout, because
            // Bitmap.createScaledBitmap throws for a zero width or height. Only the plain branch
            // below records the drawable in cardViewBackground.
            Bitmap copyBitmap = Bitmap.createScaledBitmap(bitmap,getWidth(),getHeight(),false);
            RoundImageDrawable roundImage = new RoundImageDrawable(copyBitmap);
            roundImage.setRound((int)getResources().getDimension(R.dimen.magic_corner_radius_large));
            backgroundView.setBackground(roundImage);
        } else {
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            backgroundView.setBackground(bd);
            cardViewBackground = bd;
        }
    }

    /**
     * The pattern of card title and card content.
     * If icon is null, there will be only card title.
     * If view or contentId is null or no set, there will be only icon and title.
     *@param icon title icon Drawable.
     *@param title setCardViewPattern title
     *@param view Cardview item content view.
     */
    public void setCardViewPattern(Drawable icon, String title, View view) {
        if (icon == null) {
            Log.w(logTag, "title icon is null, will clear title icon in setCardViewPattern.");
        }
        if (title == null){

            Log.w(logTag, "title is null, will clear title in setCardViewPattern.");
        }
        if (view == null) {
            Log.w(logTag, "contentView is null, will clear contentView in setCardViewPattern.");
        }
        // A null icon, title or view clears that part. noPadding keeps its current value.
        contentViewProvided = true;
        contentView = view;
        titleIcon = icon;
        this.title = title;
        rebuildViews();
    }

    /**
     * The pattern of card title and card content.
     * If icon is null, there will be only card title.
     * If view or contentId is null or no set, there will be only icon and title.
     *
     * @param icon title icon Drawable.
     * @param title setCardViewPattern title
     * @param contentId Cardview item content contentId int.
     */
    public void setCardViewPatternWithLayoutId(Drawable icon, String title, int contentId) {
        if (icon == null) {
            Log.w(logTag, "title icon is null, will clear title icon in setCardViewPattern.");
        }
        if (title == null){

            Log.w(logTag, "title is null, will clear title in setCardViewPattern.");
        }
        if (contentId == 0) {
            Log.w(logTag, "contentView is null, will clear contentView in setCardViewPattern.");
        }
        contentViewProvided = false;
        this.contentId = contentId;
        titleIcon = icon;
        this.title = title;
        rebuildViews();
    }

    /**
     * Set the content id without padding; only allowed when the card has no title.
     *
     * @param contentId contentId.
     */
    public void setContentIdWithoutPadding(int contentId) {
        // The no-padding layout exists only for untitled cards, so the request is rejected when
        // either a title or an icon is set.
        if (titleIcon != null || !TextUtils.isEmpty(title)) {
            Log.e(logTag, "This card has title, not support to set no padding");
            return;
        }
        if (contentId == 0) {
            Log.w(logTag, "Will clear content in setContentIdWithoutPadding.");
        }
        noPadding = true;
        contentViewProvided = false;
        this.contentId = contentId;
        rebuildViews();
    }

    /**
     * Set title icon for HnManualStackViewItemView
     *
     * @param drawable title icon drawable
     */
    public void setIcon(Drawable drawable) {
        if (drawable == null) {
            Log.w(logTag, "title icon is null, will clear title icon in cardview pattern.");
        }
        titleIcon = drawable;
        // Setting an icon, a title or content through these setters always switches back to the
        // padded layout.
        noPadding = false;
        rebuildViews();
    }

    /**
     * Set title content for HnManualStackViewItemView
     *
     * @param titleContent titleContent string
     */
    public void setTitle(String titleContent) {
        if (TextUtils.isEmpty(titleContent)) {
            Log.w(logTag, "titleContent is empty, will clear title text");
        }
        title = titleContent;
        noPadding = false;
        rebuildViews();
    }

    /**
     * Set content id for HnManualStackViewItemView
     *
     * @param contentId contentId
     */
    public void setContentId(int contentId) {
        if (contentId == 0) {
            Log.w(logTag, "contentId is 0, will clear content ");
        }
        contentViewProvided = false;
        this.contentId = contentId;
        noPadding = false;
        rebuildViews();
    }

    /**
     * Set content view for HnManualStackViewItemView
     *
     * @param patternContentView patternContentView
     */
    public void setPatternContentView(View patternContentView) {
        if (patternContentView == null) {
            Log.w(logTag, "patternContentView is null, will clear content");
        }
        contentViewProvided = true;
        this.contentView = patternContentView;
        noPadding = false;
        rebuildViews();
    }

    /**
     * If recommend content
     *
     * @param recommend content
     */
    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * Set contentView width and height to support the cardView width
     * and height is different with content view.
     *
     * @param width contentView size
     * @param height contentView size
     *
     */
    public void setContentViewSize(int width, int height) {
        Log.d(logTag, "setContentViewSize: width " + width + ", height " + height);
        contentWidth = width;
        contentHeight = height;
        if (contentView != null) {
            // The content view's existing layout params are changed in place. The sizes are
            // recorded even when contentView is null, and onLayout applies the scale on the next
            // layout pass.
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // unsetValue is -1, the same value as LayoutParams.MATCH_PARENT. Passing -1 therefore
            // restores a match-parent size and also turns off scaling in onLayout. Passing 0 also
            // turns off scaling, because onLayout needs both sizes to be positive.
            layoutParams.width = contentWidth;
            layoutParams.height = contentHeight;
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Set the title icon, title, content view and padding mode, then rebuild the card.
     *
     * @param icon title icon
     */
    public void setHnStackView(Drawable icon, String titleContent, View view, boolean nopadding) {
        titleIcon = icon;
        // noPadding is stored without a title check. rebuildViews ignores it whenever a title or
        // icon is present.
        noPadding = nopadding;
        title = titleContent;
        contentView = view;
        contentViewProvided = true;
        rebuildViews();
    }

    /**
     * Set the content view without padding; only allowed when the card has no title.
     *
     * @param view contentView
     */
    public void setContentViewWithoutPadding(View view) {
        if (titleIcon != null || !TextUtils.isEmpty(title)) {
            Log.e(logTag, "This card has title, not support to set no padding");
            return;
        }
        if (view == null) {
            Log.w(logTag, "Will clear content in setContentViewWithoutPadding.");
        }
        noPadding = true;
        contentViewProvided = true;
        contentView = view;
        rebuildViews();
    }

    /**
     * Set forbidden update background.
     */
    public void setForbiddenUpdateBackground(boolean status) {
        forbiddenUpdateBackground = status;
    }

    /**
     * This drawable paints a bitmap clipped to a rounded rectangle whose corner radius is set by
     * setRound.
     */
    public class RoundImageDrawable extends Drawable {

        private Bitmap bitmap;

        private Paint paint;

        private int round = 0;

        private RectF rf;

        /**
         * Constructor of RoundImageDrawable.
         *
         * @param bitmap bitmap
         */
        public RoundImageDrawable(Bitmap bitmap) {
            this.bitmap = bitmap;
            paint = new Paint();
            paint.setAntiAlias(true);
            // CLAMP stretches edge pixels rather than tiling. Because the bitmap already matches
            // the view size, the shader needs no extra matrix.
            BitmapShader bitmapShader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
        }

        @Override
        public void draw(Canvas canvas) {
            // rf is created only in setBounds. A view sets its background drawable's bounds before
            // drawing it.
            canvas.drawRoundRect(rf, round, round, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return bitmap.getHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // The rounded corners leave transparent pixels, so the drawable is reported as
            // translucent.
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * Set round for drawable.
         *
         * @param value value
         */
        public void setRound(int value) {
            round = value;
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            rf = new RectF(left, top, right, bottom);
            super.setBounds(left, top, right, bottom);
        }

    }
}
