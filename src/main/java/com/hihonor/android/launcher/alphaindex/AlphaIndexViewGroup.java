/*
 * Draws a vertical strip of index labels, turns touches on it into label positions for an
 * OnItemClickListener, and shows a square popup with the letter, hidden 800 ms after the finger
 * lifts. init loads resources and registers with PopupWindowManager; setListViewAttachTo calls
 * buildIndexer once, which fills mAlphabets (and mEnAlphabets in native mode) and copies one of
 * them into mAlphabetList, the list that onDraw, dispatchTouchEvent and the match helpers read. In
 * native mode setOverLayInfo passes the current section to updateIndexer, which swaps
 * mAlphabetList between the native and English arrays. Touch handling also drives
 * mSessionScrollControll, which must be set before the first touch.
 */
package com.hihonor.android.launcher.alphaindex;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.Insettable;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Vertical alpha index bar that shows a popup with the touched letter.
 */

public class AlphaIndexViewGroup extends View implements PopupWindowManager.CallBack, Insettable {
    /**
     * Scratch list rebuilt by each bullet-label match in equalsChar; its positions line up with
     * mAlphabetList and each entry may hold several letters separated by spaces.
     */
    public List<String> mFullAlphabets = new CopyOnWriteArrayList<>();
    /**
     * Labels currently drawn and hit-tested; buildIndexer and toggleIndexer replace it with a
     * fresh copy of an array rather than editing it.
     */
    public List<String> mAlphabetList = new ArrayList<>(16);
    public QuickAlphaIndexSessionAndScroll mSessionScrollControll;
    public HwRecyclerView mListView;
    public int mAlphaCheckedBgMarginLeft = 0; // left margin of checked bitmap
    public Bitmap mAlphaIndexCheckedBg;
    /**
     * Label array with '#' at the start or end; in native mode it also ends with an English link
     * slot, see dealWithNativeIndexCase.
     */
    public String[] mAlphabets;
    /**
     * English label array, built only in native mode; its first non-'#' slot links back to the
     * native list.
     */
    public String[] mEnAlphabets;
    public OnItemClickListener mOnItemClickListener;
    public Drawable mPopupBgDrawable;
    public float mAlphaTextSize;
    public float mGapBetweenAlpha;
    public int mPopupTextColor;
    public int mPopupTextSize;
    public Context mContext;
    public Paint mPaint = new Paint();
    public HwTextView mPopupText;
    public HwPopupWindow mPopupWindow;
    public int mPopupHeight;
    /**
     * Current section as given to setOverLayInfo; used to find the highlighted label when choose
     * is -1.
     */
    public String mSectionText;
    public Handler mHandler = new Handler();
    public String mFirstEnglishAlpha = "A";
    public String mLstEnglishAlpha = "Z";
    /**
     * Position of the native link slot: 0 when '#' is last, 1 when '#' is first, -1 until native
     * arrays are built.
     */
    public int mFirstNativeIndex = -1;
    /**
     * Explicit highlighted position from setOverLayInfo(int, String); -1 means fall back to
     * matching mSectionText, and ACTION_UP sets it back to -1.
     */
    public int choose = -1;
    public boolean mIsLandscape = false;
    public boolean mIsInit = false;

    /**
     * Posted with a delay by dismissPopup and removed by showPopup, so sliding from label to label
     * keeps one popup on screen.
     */
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    };

    public int mInactiveAlphaColor;

    public int mSelectedLetterColor;

    public boolean mIsDigitLast = false;

    public boolean mIsNativeIndexer;                  // whether use native indexer
    /**
     * True while mAlphabetList holds the native array rather than mEnAlphabets.
     */
    public boolean mIsNativeIndexerShown;

    /**
     * constructor of AlphaIndexViewGroup.
     *
     * @param context Context.
     */
    public AlphaIndexViewGroup(Context context) {
        super(context);
        init(context);
    }

    /**
     * constructor of AlphaIndexViewGroup.
     *
     * @param context Context.
     * @param attrs   attr.
     */
    public AlphaIndexViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * constructor of AlphaIndexViewGroup.
     *
     * @param context  Context.
     * @param attrs    attr.
     * @param defStyle defStyle.
     */
    public AlphaIndexViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from every constructor and again on each buildIndexer, so resources, orientation and
     * the native-indexer flag are re-read on every rebuild. Popup and text sizes are scaled by the
     * icon scale, e.g. 100 px at scale 0.9 gives a 90 px square popup. Registering with the
     * singleton replaces any earlier callback, so only the most recently initialised view is
     * reached through PopupWindowManager.
     */
    public final void init(Context ctx) {
        mContext = ctx;
        Resources resources = ctx.getResources();
        mPopupBgDrawable = resources.getDrawable(R.drawable.hn_app_screen_quickindex_popup_bg);
        mAlphaIndexCheckedBg = IconBitmapUtils.drawableToBitmap(resources
                .getDrawable(R.drawable.alpha_index_checked));
        mPopupTextColor = resources.getColor(R.color.hn_app_screen_quickindex_popup_text_selector);
        mIsNativeIndexer = (SectionLocaleUtils.getInstance().getBucketIndex(mFirstEnglishAlpha) != 1);
        mIsLandscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false;
        mInactiveAlphaColor = resources.getColor(R.color.magic_color_text_tertiary_translucent);
        mSelectedLetterColor = resources.getColor(R.color.magic_color_text_primary_translucent);

        int popupWindowSize = getResources().getDimensionPixelSize(R.dimen.app_screen_quickindex_popup_text_width);
        int popupWindowTextSize = getResources().getDimensionPixelSize(R.dimen.app_screen_quickindex_popup_text_size);
        float scale = CellNumCalculator.getInstance(getContext()).getIconScale();
        mPopupHeight = (int) (popupWindowSize * scale);
        mPopupTextSize = (int) (popupWindowTextSize * scale);

        PopupWindowManager.getInstance().setCallBack(this);
    }

    /**
     * buildIndexer.
     *
     * @param isLandscape is Landscape.
     * @param digitLast   digit Last.
     */
    public void buildIndexer(boolean isLandscape, boolean digitLast) {
        // Re-running init refreshes mIsNativeIndexer before the branch below reads it.
        init(mContext);
        if (mIsNativeIndexer) {
            dealWithNativeIndexCase(isLandscape, digitLast);
        } else {
            String[] rawAlphaArray = null;
            if (isLandscape) {
                rawAlphaArray = HnAlphaIndexResourceManager.getInstance().getLandscapeDisplayAlphaIndex()
                        .toArray(new String[0]);
            } else {
                rawAlphaArray = HnAlphaIndexResourceManager.getInstance().getPortraitDisplayAlphaIndex()
                        .toArray(new String[0]);
            }
            // One extra slot for '#', e.g. 26 display letters give 27 labels, '#' first or, with
            // digitLast, last.
            mAlphabets = new String[rawAlphaArray.length + 1];
            if (digitLast) {
                mAlphabets[mAlphabets.length - 1] = "#";
                System.arraycopy(rawAlphaArray, 0, mAlphabets, 0, rawAlphaArray.length);
            } else {
                mAlphabets[0] = "#";
                System.arraycopy(rawAlphaArray, 0, mAlphabets, 1, rawAlphaArray.length);
            }
        }

        // A fresh native build shows the English array unless the native one is already marked as
        // shown; updateIndexer switches later once a native section is reported.
        if (mIsNativeIndexer && !mIsNativeIndexerShown) {
            mAlphabetList = new ArrayList<>(Arrays.asList(mEnAlphabets));
        } else {
            mAlphabetList = new ArrayList<>(Arrays.asList(mAlphabets));
        }

        // Stored after building so the full-index lookups in equalsChar use the same orientation
        // as the labels.
        mIsLandscape = isLandscape;
        invalidate();
    }

    /**
     * Builds two arrays, each two longer than its raw list: one slot for '#' and one link slot.
     * With native [N1,N2,N3], English [A,B] and '#' first, mAlphabets becomes [#,N1,N2,N3,B] and
     * mEnAlphabets [#,N1,A,B]; with digitLast they become [N1,N2,N3,B,#] and [N1,A,B,#].
     * needSwitchIndexer and dealWithNativeIndexerShown depend on these slot positions.
     */
    public final void dealWithNativeIndexCase(boolean isLandscape, boolean digitLast) {
        String[] rawAlphaArray;
        String[] rawEnAlphaArray;
        if (isLandscape) {
            rawAlphaArray = HnAlphaIndexResourceManager.getInstance().getLandscapeDisplayAlphaIndex()
                    .toArray(new String[0]);
            rawEnAlphaArray = HnAlphaIndexResourceManager.getRootLandscapeDisplayAlphaIndex()
                    .toArray(new String[0]);
        } else {
            rawAlphaArray = HnAlphaIndexResourceManager.getInstance().getPortraitDisplayAlphaIndex()
                    .toArray(new String[0]);
            rawEnAlphaArray = HnAlphaIndexResourceManager.getRootPortraitDisplayAlphaIndex()
                    .toArray(new String[0]);
        }
        mAlphabets = new String[rawAlphaArray.length + 2];
        mEnAlphabets = new String[rawEnAlphaArray.length + 2];

        if (digitLast) {
            mAlphabets[mAlphabets.length - 1] = "#";
            mEnAlphabets[mEnAlphabets.length - 1] = "#";

            System.arraycopy(rawAlphaArray, 0, mAlphabets, 0, rawAlphaArray.length);
            mFirstNativeIndex = 0;
            // Must follow the copy above, since it reads the first native entry out of mAlphabets.
            mEnAlphabets[0] = mAlphabets[0];
            System.arraycopy(rawEnAlphaArray, 0, mEnAlphabets, 1, rawEnAlphaArray.length);
            mAlphabets[mAlphabets.length - 2] = mEnAlphabets[mEnAlphabets.length - 2];
        } else {
            mAlphabets[0] = "#";
            mEnAlphabets[0] = "#";

            System.arraycopy(rawAlphaArray, 0, mAlphabets, 1, rawAlphaArray.length);
            mFirstNativeIndex = 1;
            mEnAlphabets[1] = mAlphabets[1];
            System.arraycopy(rawEnAlphaArray, 0, mEnAlphabets, 2, rawEnAlphaArray.length);
            mAlphabets[mAlphabets.length - 1] = mEnAlphabets[mEnAlphabets.length - 1];
        }
    }

    /**
     * setListViewAttachTo.
     *
     * @param listView             HwRecyclerView.
     * @param sessionAndScrollView QuickAlphaIndexSessionAndScroll.
     */
    public void setListViewAttachTo(HwRecyclerView listView, QuickAlphaIndexSessionAndScroll sessionAndScrollView) {
        // A null list view changes nothing. The indexer is built only on the first attach; later
        // calls just replace the references, so a changed digit-last setting on the session is not
        // picked up.
        if (listView == null) {
            return;
        }

        mSessionScrollControll = sessionAndScrollView;
        mListView = listView;
        if (!mIsInit) {
            if (mSessionScrollControll != null) {
                mIsDigitLast = mSessionScrollControll.isDigitLast();
            }
            buildIndexer(mIsLandscape, mIsDigitLast);
            mIsInit = true;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = 0;
        calculateVariables();
        int singleHeight = 0;
        int width = getWidth(); // 获取对应宽度
        final int size = mAlphabetList.size();
        int index = choose;
        if (index == -1) {
            index = getHighlightPos();
        }
        while (i < size) { // 画出所有字母
            mPaint.setAntiAlias(true); // 设置paint抗锯齿，使之更顺滑
            mPaint.setTextSize(mAlphaTextSize); // 设置字体尺寸
            String text = mAlphabetList.get(i).replace("\u5283", "");
            float xPos = width / 2.0F - mPaint.measureText(text) / 2; // 字母x轴坐标
            float yPos = (i + 1) * (mAlphaTextSize + mGapBetweenAlpha); // 字母y轴坐标
            if (i == index) {
                mPaint.setColor(mSelectedLetterColor);
                Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
                if (mAlphaIndexCheckedBg != null && fontMetrics != null) {
                    // Offset from the baseline to the middle of the glyph box: half of (bottom -
                    // top) minus bottom. E.g. top -30 and bottom 8 give 19 - 8 = 11, so the
                    // checked bitmap is centred 11 px above the baseline.
                    singleHeight = (int) (((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom);
                    final int yMark = (int) (yPos - singleHeight - mAlphaIndexCheckedBg.getHeight() / 2);
                    canvas.drawBitmap(mAlphaIndexCheckedBg, mAlphaCheckedBgMarginLeft, yMark, mPaint);
                }
            } else {
                mPaint.setColor(mInactiveAlphaColor);
            }
            canvas.drawText(text, xPos, yPos, mPaint); // 画字母方法
            mPaint.reset();
            i++;
        }
    }

    /**
     * Returns the first label that matches mSectionText through equalsChar, or -1 when there is no
     * section or no match, in which case nothing is highlighted.
     */
    private int getHighlightPos() {
        if (mSectionText != null) {
            final int size = mAlphabetList.size();
            for (int index = 0; index < size; index++) {
                if (equalsChar(mAlphabetList.get(index), mSectionText, index)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Clears the explicit choice so highlighting falls back to matching the '#' label.
     */
    public void reset() {
        choose = -1;
        mSectionText = "#";
    }

    /**
     * Shares the height left after all labels into equal gaps: size + 1 of them on a pure pad,
     * size + 2 otherwise, leaving extra room at the bottom. E.g. height 1000 and 20 labels of 30
     * px leave 400 px, 400 / 22 ≈ 18.2 px per gap, so the last baseline lands near 964 px. The
     * checked bitmap is centred horizontally.
     */
    public final void calculateVariables() {
        int size = mAlphabetList.size();
        mAlphaTextSize = LayoutUtil.spToPx(mContext, 12);
        if (Utilities.isPurePad()) {
            mGapBetweenAlpha = (getHeight() - (size * mAlphaTextSize)) / (size + 1);
        } else {
            mGapBetweenAlpha = (getHeight() - (size * mAlphaTextSize)) / (size + 2);
        }
        if (mAlphaIndexCheckedBg != null) {
            mAlphaCheckedBgMarginLeft = (getWidth() - mAlphaIndexCheckedBg.getWidth()) / 2;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getHeight() == 0) {
            return true;
        }

        final int action = event.getAction();
        final float y = event.getY();
        final int index = (int) (y / getHeight() * mAlphabetList.size());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (index >= 0 && index < mAlphabetList.size()) {
                    performItemClicked(index);
                    invalidate();
                    LauncherReporter.reportData(getContext(), 1079);
                }
                mSessionScrollControll.setIsAlphaItemEvent(true);
                mSessionScrollControll.onScrollStarted();
                break;
            case MotionEvent.ACTION_MOVE:
                if (index >= 0 && index < mAlphabetList.size()) {
                    performItemClicked(index);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                dismissPopup();
                choose = -1; // 这里把选中变色恢复去掉
                invalidate();
                mSessionScrollControll.onScrollCompleted();
                break;
            // Cancel ends the session and schedules the dismissal but keeps choose; returning
            // false reports the event as not handled.
            case MotionEvent.ACTION_CANCEL:
                mSessionScrollControll.onScrollCompleted();
                dismissPopup();
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * position must lie inside mAlphabetList; the listener receives the label text and its
     * position.
     */
    public final void performItemClicked(int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mAlphabetList.get(position), position);
        }
    }

    /**
     * Replaces the whole label list, records which array is shown and plays the matching
     * transition; calculateVariables runs again because the two arrays can differ in length.
     * Clearing the old list leaves mAlphabets and mEnAlphabets untouched, since it was a copy.
     */
    public final void toggleIndexer(boolean useEnglish) {
        mAlphabetList.clear();
        mAlphabetList = useEnglish ? new ArrayList<>(Arrays.asList(mEnAlphabets))
                : new ArrayList<>(Arrays.asList(mAlphabets));
        mIsNativeIndexerShown = !useEnglish;

        Animation anim = useEnglish ? AnimationUtils.loadAnimation(mContext,
                R.anim.hn_alpha_indexer_native_to_english)
                : AnimationUtils.loadAnimation(mContext, R.anim.hn_alpha_indexer_english_to_native);
        setAnimation(anim);
        calculateVariables();
        startAnimation(anim);
    }

    /**
     * get getSections sections.
     *
     * @return Object[]
     */
    public Object[] getSections() {
        if (mSessionScrollControll == null) {
            return null;
        }
        if (mListView != null) {
            return mSessionScrollControll.getAllSections();
        }
        return null;
    }

    /**
     * A section counts as native when it sorts before 'A' under the default-locale Collator. For
     * '#' with digits first, the second section is tested instead; with digits last '#' is never
     * native. A null section is never native.
     */
    public final boolean isInNativeSection() {
        if (mSectionText == null) {
            return false;
        }
        String upperSection = mSectionText;
        Object[] sections = getSections();
        if (sections != null && "#".equals(upperSection)) {
            if (mIsDigitLast) {
                return false;
            } else {
                upperSection = sections.length > 1 ? (String) sections[1] : upperSection;
            }
        }
        Collator collator = Collator.getInstance();
        return collator.compare(upperSection, mFirstEnglishAlpha) < 0;
    }

    /**
     * Keeps the shown array in step with the section in native mode; toggleIndexer runs only on an
     * actual change, so repeating the same section does not replay the animation.
     */
    public final void updateIndexer() {
        if (mIsNativeIndexer) {
            if (isInNativeSection()) {
                if (!mIsNativeIndexerShown) {
                    toggleIndexer(false);
                }
            } else {
                if (mIsNativeIndexerShown) {
                    toggleIndexer(true);
                }
            }
        }
    }

    // boolean whether need to change indexer.
    public boolean needSwitchIndexer(int index) {
        if (mIsNativeIndexer) {
            if (index == mFirstNativeIndex) {
                if (!mIsNativeIndexerShown) {
                    return true;
                }
            }
            int fixedIdx = mIsDigitLast ? mAlphabetList.size() - 2 : mAlphabetList.size() - 1;
            if (index == fixedIdx) {
                if (mIsNativeIndexerShown) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * showPopup.
     *
     * @param alpha char
     */
    public void showPopup(String alpha) {
        // Removing the pending dismissal first keeps an already visible popup up. The window is
        // made on first use as a mPopupHeight square and reused until dissmissImmediately drops
        // it; the background drawable is read only then, so setPopupWindowBgDrawable affects later
        // windows only.
        mHandler.removeCallbacks(dismissRunnable);
        if (mPopupWindow == null) {
            mPopupText = new HwTextView(getContext());
            mPopupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPopupTextSize);
            if (mPopupBgDrawable != null) {
                mPopupText.setBackground(mPopupBgDrawable);
            }
            mPopupText.setTextColor(mPopupTextColor);
            mPopupText.setGravity(Gravity.CENTER);
            mPopupText.setTypeface(Typeface.create("bold", Typeface.BOLD));
            mPopupWindow = new HwPopupWindow(mPopupText, mPopupHeight, mPopupHeight);
            mPopupWindow.setAnimationStyle(R.style.HnQuickScalePopWindowAnimation);
        }
        // Text is shown when no explicit choice is set and text is given, or when the chosen label
        // matches the text.
        if (choose == -1 && alpha != null || choose != -1 && choose < mAlphabetList.size()
                && equalsChar(mAlphabetList.get(choose), alpha, choose)) {
            mPopupText.setText(alpha);
            if (mContext != null && CellNumCalculator.getScreenSize(mContext) != null) {
                Point point = CellNumCalculator.getScreenSize(mContext);
                int[] location = new int[2];
                this.getLocationInWindow(location);
                int offsetX = 0;
                // With Gravity.END the x value is a distance from the end edge. In LTR, screen
                // width 1080, view left 1000 and 48 dp = 144 px give 224, so the popup's right
                // edge sits at 856, 48 dp before this view. Vertically the popup is centred on
                // this view.
                if (getParent().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    int scrollBarWidth = (int) LayoutUtil.dpToPx(mContext, 48);
                    offsetX = point.x - (location[0] + scrollBarWidth + this.getWidth() + mPopupHeight);
                } else {
                    int scrollBarWidth = (int) LayoutUtil.dpToPx(mContext, 48);
                    offsetX = point.x - location[0] + scrollBarWidth;
                }
                mPopupWindow.showAtLocation(getRootView(), Gravity.TOP | Gravity.END, offsetX,
                        location[1] + getHeight() / 2 - mPopupHeight / 2);
            }
        }
    }

    /**
     * dismissPopup.
     */
    public void dismissPopup() {
        // Hides the popup 800 ms later through dismissRunnable; any showPopup in between cancels
        // it.
        mHandler.postDelayed(dismissRunnable, 800);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * isNativeIndexerShow.
     *
     * @return isNativeIndexerShown
     */
    public boolean isNativeIndexerShow() {
        return mIsNativeIndexerShown;
    }

    public Drawable getPopupWindowBgDrawable() {
        return mPopupBgDrawable;
    }

    public void setPopupWindowBgDrawable(Drawable drawable) {
        mPopupBgDrawable = drawable;
    }

    public interface OnItemClickListener {
        /**
         * onItemClick.
         *
         * @param alpha String
         * @param index int
         */
        void onItemClick(String alpha, int index);
    }

    public void setOnItemClickListener(OnItemClickListener polistener) {
        mOnItemClickListener = polistener;
    }

    /**
     * setOverLayInfo.
     *
     * @param text text
     */
    public void setOverLayInfo(String text) {
        // Empty text becomes "@" and skips updateIndexer, so the shown array stays as it is.
        if (TextUtils.isEmpty(text)) {
            mSectionText = "@";
        } else {
            mSectionText = text;
            updateIndexer();
        }
    }

    /**
     * Neither overload calls invalidate; the new choice shows on the next draw.
     */
    public void setOverLayInfo(int chooseValue, String text) {
        choose = chooseValue;
        setOverLayInfo(text);
    }

    /**
     * Compares two Strings ignoring case considerations.
     *
     * @param str1 str1
     * @param str2 str2
     * @return true:success, false:fail
     */
    public boolean equalsChar(String str1, String str2) {
        if (str1.length() != str2.length()) {
            return false;
        }

        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        return collator.equals(str1, str2);
    }

    /**
     * equalsChar.
     *
     * @param str1  str1
     * @param str2  str2
     * @param index index
     * @return true:success, false:fail
     */
    public boolean equalsChar(String str1, String str2, int index) {
        if (null == str1 || null == str2 || index < 0 || index >= mAlphabetList.size()) {
            return false;
        }
        if (str1.equals("•")) {
            mFullAlphabets.clear();
            if (!mIsDigitLast) {
                mFullAlphabets.add("#");
            }
            if (mIsNativeIndexer) {
                dealWithNativeIndexerShown();
            } else {
                if (mIsLandscape) {
                    mFullAlphabets.addAll(HnAlphaIndexResourceManager.getInstance().getLandscapeCompleteAlphaIndex());
                } else {
                    mFullAlphabets.addAll(HnAlphaIndexResourceManager.getInstance().getPortraitCompleteAlphaIndex());
                }
            }
            if (mIsDigitLast) {
                mFullAlphabets.add("#");
            }

            String[] contentElements = mFullAlphabets.get(index).split(" ");
            for (String str : contentElements) {
                if (this.equalsChar(str, str2)) {
                    return true;
                }
            }
        } else {
            return equalsChar(str1, str2);
        }
        return false;
    }

    /**
     * Appends the full-index entries for the middle slots of the shown array: for the native
     * array, the complete native index then mLstEnglishAlpha for the link slot; for the English
     * array, the native link entry ('#' given as fallback) then the complete root English index.
     * The caller adds '#' before or after.
     */
    public final void dealWithNativeIndexerShown() {
        if (mIsNativeIndexerShown) {
            if (mIsLandscape) {
                mFullAlphabets.addAll(HnAlphaIndexResourceManager.getInstance().getLandscapeCompleteAlphaIndex());
            } else {
                mFullAlphabets.addAll(HnAlphaIndexResourceManager.getInstance()
                        .getPortraitCompleteAlphaIndex());
            }
            mFullAlphabets.add(mLstEnglishAlpha);
        } else {
            mFullAlphabets
                    .add(DataProcessUtil.getArrayValue(mFirstNativeIndex, mAlphabets, "#"));

            if (mIsLandscape) {
                mFullAlphabets.addAll(HnAlphaIndexResourceManager.getRootLandscapeCompleteAlphaIndex());
            } else {
                mFullAlphabets.addAll(HnAlphaIndexResourceManager.getRootPortraitCompleteAlphaIndex());
            }
        }
    }

    @Override
    public void dissmissImmediately() {
        if (mPopupWindow != null) {
            mHandler.removeCallbacksAndMessages(null);
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    @Override
    public void setInsets(Rect insets) {
    }
}
