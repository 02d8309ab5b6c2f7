/*
 * Runs folder animations: a one-shot morph from a card folder to a folder icon and back, a
 * start/end point calculation for drag-layer moves, and a state machine that expands a folder out
 * of its icon and collapses it again. A single shared instance holds mutable state: mFolderState,
 * the open and close AnimatorSets, per-child update-listener lists, the hidden views and the
 * shared-element params. Callers either start the open or close set or interrupt a running one,
 * which then reverses it or restarts it from a mirrored play time. Static timing and alpha values
 * have defaults and can be overwritten from AnimScene by the two update methods; sets built
 * afterwards use the new values.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Card Folder Animation
 *
 */

public class CardFolderAnimation {
    /**
     * Divisor used to centre one size inside another, for example half of the width difference.
     */
    private static final float PARAMETER_TWO = 2.0f;

    private static final String TAG = "CardFolderAnimation";

    private static final String ALPHA = "alpha";

    private static final String TO_ALPHA = "toAlpha";

    /**
     * Keys looked up in AnimScene, grouped by element, effect and parameter; BACKDURATION feeds
     * folderIconBackDuration.
     */
    private static final String ATARTOFFSET = "startOffset";

    private static final String FROME_ALPHA = "fromAlpha";

    private static final String TRANSLATE = "translate";

    private static final String DURATION = "duration";

    private static final String BACKDURATION = "folderIconBackDuration";

    private static final String BLUR = "blur";

    private static final String TEXT = "text";

    private static final String BACKGROUND = "backGround";

    private static final String FOLDERNAME = "folderName";

    /**
     * Scene names passed to the AnimScene constructor: one for opening and one for closing.
     */
    private static final String OPEN_CARDFOLDER = "anim_launcher_open_cardfolder";

    private static final String CLOSE_CARDFOLDER = "anim_launcher_close_cardfolder";

    private static final String SPACE_HIERARCHY = "use_space_hierarchy_anim";

    /**
     * Read only from the open scene in updateOpenCardfolderAniPara and exposed through
     * getUseSpaceHierarchyAnim; it is false until a scene supplies a value.
     */
    private static boolean sFolderUseSpaceHierarchyAnim = false;

    private static final String DELAY = "delay";

    /**
     * Initial capacity of mHideFolderViews; the list can still grow past it.
     */
    private static final int HIDE_FOLDER_VIEW_SIZE = 16;

    /**
     * Default length of the open translate animation in milliseconds, and the fixed duration of
     * every move config.
     */
    private static final int PARAMETER_FIV_HUN = 500;

    private static final long CLOSE_FOLDER_ANIM_DURATION = 200;

    private static final long FOLDER_NAME_ANIM_DURATION = 10;

    private static final long CLOSE_FOLDER_DELAY_TIME = 100;

    /**
     * Monitor for the inner null check in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Open-set defaults: the background fades from 1 to 0 over 200 ms, while the translate
     * animator runs for backGroundTransDuration.
     */
    private static float backGroundOpenAlphaDuration = 200F;

    private static float backGroundOpenFromAlpha = 1.0f;

    private static float backGroundOpenToAlpha = 0.0f;

    private static float backGroundTransDuration = PARAMETER_FIV_HUN;

    /**
     * Length of the close translate animator; backToCardFolder also uses it to mirror a reversed
     * close play time.
     */
    private static float folderIconBackDuration = 400F;

    /**
     * Interpolators are static and shared by every build; setReverse calls in addAll*AnimListeners
     * change their state for later runs too.
     */
    private static TimeInterpolator backGroundOpenAlphaInterPolar = new ReverseableFrictionCurseInterpolator();

    /**
     * Close-set background fade: with defaults it waits 180 ms and runs 150 ms, so it ends at 330
     * ms inside the 400 ms close translate.
     */
    private static float backGroundAlphaDuration = 150F;

    private static float backGroundDelayDuration = 180F;

    private static float backGroundFromAlpha = 0.0f;

    private static float backGroundToAlpha = 1.0f;

    private static TimeInterpolator backGroundAlphaInterPolar = new ReverseableFrictionCurseInterpolator();

    private static float textAlphaDuration = 250.0F;

    private static float textFromAlpha = 0.0f;

    private static float textToAlpha = 1.0f;

    /**
     * With defaults the folder alpha starts at 150 ms and lasts 250 ms, ending at 400 ms inside
     * the 500 ms open translate.
     */
    private static float textAlphaStartOffset = 150.0F;

    private static TimeInterpolator folderAlphaInterPolar = new ReverseableFrictionCurseInterpolator();

    /**
     * The icon name fades from 1 to 0 over only 10 ms at the start of opening.
     */
    private static float folderNameAlphaDuration = 10.0F;

    private static float nameFromAlpha = 1.0f;

    private static float nameToAlpha = 0.0f;

    private static TimeInterpolator folderNameAlphaInterPolar = new ReverseableFrictionCurseInterpolator();

    /**
     * Created lazily by getInstance, so every caller shares the same state fields below.
     */
    private static CardFolderAnimation sInstance;

    /**
     * Background view used by the last open or close build; backToCardFolderWithNoAnimation
     * returns early while it is null.
     */
    private View mBackgroundImageView;

    /**
     * Kept parallel to the children of mOpenAnimatorSet: entry i is attached to child i, so
     * animators and listeners must be added in the same order. The list is cleared when a run
     * ends.
     */
    private List<ValueAnimator.AnimatorUpdateListener> mOpenAnimatorUpdateListenerList = new ArrayList<>();

    /**
     * Same index pairing as the open list, but for the children of mCloseAnimatorSet.
     */
    private List<ValueAnimator.AnimatorUpdateListener> mCloseAnimatorUpdateListenerList = new ArrayList<>();

    /**
     * Filled by addCellAnimationItems for both directions; removeShareElementViews takes the item
     * image views off the drag layer and empties the list.
     */
    private List<CellAnimItem.ItemAnimParam> mCellAnimItemParaList = new ArrayList<>();

    private AnimatorSet mOpenAnimatorSet;

    private AnimatorSet mCloseAnimatorSet;

    /**
     * The icon/card-folder morph that is running, if any. It is set on start and cleared on end,
     * so cancelFolderAnimator can reach it.
     */
    private AnimatorSet mAnimatorSet;

    /**
     * Loaded lazily by getIosCurve and reused for every cell animation param.
     */
    private TimeInterpolator mIosCurve;

    /**
     * Passed to initBeforeAnim and resetAfterAnim so the views hidden at the start of a run can be
     * restored, then cleared at the end.
     */
    private List<View> mHideFolderViews = new ArrayList<>(HIDE_FOLDER_VIEW_SIZE);

    /**
     * Drives openCardFolder and backToCardFolder. The two *_REVERSE values mean a set is playing
     * backwards after an interruption.
     */
    private FolderState mFolderState = FolderState.CLOSE;

    /**
     * End and start listeners for the current open and close sets; both are set back to null when
     * a run finishes.
     */
    private Animator.AnimatorListener mOpenAnimSetListener;

    private Animator.AnimatorListener mCloseAnimSetListener;

    private CardFolderAnimation() {
    }

    /**
     * get the instance of the object.
     *
     * @return the instance of the object
     */
    public synchronized static CardFolderAnimation getInstance() {
        // The outer check skips the lock once the instance exists; the inner check under LOCK
        // stops a second instance from being created.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new CardFolderAnimation();
                }
            }
        }
        return sInstance;
    }

    /**
     * change card folder to folder icon
     *
     * @param folderIcon folderIcon
     * @param cardFolder cardFolder
     * @param itemInfo   itemInfo
     */
    public void changeCardFolderToFolderIconAnim(FolderIcon folderIcon, CardFolder cardFolder, ItemInfo itemInfo) {
        // Returns with no effect if any argument or the workspace is missing; no animator is
        // created.
        Launcher launcher = Launcher.getLauncher();
        if (folderIcon == null || cardFolder == null || itemInfo == null || launcher == null
            || launcher.getWorkspace() == null) {
            return;
        }
        // This set is built and started here, unlike the reverse morph, which is returned to the
        // caller to start.
        final AnimatorSet animatorSet = new AnimatorSet();
        CardFolderToFolderIconAnimator changeAnim = new CardFolderToFolderIconAnimator();
        List<Animator> animatorList = changeAnim.getChangeAnimList(launcher, cardFolder, folderIcon);
        // Android calls onAnimationEnd after onAnimationCancel as well, so the view cleanup in
        // onAnimationEnd also runs on a cancel.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Switches the preview background to blur type 1 during the morph; onAnimationEnd
                // sets type 2.
                folderIcon.getPreviewBackground().setBlurBackgroundType(1);
                Logger.info(TAG, "card folder change to folder icon start.");
                mAnimatorSet = animatorSet;
                super.onAnimationStart(animation);
                if (changeAnim.getPureFolderIcon() != null) {
                    changeAnim.getPureFolderIcon().setAlpha(0F);
                }
            }

            // Order matters: the card folder is detached first, then the temporary pure icon is
            // taken off the drag layer, then the real icon is shown.
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info(TAG, "card folder change to folder icon end.");
                super.onAnimationEnd(animation);
                folderIcon.getPreviewBackground().setBlurBackgroundType(2);
                // The card folder is removed only if its parent is a ViewGroup; if it is already
                // detached, this step is skipped.
                ViewParent viewParent = cardFolder.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(cardFolder);
                }

                if (changeAnim.getPureFolderIcon() != null) {
                    launcher.getDragLayer().removeView(changeAnim.getPureFolderIcon());
                }
                LauncherAnimUtils.showIcon(folderIcon, null);
                if (launcher != null && launcher.getDragLayer() != null) {
                    launcher.getDragLayer().setFolderAnimating(false);
                }
                // Clearing the field stops cancelFolderAnimator from reaching a finished set.
                mAnimatorSet = null;
            }

            // Only clears the drag layer's animating flag; the rest of the cleanup comes from the
            // end callback that follows.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (launcher != null && launcher.getDragLayer() != null) {
                    launcher.getDragLayer().setFolderAnimating(false);
                }
            }
        });
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    /**
     * change folder icon to cardFolder
     *
     * @param cardFolder cardFolder
     * @param folderIcon folderIcon
     * @param source     source
     * @param container  container
     * @param info       info
     * @return AnimatorSet
     */
    public AnimatorSet changeFolderIconToCardFolderAnim(CardFolder cardFolder, FolderIcon folderIcon,
        DragLayer.AnimatorConfig source, long container, int[] info) {
        // On bad input it returns an empty AnimatorSet instead of null, so callers can start the
        // result without checking.
        if (cardFolder == null || folderIcon == null || source == null
            || Launcher.getLauncher() == null
            || Launcher.getLauncher().getWorkspace() == null
            || cardFolder.getCardFolderWorkspace() == null) {
            return new AnimatorSet();
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return new AnimatorSet();
        }
        final AnimatorSet animatorSet = new AnimatorSet();
        // The card folder workspace and name stay at alpha 0 until the morph ends, then snap to 1.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.info(TAG, "folder icon to card folder start.");
                cardFolder.getCardFolderWorkspace().setBlurBackgroundType(1);
                mAnimatorSet = animatorSet;
                cardFolder.getCardFolderWorkspace().setAlpha(0F);
                cardFolder.mFolderName.setAlpha(0F);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info(TAG, "folder icon to card folder end.");
                cardFolder.getCardFolderWorkspace().setBlurBackgroundType(2);
                ViewParent viewParent = folderIcon.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(folderIcon);
                }
                // For this container value the hotseat layout is reset once the icon has been
                // removed.
                if (container == -101L) {
                    launcher.resetHotseatLayout(true);
                }
                cardFolder.getCardFolderWorkspace().setAlpha(1F);
                cardFolder.mFolderName.setAlpha(1F);
                super.onAnimationEnd(animation);
                if (launcher != null && launcher.getDragLayer() != null) {
                    launcher.getDragLayer().setFolderAnimating(false);
                }
                // Releases the card folder's drawing cache once the morph no longer needs it.
                cardFolder.destroyDrawCache();
                mAnimatorSet = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (launcher != null && launcher.getDragLayer() != null) {
                    launcher.getDragLayer().setFolderAnimating(false);
                }
            }
        });

        // The animator builder supplies every child animation; all of them play together from time
        // zero.
        FolderIconToCardFolderAnimator folderIconToCardFolderAnimator = new FolderIconToCardFolderAnimator();
        List<Animator> animatorList = folderIconToCardFolderAnimator
            .getChangeAnimList(cardFolder, folderIcon, source, container, info, launcher);
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    /**
     * cancel the running folder change animator
     *
     */
    public void cancelFolderAnimator() {
        // Only the icon/card-folder morph is stopped here; the open and close sets are not
        // affected.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            Logger.info(TAG, "cancelFolderAnimator config display or rotation Changed");
            mAnimatorSet.cancel();
        }
    }

    /**
     * calculate start point and end point of view when create AnimatorConfig for dragLayer animation.
     *
     * @param startView    the view which will drag
     * @param isSource     whether the view(dragInfo.item) is from folder
     * @param startPointer the target cell of the animation
     * @param isCardFolder is cardFolder
     * @param endCardFolder end cardFolder
     * @return DragLayer AnimatorConfig for dragLayer animation
     */
    public DragLayer.AnimatorConfig getMoveAnimationConfig(View startView, boolean isSource, GridCell startPointer,
        boolean isCardFolder, CardFolder endCardFolder) {
        // On invalid input it returns a default config with no start or end point set.
        if (!isGetMoveAnimationConfigParamsValid(startView, startPointer, endCardFolder)) {
            return new DragLayer.AnimatorConfig();
        }
        Launcher launcher = Launcher.getLauncher();

        DragLayer.AnimatorConfig config = new DragLayer.AnimatorConfig();
        // The interpolator comes from a platform resource id; the duration is fixed at 500 ms.
        config.interpolator = AnimationUtils.loadInterpolator(launcher, 34078892);
        config.duration = PARAMETER_FIV_HUN;

        // The target cell of the drag becomes the first argument for getTargetCellCoordinates,
        // which also takes the folder's span and a horizontal padding offset.
        int[] startPoint = new int[] {startPointer.getCellX(), startPointer.getCellY()};
        CellLayout workspaceCellLayout = launcher.getWorkspace().getScreenByIndex(0);
        int[] spans = new int[] {endCardFolder.getCalculator().getCardFolderSpanX(),
            endCardFolder.getCalculator().getCardFolderSpanY()};
        // If screen 0 is missing, the config keeps its interpolator and duration but has no
        // points.
        if (workspaceCellLayout == null) {
            return config;
        }
        int[] endPoint = workspaceCellLayout.getTargetCellCoordinates(startPoint, spans,
            new int[] {(int) CellNumCalculator.getInstance(launcher).getCellLayoutHorizonPadding(), 0});

        int activeRecViewPos[] = new int[2];
        // The start point begins at the dragged view's on-screen position and is then shifted by
        // the centring offsets below.
        startView.getLocationOnScreen(activeRecViewPos);

        config.startP = new Point(activeRecViewPos[0], activeRecViewPos[1]);
        config.endP = new Point(endPoint[0], endPoint[1]);

        // Adding a float to an int field truncates. Example: cell width 200 and preview 120 give
        // startP.x += 40; cell height 100 and preview 120 give y += paddingTop - 10.
        final float cellHeight = CellNumCalculator.getInstance(launcher).getIconSize(true);
        int cardRecSize = FolderIcon.calculatePreviewSizeNotEdge(launcher);
        int moveWidth = (int) LauncherLayoutManager.getInstance()
            .getCurrentLayoutModel().getWorkspace().getCellWidth();
        config.startP.x += (moveWidth - cardRecSize) / PARAMETER_TWO;
        config.startP.y += startView.getPaddingTop() + (cellHeight - cardRecSize) / PARAMETER_TWO;
        // When the item comes from the folder, it moves back to its own position; in right-to-left
        // layouts the end is one cell width further left.
        if (isSource) {
            config.endP = new Point(activeRecViewPos[0], activeRecViewPos[1]);
            if (RtlUtil.isRtl(launcher.getResources())) {
                config.endP.x -= moveWidth;
            }
        } else if (LayoutUtil.isTwoColumnLayout()) {
            if (LayoutUtil.isSecondColumn(startPointer.getScreenId(), RtlUtil.isRtl(launcher.getResources()))) {
                float dis = CellNumCalculator.getInstance(launcher).getCellLayoutHorizonPadding()
                    - CellNumCalculator.getInstance(launcher).getCellLayoutHorizonFixPadding();
                config.endP.x += (ViewUtils.getScreenWidth() / 2 - dis);
            } else {
                float dis = CellNumCalculator.getInstance(launcher).getCellLayoutHorizonPadding();
                config.endP.x -= dis;
            }
        }
        // For a card folder the start x is corrected by the gap between the cell and the view's
        // measured width. Example: cell 200, icon 100, measured 400 gives 50 - 150 = -100, so x
        // moves right by 100.
        if (isCardFolder) {
            config.startP.x -= (int) ((moveWidth - cellHeight) / PARAMETER_TWO)
                - (int) ((startView.getMeasuredWidth() - cellHeight) / PARAMETER_TWO);
        }
        // Aligns the end with the card folder's content by adding its top padding.
        config.endP.y += endCardFolder.getPaddingTop();
        return config;
    }

    /**
     * Checks the three arguments and the launcher and workspace that getMoveAnimationConfig uses.
     */
    private boolean isGetMoveAnimationConfigParamsValid(View view, GridCell gridCell,
        CardFolder endCardFolder) {
        return null != view
            && null != gridCell
            && null != endCardFolder
            && Launcher.getLauncher() != null
            && Launcher.getLauncher().getWorkspace() != null;
    }

    /**
     * start open animation
     *
     * @param launcher   the object of launcher
     * @param folderIcon the icon of the launching folder
     */
    public void openCardFolder(Launcher launcher, FolderIcon folderIcon) {
        // 约束展开中的时机：如果当前是展开态；收拢---展开动画中
        if (mFolderState == FolderState.OPEN || isFolderAnimateOpenning()) {
            Logger.warn(TAG, "openCardFolder, open or currently opening folder, folderState:" + mFolderState);
            return;
        }
        // From CLOSE a new open set is built, its listeners are attached in forward mode, and the
        // state moves to ANIM_OPENNING before start, so the start listener sees an opening state.
        if (mFolderState == FolderState.CLOSE) {
            boolean isInitSuccess = initOpenAnimatorSet(launcher, folderIcon);
            if (!isInitSuccess) {
                Logger.warn(TAG, "openCardFolder, initOpenAnimatorSet failed");
                return;
            }
            addAllOpenAnimListeners(false);
            mFolderState = FolderState.ANIM_OPENNING;
            mOpenAnimatorSet.start();
            return;
        }
        // Reverses the running close animation: listeners are removed first so that end() fires no
        // callbacks.
        if (mFolderState == FolderState.ANIM_CLOSING) {
            // 展开中断为收拢，中断时不会回调onAnimationEnd和onAnimationCancel
            removeAllCloseAnimListeners();
            // end() jumps to the final frame, so the play time is saved before it and restored
            // after it; the reverse then starts from the position the user saw.
            long curTime = mCloseAnimatorSet.getCurrentPlayTime();
            mCloseAnimatorSet.end();
            mCloseAnimatorSet.setCurrentPlayTime(curTime);
            mFolderState = FolderState.ANIM_CLOSING_REVERSE;
            // 收拢中断为展开，展开时为逆序计算
            addAllCloseAnimListeners(true);
            mCloseAnimatorSet.reverse();
            return;
        } else { // 收拢---展开动画中状态，中断继续展开
            // Any other state, such as an open set playing backwards, restarts forward from the
            // mirrored time instead of reversing again.
            removeAllOpenAnimListeners();
            long curTime = mOpenAnimatorSet.getCurrentPlayTime();
            mOpenAnimatorSet.end();
            // Mirrors the position against the open duration. Example: with 500 ms and a current
            // play time of 120, the set is seeked to 380 and started forward.
            mOpenAnimatorSet.setCurrentPlayTime((long) (backGroundTransDuration - curTime));
            addAllOpenAnimListeners(false);
            mFolderState = FolderState.ANIM_OPENNING;
            mOpenAnimatorSet.start();
            return;
        }
    }

    /**
     * Attaches the shared end listener and pairs child i with update listener i. Every child is
     * cast to ValueAnimator, and the list must have at least as many entries as there are
     * children.
     */
    private void addAllOpenAnimListeners(boolean reverse) {
        mOpenAnimatorSet.addListener(mOpenAnimSetListener);
        // The reverse flag is set on each child's interpolator that supports it, and below on the
        // static interpolators shared with the cell and scale animations.
        for (int index = 0; index < mOpenAnimatorSet.getChildAnimations().size(); ++index) {
            ValueAnimator valueAnimator = (ValueAnimator) mOpenAnimatorSet.getChildAnimations().get(index);
            if (valueAnimator.getInterpolator() instanceof ReverseableFrictionCurseInterpolator) {
                ((ReverseableFrictionCurseInterpolator) valueAnimator.getInterpolator()).setReverse(reverse);
            }
            valueAnimator.addUpdateListener(mOpenAnimatorUpdateListenerList.get(index));
        }
        ((ReverseableFrictionCurseInterpolator) CardFolderOpenAndCloseAnim.transAndScaleInterpolator)
            .setReverse(reverse);
        ((ReverseableFrictionCurseInterpolator) CellAnimItem.cellAnimItemInterpolar).setReverse(reverse);
        ((ReverseableFrictionCurseInterpolator) CellAnimItem.cellAlphaAnimInterpolar).setReverse(reverse);
    }

    /**
     * Same pairing and reverse handling as for the open set, applied to mCloseAnimatorSet and its
     * listener list.
     */
    private void addAllCloseAnimListeners(boolean reverse) {
        mCloseAnimatorSet.addListener(mCloseAnimSetListener);
        for (int index = 0; index < mCloseAnimatorSet.getChildAnimations().size(); ++index) {
            ValueAnimator valueAnimator = (ValueAnimator) mCloseAnimatorSet.getChildAnimations().get(index);
            if (valueAnimator.getInterpolator() instanceof ReverseableFrictionCurseInterpolator) {
                ((ReverseableFrictionCurseInterpolator) valueAnimator.getInterpolator()).setReverse(reverse);
            }
            valueAnimator.addUpdateListener(mCloseAnimatorUpdateListenerList.get(index));
        }
        ((ReverseableFrictionCurseInterpolator) CardFolderOpenAndCloseAnim.transAndScaleInterpolator)
            .setReverse(reverse);
        ((ReverseableFrictionCurseInterpolator) CellAnimItem.cellAnimItemInterpolar).setReverse(reverse);
        ((ReverseableFrictionCurseInterpolator) CellAnimItem.cellAlphaAnimInterpolar).setReverse(reverse);
    }

    /**
     * Strips the set and child listeners but leaves mOpenAnimatorUpdateListenerList intact, so
     * addAllOpenAnimListeners can attach the same listeners again.
     */
    private void removeAllOpenAnimListeners() {
        if (mOpenAnimatorSet == null) {
            return;
        }
        mOpenAnimatorSet.removeAllListeners();
        // Each child is cast to ValueAnimator, the same assumption as when the listeners are
        // attached.
        mOpenAnimatorSet.getChildAnimations().forEach(new Consumer<Animator>() {
            @Override
            public void accept(Animator animator) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.removeAllListeners();
            }
        });
    }

    private void removeAllCloseAnimListeners() {
        if (mCloseAnimatorSet == null) {
            return;
        }
        mCloseAnimatorSet.removeAllListeners();
        mCloseAnimatorSet.getChildAnimations().forEach(new Consumer<Animator>() {
            @Override
            public void accept(Animator animator) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.removeAllListeners();
            }
        });
    }

    /**
     * Builds a fresh open set. The translate and cell animators are added first and the three
     * alpha animators last, matching the order of the listener list; listeners are attached later
     * by openCardFolder.
     */
    private boolean initOpenAnimatorSet(Launcher launcher, FolderIcon folderIcon) {
        if (launcher == null || folderIcon == null) {
            return false;
        }
        Folder folder = folderIcon.getFolder();
        if (folder == null) {
            return false;
        }
        Optional<View> backgroundImageViewResult = CardFolderOpenAndCloseAnim.getBackgroundImageView(launcher,
            folderIcon);
        if (!backgroundImageViewResult.isPresent()) {
            return false;
        }
        mBackgroundImageView = backgroundImageViewResult.get();
        mOpenAnimatorSet = new AnimatorSet();
        // The open flag only tells the shared helper which direction it serves; the state checks
        // inside it decide the actual behaviour.
        mOpenAnimSetListener = getStartAndEndListenerOfOpenCloseAnim(folderIcon, mBackgroundImageView,
            launcher.getDragLayer(), true);
        // If the translate or cell animators cannot be built, the open set is left partly built
        // and false is returned, so openCardFolder keeps the state at CLOSE.
        boolean isCardFolderAnimAddSuccess = initAndAddOpenBgAndShareElementAnimators(folderIcon, mBackgroundImageView);
        if (!isCardFolderAnimAddSuccess) {
            Logger.err(TAG, "initAndAddOpenBgAndShareElementAnimators failed");
            return false;
        }
        // 1.背景动画
        ValueAnimator backGroundAnimator = ValueAnimator.ofFloat(backGroundOpenFromAlpha, backGroundOpenToAlpha);
        // Background view alpha runs from backGroundOpenFromAlpha to backGroundOpenToAlpha, 1 to 0
        // by default, starting at once.
        backGroundAnimator.setStartDelay(0);
        backGroundAnimator.setDuration((long) backGroundOpenAlphaDuration);
        backGroundAnimator.setInterpolator(backGroundOpenAlphaInterPolar);
        // Each listener is stored in the list, not on its animator, so the index pairing can be
        // rebuilt after an interruption.
        ValueAnimator.AnimatorUpdateListener backGroundAnimatorUpdateListener = animation -> {
            float transAlpha = (float) animation.getAnimatedValue();
            mBackgroundImageView.setAlpha(transAlpha);
        };
        mOpenAnimatorUpdateListenerList.add(backGroundAnimatorUpdateListener);
        // 2.文件夹透明度动画
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(textFromAlpha, textToAlpha);
        alphaAnimator.setStartDelay((long) textAlphaStartOffset);
        alphaAnimator.setDuration((long) textAlphaDuration);
        alphaAnimator.setInterpolator(folderAlphaInterPolar);
        ValueAnimator.AnimatorUpdateListener alphaAnimatorUpdateListener = animation -> {
            float folderAlpha = (float) animation.getAnimatedValue();
            folder.setAlpha(folderAlpha);
        };
        mOpenAnimatorUpdateListenerList.add(alphaAnimatorUpdateListener);
        // 3.文件夹icon名称的透明度动画
        ValueAnimator nameAlphaAnimator = ValueAnimator.ofFloat(nameFromAlpha, nameToAlpha);
        // Must stay the last child added: removeFoldIconNameAnimUpdateListener takes the last
        // child to find it.
        nameAlphaAnimator.setStartDelay(0);
        nameAlphaAnimator.setDuration((long) folderNameAlphaDuration);
        nameAlphaAnimator.setInterpolator(folderNameAlphaInterPolar);
        ValueAnimator.AnimatorUpdateListener nameAlphaAnimatorUpdateListener = animation -> {
            float nameAlpha = (float) animation.getAnimatedValue();
            folderIcon.mFolderName.setAlpha(nameAlpha);
        };
        mOpenAnimatorUpdateListenerList.add(nameAlphaAnimatorUpdateListener);
        // The three animators join the set after the translate and cell children, in the same
        // order their listeners were added to the list.
        mOpenAnimatorSet.playTogether(backGroundAnimator, alphaAnimator, nameAlphaAnimator);
        return true;
    }

    /**
     * Builds the close set. Unlike the open build, it sets the starting alphas at once: background
     * hidden, icon fully visible.
     */
    private boolean initCloseAnimatorSet(Launcher launcher, Folder folder) {
        if (launcher == null || folder == null) {
            return false;
        }
        FolderIcon folderIcon = folder.getFolderIcon();
        if (folderIcon == null) {
            return false;
        }
        Optional<View> backgroundImageViewResult = CardFolderOpenAndCloseAnim.getBackgroundImageView(launcher,
            folderIcon);
        if (!backgroundImageViewResult.isPresent()) {
            return false;
        }
        mBackgroundImageView = backgroundImageViewResult.get();
        mCloseAnimatorSet = new AnimatorSet();
        mCloseAnimSetListener = getStartAndEndListenerOfOpenCloseAnim(folderIcon, mBackgroundImageView,
            launcher.getDragLayer(), false);
        boolean isBgAndShareElementAnimAddSuccess = initAndAddCloseBgAndShareElementAnimators(folderIcon, mBackgroundImageView);
        if (!isBgAndShareElementAnimAddSuccess) {
            Logger.err(TAG, "initAndAddCloseBgAndShareElementAnimators failed");
            return false;
        }
        mBackgroundImageView.setAlpha(0F);
        folderIcon.setAlpha(1.0f);
        // When the card folder is being removed, the background fade is skipped and only the
        // translate, cell and folder-fade animators are added.
        boolean isCardFolderRemove = CardFolderAnimUtils.isCardFolderRemove(launcher, folder);
        // 1.文件夹背景动画
        if (!isCardFolderRemove) {
            // With defaults the background goes from 0 to 1 between 180 and 330 ms.
            ValueAnimator backGroundAnimator = ValueAnimator.ofFloat(backGroundFromAlpha, backGroundToAlpha);
            backGroundAnimator.setStartDelay((long) backGroundDelayDuration);
            backGroundAnimator.setDuration((long) backGroundAlphaDuration);
            backGroundAnimator.setInterpolator(backGroundAlphaInterPolar);
            ValueAnimator.AnimatorUpdateListener backGroundUpdateListener = animation -> {
                float transAlpha = (float) animation.getAnimatedValue();
                mBackgroundImageView.setAlpha(transAlpha);
            };
            // Here the animator is added to the set before its listener goes into the list; the
            // relative order, and so the index pairing, still matches.
            mCloseAnimatorSet.playTogether(backGroundAnimator);
            mCloseAnimatorUpdateListenerList.add(backGroundUpdateListener);
        }
        // 2.文件夹透明动画
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
        // The folder fades from 1 to 0 over a fixed 200 ms, whatever the scene parameters are.
        alphaAnimator.setStartDelay(0);
        alphaAnimator.setDuration(CLOSE_FOLDER_ANIM_DURATION);
        alphaAnimator.setInterpolator(folderAlphaInterPolar);
        ValueAnimator.AnimatorUpdateListener alphaAnimatorUpdateListener = animation -> {
            float folderAlpha = (float) animation.getAnimatedValue();
            folder.setAlpha(folderAlpha);
        };
        mCloseAnimatorUpdateListenerList.add(alphaAnimatorUpdateListener);
        mCloseAnimatorSet.playTogether(alphaAnimator);
        return true;
    }

    /**
     * Adds a 0-to-1 translate animator that lasts backGroundTransDuration, plus the cell
     * animations. Both use the same scale and translation targets computed for the folder icon.
     */
    private boolean initAndAddOpenBgAndShareElementAnimators(FolderIcon folderIcon, View backGroundView) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null || folderIcon == null || folderIcon.getFolder() == null) {
            return false;
        }
        // 1.获取变换目标
        PointF scale = CardFolderOpenAndCloseAnim.getCardFolderTargetScale(launcher, folderIcon);
        // The target scale and translation are computed once and shared by the background listener
        // and the cell item params, so both end at the same place.
        PointF trans = CardFolderOpenAndCloseAnim.getCardFolderTargetTrans(launcher, folderIcon);
        // 2.添加背景动画效果
        Optional<ValueAnimator.AnimatorUpdateListener> animatorUpdateListenerResult = CardFolderOpenAndCloseAnim.getCardFolderAnimListener(backGroundView,
            folderIcon.getFolder(), trans, scale, true);
        // If the helper gives no background listener, nothing is added and the caller abandons the
        // open.
        if (!animatorUpdateListenerResult.isPresent()) {
            return false;
        }
        // 3.添加背景动画效果
        ValueAnimator transAnimator = ValueAnimator.ofFloat(0f, 1f);
        // The animator has no interpolator of its own here; progress 0 to 1 is turned into
        // movement by the paired listener.
        transAnimator.setDuration((long) backGroundTransDuration);
        mOpenAnimatorSet.playTogether(transAnimator);
        mOpenAnimatorUpdateListenerList.add(animatorUpdateListenerResult.get());
        // 4.添加元素移动动画
        CellAnimItem.ItemAnimParam itemAnimParam = new CellAnimItem.ItemAnimParam();
        itemAnimParam.setFolderIcon(folderIcon).setFolderIconTargetScalePoint(scale)
            .setFolderIconTargetTransPoint(trans).setIsOpenFolder(true).setIosCurve(getIosCurve());
        // The set, the listener list and the param list are passed together so each cell animator
        // and its listener keep matching indices.
        CardFolderOpenAndCloseAnim.addCellAnimationItems(mOpenAnimatorSet, itemAnimParam,
            mOpenAnimatorUpdateListenerList, mCellAnimItemParaList);
        return true;
    }

    /**
     * Same as the open version, except that the translate lasts folderIconBackDuration and the
     * open flag is false.
     */
    private boolean initAndAddCloseBgAndShareElementAnimators(FolderIcon folderIcon, View backgroundImageView) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null || folderIcon == null || folderIcon.getFolder() == null) {
            return false;
        }
        // 1.获取动画目标信息
        PointF scale = CardFolderOpenAndCloseAnim.getCardFolderTargetScale(launcher, folderIcon);
        PointF trans = CardFolderOpenAndCloseAnim.getCardFolderTargetTrans(launcher, folderIcon);
        // 2.添加背景动画效果
        Optional<ValueAnimator.AnimatorUpdateListener> animatorUpdateListenerResult = CardFolderOpenAndCloseAnim.getCardFolderAnimListener(backgroundImageView,
            folderIcon.getFolder(), trans, scale, false);
        if (!animatorUpdateListenerResult.isPresent()) {
            return false;
        }
        // Added before the cell animations so it sits first among the children, matching its
        // listener's place in the close list.
        ValueAnimator transAnimator = ValueAnimator.ofFloat(0f, 1f);
        transAnimator.setDuration((long) folderIconBackDuration);
        mCloseAnimatorSet.playTogether(transAnimator);
        mCloseAnimatorUpdateListenerList.add(animatorUpdateListenerResult.get());
        // 3.添加元素移动动画
        CellAnimItem.ItemAnimParam itemAnimParam = new CellAnimItem.ItemAnimParam();
        // setIsOpenFolder(false) is the only difference from the open param setup.
        itemAnimParam.setFolderIcon(folderIcon).setFolderIconTargetScalePoint(scale)
            .setFolderIconTargetTransPoint(trans).setIsOpenFolder(false).setIosCurve(getIosCurve());
        CardFolderOpenAndCloseAnim.addCellAnimationItems(mCloseAnimatorSet, itemAnimParam,
            mCloseAnimatorUpdateListenerList, mCellAnimItemParaList);
        return true;
    }

    /**
     * One listener serves both directions. It decides what to do from mFolderState when called,
     * not from isOpen, which is used only when the listener is created.
     */
    private Animator.AnimatorListener getStartAndEndListenerOfOpenCloseAnim(FolderIcon folderIcon,
        View backgroundImageView, DragLayer layer, boolean isOpen) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end it detaches listeners by state, settles the state to OPEN or CLOSE,
                // restores the views, and drops the listener lists so the next build starts at
                // index 0.
                super.onAnimationEnd(animation);
                // 0.动画结束，移除所有动画监听器
                if (mFolderState == FolderState.ANIM_OPENNING || mFolderState == FolderState.ANIM_OPENNING_REVERSE) {
                    removeAllOpenAnimListeners();
                } else if (mFolderState == FolderState.ANIM_CLOSING
                    || mFolderState == FolderState.ANIM_CLOSING_REVERSE) {
                    removeAllCloseAnimListeners();
                }
                // 1.恢复视图属性
                if (isFolderAnimateOpenning()) {
                    // A state heading towards open (ANIM_OPENNING or ANIM_CLOSING_REVERSE) settles
                    // as OPEN; one heading towards close settles as CLOSE.
                    mFolderState = FolderState.OPEN;
                    CardFolderOpenAndCloseAnim.resetAfterAnim(folderIcon, backgroundImageView, layer,
                        mHideFolderViews, true);
                } else if (isFolderAnimateClosing()) {
                    mFolderState = FolderState.CLOSE;
                    CardFolderOpenAndCloseAnim.resetAfterAnim(folderIcon, backgroundImageView, layer,
                        mHideFolderViews, false);
                } else {
                    Logger.warn(TAG, "animate state error！mFolderState = " + mFolderState);
                }
                // 2.拖拽元素在layer上同步执行，这里在layer中回收;主要防止拖拽回收时动画已结束
                removeShareElementViews();
                // The close-animation flag is kept only on plain folder icons; for a CardFolder it
                // is neither set nor cleared.
                if (!(folderIcon instanceof CardFolder)) {
                    folderIcon.mCloseFolderAnimDoing = false;
                }
                mHideFolderViews.clear();
                CardFolderAnimUtils.setIsOpenCloseAnimDoing(false);
                // 3.去除参数引用
                mOpenAnimSetListener = null;
                mCloseAnimSetListener = null;
                mOpenAnimatorUpdateListenerList.clear();
                mCloseAnimatorUpdateListenerList.clear();
            }

            // Runs after the state has been set to an animating value, so the opening or closing
            // branch picks the right initBeforeAnim direction.
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (!(folderIcon instanceof CardFolder)) {
                    folderIcon.mCloseFolderAnimDoing = true;
                }

                // A global flag stays true from here until the end listener or the no-animation
                // close resets it.
                CardFolderAnimUtils.setIsOpenCloseAnimDoing(true);
                // 设置恢复折叠
                if (isFolderAnimateOpenning()) {
                    CardFolderOpenAndCloseAnim.initBeforeAnim(folderIcon, true, mHideFolderViews);
                } else if (isFolderAnimateClosing()) {
                    CardFolderOpenAndCloseAnim.initBeforeAnim(folderIcon, false, mHideFolderViews);
                } else {
                    Logger.warn(TAG, "animate state error！onAnimationStart, mFolderState = " + mFolderState);
                }
            }
        };
    }

    /**
     * Removes every shared-element image from the drag layer and sets it back to full alpha, then
     * empties the param list.
     */
    private void removeShareElementViews() {
        mCellAnimItemParaList.forEach(itemAnimParam -> {
            View itemImageView = itemAnimParam.getmItemImageView();
            itemAnimParam.getFolderIcon();
            Launcher.getLauncher().getDragLayer().removeView(itemImageView);
            if (itemImageView != null) {
                itemImageView.setAlpha(1.0F);
            }
        });
        mCellAnimItemParaList.clear();
    }

    /**
     * True while the folder is heading to open: either opening forward or a close being reversed.
     */
    private boolean isFolderAnimateOpenning() {
        return mFolderState == FolderState.ANIM_OPENNING || mFolderState == FolderState.ANIM_CLOSING_REVERSE;
    }

    /**
     * True while the folder is heading to close: either closing forward or an open being reversed.
     */
    private boolean isFolderAnimateClosing() {
        return mFolderState == FolderState.ANIM_CLOSING || mFolderState == FolderState.ANIM_OPENNING_REVERSE;
    }

    /**
     * Loaded once from the same platform resource as the move config interpolator; returns null if
     * the launcher is not yet available.
     */
    private TimeInterpolator getIosCurve() {
        Launcher launcher = Launcher.getLauncher();
        if (mIosCurve == null && launcher != null) {
            mIosCurve = AnimationUtils.loadInterpolator(launcher, 34078892);
        }
        return mIosCurve;
    }

    /**
     * 滑动文件夹时禁止中间动画，瞬移到动画目的位置
     */
    public void endAnimWhenFolderScroll() {
        // end() runs the attached end listener, which settles the state as OPEN and restores the
        // views. Other states are left as they are.
        if (mFolderState == FolderState.ANIM_OPENNING && mOpenAnimatorSet != null) {
            Logger.info(TAG, "scroll folder while opening animations, stop it, mFolderState:" + mFolderState);
            mOpenAnimatorSet.end();
        } else if (mFolderState == FolderState.ANIM_CLOSING_REVERSE && mCloseAnimatorSet != null) {
            // 收拢的状态，展开中断为收拢，中断时不会回调onAnimationEnd
            Logger.info(TAG, "scroll folder while reversing closing animations, stop, mFolderState:" + mFolderState);
            // The reversed close set is ended in the same way, and its end listener also settles
            // as OPEN.
            mCloseAnimatorSet.end();
        }
    }

    /**
     * start close animation
     *
     * @param launcher the object of launcher
     * @param folder   the close folder
     */
    public void backToCardFolder(Launcher launcher, Folder folder) {
        // 约束收拢中的时机：如果当前是收拢态；收拢---展开动画中
        if (mFolderState == FolderState.CLOSE || isFolderAnimateClosing()) {
            Logger.warn(TAG, "backToCardFolder, close or currently closing folder,folderState:" + mFolderState);
            return;
        }
        // From OPEN a close set is built and started with forward listeners, in the same way
        // openCardFolder starts from CLOSE.
        if (mFolderState == FolderState.OPEN) {
            boolean isInitSuccess = initCloseAnimatorSet(launcher, folder);
            if (!isInitSuccess) {
                Logger.err(TAG, "backToCardFolder, initCloseAnimatorSet failed");
                return;
            }
            addAllCloseAnimListeners(false);
            mFolderState = FolderState.ANIM_CLOSING;
            mCloseAnimatorSet.start();
            return;
        }
        if (mFolderState == FolderState.ANIM_OPENNING) {
            // 1.展开途中突然开始收拢
            FolderIcon folderIcon = folder.getFolderIcon();
            if (folderIcon == null) {
                Logger.err(TAG, "backToCardFolder, folderIcon should not be null, mFolderState:" + mFolderState);
                return;
            }
            // 只对展开和收拢动画进行反转处理，反转时不像其他动画一样调用onAnimationEnd和onAnimationCancel
            removeAllOpenAnimListeners();
            // 获取当前时间，根据已展开的状态继续收拢
            long playTime = mOpenAnimatorSet.getCurrentPlayTime();
            // The saved play time is restored after end(), so reversing from here retraces only
            // the part of the open that has already played.
            mOpenAnimatorSet.end();
            mOpenAnimatorSet.setCurrentPlayTime(playTime);
            mFolderState = FolderState.ANIM_OPENNING_REVERSE;
            addAllOpenAnimListeners(true);
            // After the listeners are added again, the name-fade listener is removed so the
            // reverse cannot fade the name back in; name and icon are set fully visible at once.
            removeFoldIconNameAnimUpdateListener();
            folderIcon.mFolderName.setAlpha(1.0f);
            folderIcon.setAlpha(1.0f);
            // The state was set to ANIM_OPENNING_REVERSE first, so the shared end listener will
            // finish this reversal as CLOSE.
            mOpenAnimatorSet.reverse();
            return;
        } else {
            // 2.展开途中突然开始收拢
            // 只对展开和收拢动画进行反转处理，反转时不像其他动画一样调用onAnimationEnd和onAnimationCancel
            removeAllCloseAnimListeners();
            // An interrupted close reversal restarts forward from the mirrored time. Example: with
            // 400 ms and a play time of 150, the set is seeked to 250.
            long playTime = mCloseAnimatorSet.getCurrentPlayTime();
            mCloseAnimatorSet.end();
            // Listeners are attached before the seek here, so the seeked frame is already passed
            // to the views.
            addAllCloseAnimListeners(false);
            mCloseAnimatorSet.setCurrentPlayTime((long) (folderIconBackDuration - playTime));
            mFolderState = FolderState.ANIM_CLOSING;
            mCloseAnimatorSet.start();
        }
    }

    /**
     * Relies on the name-alpha animator being the last child of the open set; an empty set is left
     * unchanged.
     */
    private void removeFoldIconNameAnimUpdateListener() {
        ArrayList<Animator> animators = mOpenAnimatorSet.getChildAnimations();
        if (animators.size() > 0) {
            Animator foldIConNameAnim = animators.get(animators.size() - 1);
            if (foldIConNameAnim instanceof ValueAnimator) {
                ((ValueAnimator) foldIConNameAnim).removeAllUpdateListeners();
            }
        }
    }

    /**
     * back to card folder without animator
     *
     * @param launcher          the object of launcher
     * @param closeFolderObject the object of the closing folder
     */
    public void backToCardFolderWithNoAnimation(Launcher launcher, Folder closeFolderObject) {
        // Needs a background view from an earlier open or close build, otherwise it does nothing.
        if (launcher == null || closeFolderObject == null || mBackgroundImageView == null) {
            return;
        }
        // Does the same restore and cleanup as the end listener for a close, but at once and
        // without running an animator.
        FolderIcon folderIcon = closeFolderObject.getFolderIcon();
        if (folderIcon == null) {
            return;
        }
        // 1.恢复视图属性
        CardFolderOpenAndCloseAnim.resetAfterAnim(folderIcon, mBackgroundImageView, launcher.getDragLayer(),
            mHideFolderViews, false);
        // 2.拖拽元素在layer上同步执行，这里在layer中回收
        mCellAnimItemParaList.forEach(itemAnimParam -> {
            View itemImageView = itemAnimParam.getmItemImageView();
            Launcher.getLauncher().getDragLayer().removeView(itemImageView);
            if (itemImageView != null) {
                itemImageView.setAlpha(1.0F);
            }
        });

        if (!(folderIcon instanceof CardFolder)) {
            folderIcon.mCloseFolderAnimDoing = false;
        }
        // The running sets are not ended here; removing their listeners only stops them from
        // calling back into this state.
        mHideFolderViews.clear();
        CardFolderAnimUtils.setIsOpenCloseAnimDoing(false);
        removeAllOpenAnimListeners();
        removeAllCloseAnimListeners();
        // The state is forced to CLOSE whatever it was before, so the next openCardFolder builds a
        // fresh open set.
        mFolderState = FolderState.CLOSE;
        mOpenAnimSetListener = null;
        mCloseAnimSetListener = null;
        mOpenAnimatorUpdateListenerList.clear();
        mCloseAnimatorUpdateListenerList.clear();
    }

    /**
     * get the duration of the openg card folder animation .
     *
     * @return the duration
     */
    public int getCardFolderOpenDuration() {
        // The float value is truncated to whole milliseconds; it reflects the latest scene update.
        return (int) backGroundTransDuration;
    }

    /**
     * folder icon back animate duration from folderobject to folder icon
     *
     * @return int duration
     */
    public int getFolderIconBackDuration() {
        // Truncated in the same way; this same value sets the close translate length and the
        // mirror point in backToCardFolder.
        return (int) folderIconBackDuration;
    }

    // 卡片模式和编辑编辑模式中应用、文件夹透明消失动画
    private static float EditModeBackGroundTransDuration = 250F;

    /**
     * get EditModeBackGroundTransDuration
     *
     * @return EditModeBackGroundTransDuration
     */
    public int getEditModeBackGroundTransDuration() {
        // Fixed at 250 ms; no scene parameter updates it.
        return (int) EditModeBackGroundTransDuration;
    }

    /**
     * Fixed start delay of 150 ms, returned truncated to an int.
     */
    private static float EditModeBackGroundStartDelay = 150F;

    /**
     * get EditModeBackGroundStartDelay
     *
     * @return getEditModeBackGroundStartDelay
     */
    public int getEditModeBackGroundStartDelay() {
        return (int) EditModeBackGroundStartDelay;
    }

    /**
     * getUseSpaceHierarchyAnim
     *
     * @return sFolderUseSpaceHierarchyAnim
     */
    public boolean getUseSpaceHierarchyAnim() {
        // Returns the value last read from the open scene, or false if it was never set.
        return sFolderUseSpaceHierarchyAnim;
    }

    /**
     * get animScene parameter
     *
     */
    public static void updateOpenCardfolderAniPara() {
        // 从animScene中读取卡片开启时动画参数
        try {
            // Each parameter replaces its field only when the scene returns a non-null value;
            // otherwise the current value stays.
            AnimScene animScene = new AnimScene(LauncherApplication.getActiveInstance(),
                OPEN_CARDFOLDER);

            /* background translate */
            backGroundTransDuration = Optional.ofNullable((Float) animScene.getParameter(BACKGROUND,
                    TRANSLATE, DURATION, AnimScene.TypeValue.TYPE_FLOAT)).orElse(backGroundTransDuration);
            // This key lives in the open scene but sets the close translate length too.
            folderIconBackDuration = Optional.ofNullable((Float) animScene.getParameter(BACKGROUND,
                    TRANSLATE, BACKDURATION, AnimScene.TypeValue.TYPE_FLOAT)).orElse(folderIconBackDuration);

            /* background alpha */
            backGroundOpenAlphaDuration = Optional.ofNullable((Float) animScene.getParameter(BACKGROUND, ALPHA,
                    DURATION, AnimScene.TypeValue.TYPE_FLOAT)).orElse(backGroundOpenAlphaDuration);
            backGroundOpenFromAlpha = Optional.ofNullable((Float) animScene.getParameter(BACKGROUND, ALPHA,
                    FROME_ALPHA, AnimScene.TypeValue.TYPE_FLOAT)).orElse(backGroundOpenFromAlpha);
            backGroundOpenToAlpha = Optional.ofNullable((Float) animScene.getParameter(BACKGROUND, ALPHA,
                    TO_ALPHA, AnimScene.TypeValue.TYPE_FLOAT)).orElse(backGroundOpenToAlpha);
            /* background bur */
            sFolderUseSpaceHierarchyAnim = Optional.ofNullable((Boolean) animScene.getParameter(BACKGROUND, BLUR,
                    SPACE_HIERARCHY, AnimScene.TypeValue.TYPE_BOOLEAN)).orElse(sFolderUseSpaceHierarchyAnim);
            // If an exception is thrown part way through, the values read before it are kept and
            // the rest keep their previous values.
            Logger.info(TAG, "sFolderUseSpaceHierarchyAnim : " + sFolderUseSpaceHierarchyAnim);

            /* icon text alpha */
            textAlphaDuration = Optional.ofNullable((Float) animScene.getParameter(TEXT, ALPHA,
                    DURATION, AnimScene.TypeValue.TYPE_FLOAT)).orElse(textAlphaDuration);
            textFromAlpha = Optional.ofNullable((Float) animScene.getParameter(TEXT, ALPHA,
                    FROME_ALPHA, AnimScene.TypeValue.TYPE_FLOAT)).orElse(textFromAlpha);
            textToAlpha = Optional.ofNullable((Float) animScene.getParameter(TEXT, ALPHA,
                    TO_ALPHA, AnimScene.TypeValue.TYPE_FLOAT)).orElse(textToAlpha);
            textAlphaStartOffset = Optional.ofNullable((Float) animScene.getParameter(TEXT, ALPHA,
                    ATARTOFFSET, AnimScene.TypeValue.TYPE_FLOAT)).orElse(textAlphaStartOffset);
            /* folder name alpha */
            folderNameAlphaDuration = Optional.ofNullable((Float) animScene.getParameter(FOLDERNAME, ALPHA,
                    DURATION, AnimScene.TypeValue.TYPE_FLOAT)).orElse(folderNameAlphaDuration);
            nameFromAlpha = Optional.ofNullable((Float) animScene.getParameter(FOLDERNAME, ALPHA,
                    FROME_ALPHA, AnimScene.TypeValue.TYPE_FLOAT)).orElse(nameFromAlpha);
            nameToAlpha = Optional.ofNullable((Float) animScene.getParameter(FOLDERNAME, ALPHA,
                    TO_ALPHA, AnimScene.TypeValue.TYPE_FLOAT)).orElse(nameToAlpha);
        } catch (ParameterInvalidException e) {
            // Failures are only logged; animations keep using whatever values are in the fields.
            Logger.err(TAG, "getAnimParameters exception:");
        }
    }

    /**
     * get animScene parameter
     *
     */
    public static void updateCloseCardfolderAniPara() {
        // 从animScene中读取卡片关闭时动画参数
        try {
            // Reads only the close background fade values; the close folder fade uses its fixed
            // constant instead.
            AnimScene animScene = new AnimScene(LauncherApplication.getActiveInstance(),
                CLOSE_CARDFOLDER);
            /* card folder state background */
            backGroundAlphaDuration = Optional.ofNullable((Float) animScene.getParameter(BACKGROUND, ALPHA,
                    DURATION, AnimScene.TypeValue.TYPE_FLOAT)).orElse(backGroundAlphaDuration);
            // The delay key sets when the close background fade starts, relative to the start of
            // the close set.
            backGroundDelayDuration = Optional.ofNullable((Float) animScene.getParameter(BACKGROUND, ALPHA,
                    DELAY, AnimScene.TypeValue.TYPE_FLOAT)).orElse(backGroundDelayDuration);
            backGroundFromAlpha = Optional.ofNullable((Float) animScene.getParameter(BACKGROUND, ALPHA,
                    FROME_ALPHA, AnimScene.TypeValue.TYPE_FLOAT)).orElse(backGroundFromAlpha);
            backGroundToAlpha = Optional.ofNullable((Float) animScene.getParameter(BACKGROUND, ALPHA,
                    TO_ALPHA, AnimScene.TypeValue.TYPE_FLOAT)).orElse(backGroundToAlpha);
        } catch (ParameterInvalidException e) {
            // As in the open update, values assigned before the exception stay in place.
            Logger.err(TAG, "getAnimParameters exception:");
        }
    }
}
