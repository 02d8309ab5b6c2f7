package com.hihonor.android.launcher.views.icon;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.badge.BadgeInfo;
import com.hihonor.android.launcher.badge.BadgeRenderer;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.graphics.IconPalette;
import com.hihonor.android.launcher.popup.PopupDataProvider;

/**
 * Draws the marks of an icon view: the notification dot or the unread count at the top right of
 * the icon, the row of marks under it, the check of multi-select, and the marks of items in a live
 * folder.
 */
public class IconViewBadgeHelper {
    private static final String TAG = "IconViewBadgeHelper";

    private static final long BADGE_ANIM_DURATION = 200L;

    private final BubbleTextView mView;

    private final Rect mTempBounds = new Rect();

    private final Point mTempSpaceForBadgeOffset = new Point();

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private BadgeInfo mBadgeInfo;

    private IconPalette mBadgePalette;

    private float mBadgeScale;

    private float mUnreadScale = 1.0f;

    private boolean mIsForceHide;

    private Bitmap mLiveDownloadIcon;

    public IconViewBadgeHelper(BubbleTextView view) {
        mView = view;
    }

    public BadgeInfo getBadgeInfo() {
        return mBadgeInfo;
    }

    public IconPalette getBadgePalette() {
        return mBadgePalette;
    }

    public float getBadgeScale() {
        return mBadgeScale;
    }

    /**
     * Sets the size of the dot, for its animation.
     *
     * @param scale from 0 to 1
     */
    public void setBadgeScale(float scale) {
        mBadgeScale = scale;
        mView.invalidate();
    }

    /**
     * Sets the size of the unread count, for its animation.
     *
     * @param scale from 0 to 1
     */
    public void setUnreadScale(float scale) {
        mUnreadScale = scale;
        mView.invalidate();
    }

    /**
     * Hides the marks whatever the state.
     *
     * @param isNeedHide whether to hide them
     */
    public void forceHideBadge(boolean isNeedHide) {
        mIsForceHide = isNeedHide;
        mView.invalidate();
    }

    /**
     * Whether the icon shows a dot or an unread count now.
     *
     * @return the answer
     */
    public boolean doesIconHasBadge() {
        ShortcutInfo info = mView.getInfo();
        return mBadgeInfo != null || mBadgeScale > 0
                || (info != null && info.getUnReadNumBitmap() != null);
    }

    /**
     * Takes the notification state of an item; the dot grows or shrinks when it comes or goes.
     *
     * @param provider the notification data
     * @param item the item
     * @param isReloadFromDb whether the state was reloaded
     */
    public void applyBadgeState(PopupDataProvider provider, ItemInfo item, boolean isReloadFromDb) {
        BadgeInfo newBadgeInfo = provider.getBadgeInfoForItem(item);
        boolean wasBadged = mBadgeInfo != null;
        boolean isBadged = newBadgeInfo != null;
        mBadgeInfo = newBadgeInfo;
        if (isBadged && mView.getIcon() instanceof FastBitmapDrawable) {
            mBadgePalette = ((FastBitmapDrawable) mView.getIcon()).getIconPalette();
        }
        float newScale = isBadged ? 1.0f : 0.0f;
        if (wasBadged != isBadged && mView.isShown() && !isReloadFromDb) {
            animateBadgeScale(newScale);
        } else {
            setBadgeScale(newScale);
        }
    }

    /**
     * Sets the size of the unread count.
     *
     * @param isAnimate whether it grows to the size
     * @param scaler the size
     */
    public void applyUnreadState(boolean isAnimate, float scaler) {
        if (!isAnimate || !mView.isShown()) {
            setUnreadScale(scaler);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, scaler);
        animator.setDuration(BADGE_ANIM_DURATION);
        animator.addUpdateListener(animation -> setUnreadScale((float) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * Grows or shrinks the dot.
     *
     * @param toScale the final size
     * @return the animator started
     */
    public ValueAnimator animateBadgeScale(float toScale) {
        ValueAnimator animator = ValueAnimator.ofFloat(mBadgeScale, toScale);
        animator.setDuration(BADGE_ANIM_DURATION);
        animator.addUpdateListener(animation -> setBadgeScale((float) animation.getAnimatedValue()));
        animator.start();
        return animator;
    }

    /**
     * Draws the notification dot at the top right of the icon.
     *
     * @param canvas the canvas
     */
    public void drawBadgeIfNecessary(Canvas canvas) {
        if (mIsForceHide || (mBadgeInfo == null && mBadgeScale <= 0)) {
            return;
        }
        BadgeRenderer renderer = CellNumCalculator.getInstance(mView.getContext()).getBadgeRenderer();
        if (renderer == null) {
            return;
        }
        IconPalette palette = mBadgePalette != null ? mBadgePalette
                : IconPalette.getFolderBadgePalette(mView.getResources());
        mView.getIconBounds(mTempBounds);
        mTempSpaceForBadgeOffset.set(renderer.getOffset(), renderer.getOffset());
        renderer.setBadgeScale(Math.max(0.0f, mBadgeScale));
        canvas.save();
        canvas.translate(mView.getScrollX(), mView.getScrollY());
        renderer.draw(canvas, palette, mBadgeInfo, mTempBounds, mTempSpaceForBadgeOffset, mView);
        canvas.restore();
    }

    /**
     * Draws the unread count at the top right of the icon.
     *
     * @param canvas the canvas
     */
    public void drawUnReadMark(Canvas canvas) {
        ShortcutInfo info = mView.getInfo();
        Bitmap unread = info != null ? info.getUnReadNumBitmap() : null;
        if (mIsForceHide || unread == null || unread.isRecycled() || mUnreadScale <= 0) {
            return;
        }
        mView.getIconBounds(mTempBounds);
        float width = unread.getWidth() * mUnreadScale;
        float height = unread.getHeight() * mUnreadScale;
        boolean isRtl = mView.getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
        float left = isRtl ? mTempBounds.left - width / 2 : mTempBounds.right - width / 2;
        float top = mTempBounds.top - height / 2;
        canvas.save();
        canvas.translate(mView.getScrollX() + left, mView.getScrollY() + Math.max(0, top));
        canvas.scale(mUnreadScale, mUnreadScale);
        canvas.drawBitmap(unread, 0, 0, mBitmapPaint);
        canvas.restore();
    }

    /**
     * Draws the row of marks under the icon.
     *
     * @param canvas the canvas
     */
    public void drawBottomMarkContainer(Canvas canvas) {
        ShortcutInfo info = mView.getInfo();
        Bitmap marks = info != null ? info.mMarkContainerBitmap : null;
        if (marks == null || marks.isRecycled()) {
            return;
        }
        mView.getIconBounds(mTempBounds);
        float left = mTempBounds.centerX() - marks.getWidth() / 2.0f;
        float top = mTempBounds.bottom - marks.getHeight();
        canvas.drawBitmap(marks, mView.getScrollX() + left, mView.getScrollY() + top, mBitmapPaint);
    }

    /**
     * Draws the check of multi-select at the top right of the icon.
     *
     * @param canvas the canvas
     */
    public void drawSelectedLabel(Canvas canvas) {
        Bitmap label = null;
        if (mView.hasSelectedLabel()) {
            label = mView.getSelectedLabelBitmap();
        } else if (mView.hasUnSelectedLabel()) {
            label = mView.getUnSelectedLabelBitmap();
        }
        if (label == null) {
            return;
        }
        mView.getIconBounds(mTempBounds);
        boolean isRtl = mView.getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
        float left = isRtl ? mTempBounds.left - label.getWidth() / 2.0f : mTempBounds.right - label.getWidth() / 2.0f;
        float top = Math.max(0, mTempBounds.top - label.getHeight() / 2.0f);
        canvas.drawBitmap(label, mView.getScrollX() + left, mView.getScrollY() + top, mBitmapPaint);
    }

    private boolean isInLiveFolder(ShortcutInfo info) {
        if (info == null || info.getContainer() < 0) {
            return false;
        }
        FolderInfo folderInfo = LauncherModel.findFolderById(info.getContainer());
        return CardFolderUtils.isLiveFolder(folderInfo);
    }

    /**
     * Draws the "new" dot of an app just put in a live folder.
     *
     * @param canvas the canvas
     */
    public void drawLiveFolderUpdate(Canvas canvas) {
        ShortcutInfo info = mView.getInfo();
        if (info == null || info.getIsNewInstalled() != 1 || !isInLiveFolder(info)) {
            return;
        }
        BadgeRenderer renderer = CellNumCalculator.getInstance(mView.getContext()).getBadgeRenderer();
        if (renderer == null) {
            return;
        }
        mView.getIconBounds(mTempBounds);
        mTempSpaceForBadgeOffset.set(renderer.getOffset(), renderer.getOffset());
        renderer.setBadgeScale(1.0f);
        renderer.draw(canvas, IconPalette.getFolderBadgePalette(mView.getResources()), null, mTempBounds,
                mTempSpaceForBadgeOffset, mView);
    }

    /**
     * Draws the download mark of a live-folder app that is not installed yet.
     *
     * @param canvas the canvas
     */
    public void drawLiveFolderDownload(Canvas canvas) {
        ShortcutInfo info = mView.getInfo();
        if (!(info instanceof DownloadCutInfo) || ((DownloadCutInfo) info).isInstallStatus()
                || !isInLiveFolder(info)) {
            return;
        }
        Bitmap icon = getLiveDownloadIcon();
        if (icon == null) {
            return;
        }
        mView.getIconBounds(mTempBounds);
        canvas.drawBitmap(icon, mView.getScrollX() + mTempBounds.right - icon.getWidth(),
                mView.getScrollY() + mTempBounds.bottom - icon.getHeight(), mBitmapPaint);
    }

    /**
     * The download mark, made once at a third of the icon size.
     *
     * @return the mark, or null
     */
    public Bitmap getLiveDownloadIcon() {
        if (mLiveDownloadIcon == null) {
            Drawable drawable = mView.getResources().getDrawable(R.drawable.download_icon, null);
            mView.getIconBounds(mTempBounds);
            int size = Math.max(1, mTempBounds.width() / 3);
            if (drawable == null) {
                Logger.warn(TAG, "getLiveDownloadIcon no drawable");
                return null;
            }
            mLiveDownloadIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mLiveDownloadIcon);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
        }
        return mLiveDownloadIcon;
    }
}
