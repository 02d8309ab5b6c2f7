/*
 * Builds and runs card-folder icon animations in which up to three preview bitmaps fade in, shrink
 * from 1.15 to 1 and slide diagonally into place. These are the shortcuts at positions just past
 * the folder's normal icon slots. One shared instance keeps the shortcuts to animate in a
 * position-keyed map and the temporary ImageViews it adds in a list, and the end listener of each
 * set from startCardFolderIconAnimation detaches those views and empties both. Static durations
 * and offsets start at built-in defaults that updateFolderToCardFolderAniPara may replace from an
 * animation scene. On the return-home path, startCardFolderIconReturnHomeAnimation checks launcher
 * state, fills the map itself, adds a fading back icon and plays it all together.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.anim.AnimationManager;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderIcon;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.widget.ImageView;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Each call to startCardFolderIconAnimation reads the same map and appends to the same view list,
 * and the first of its sets to end clears both.
 */
public class CardFolderIconAnimation {
    private static final String TAG = "CardFolderIconAnimation";

    private static final String FOLDER_TO_CARDFOLDER = "anim_launcher_folder_to_cardfolder";

    private static final String PREVIEW_ICON_SET = "previewIcon";

    private static final String FOLDER_ANIM_SET = "animatorSet";

    private static final String DURATION = "duration";

    private static final String PREVIEW_ICON_ONE = "previewIconOne";

    private static final String TRANSLATE = "translate";

    private static final String INTERPOLATOR = "interpolator";

    private static final String ALPHA_ANIM = "alpha";

    private static final String SCALE = "scale";

    private static final String PREVIEW_ICON_TWO = "previewIconTwo";

    private static final String SATARTOFFSET = "startOffset";

    private static final String PREVIEW_ICON_THREE = "previewIconThree";

    /**
     * Scene id handed to AnimationManager.createInterruptAnimSet together with InterruptType.END
     * for the return-home set.
     */
    private static final int FOLDER_ICON_ANIMATION_INTERRUPT_SCENE = 548;

    private static final float MOVE_DISTANCE = 7f; // cardfolder图标移动的距离，单位dp

    private static final float MOVE_DIMENSION = 10f; // cardfolder图标移动的斜边，单位dp

    /**
     * Starting scale of every preview; the scale animator runs from here down to 1, so previews
     * shrink by 15% into place.
     */
    private static final float SCALE_BEGIN = 1.15f; // 缩放动画开始的比例

    /**
     * Alpha value passed to maskBitmapForPreView for every preview bitmap.
     */
    private static final int ALPHA = 255; // 透明度

    /**
     * Number of preview positions animated, counted from the folder's max normal icon count; with
     * a count of 4 they are positions 4, 5 and 6.
     */
    private static final int OVERLAPPED_ICON_NUM = 3; // 重叠3个小icon

    /**
     * Defaults, used as milliseconds once handed to the animators; updateFolderToCardFolderAniPara
     * may overwrite them, and being static the new values apply to every later animation.
     */
    private static float previewIconOneTransDuration = 250f;

    /**
     * Only the float fields are reloaded from the scene; the interpolators keep these values.
     */
    private static TimeInterpolator previewIconOneTransInterpolar = Curves.FRICTION_CURVES;

    private static float previewIconOneAlphaDuration = 250f;

    private static TimeInterpolator previewIconOneAlphaInterPolar = Curves.FRICTION_CURVES;

    private static float previewIconOneScaleDuration = 250f;

    private static TimeInterpolator previewIconOneScaleInterPolar = Curves.FRICTION_CURVES;

    private static float previewIconTwoTransDuration = 250f;

    /**
     * Delay of all three animators of the middle preview, and also the start delay of a whole set
     * built on the return-home path.
     */
    private static float previewIconTwoStartOffset = 50f;

    private static TimeInterpolator previewIconTwoTransInterpolar = Curves.FRICTION_CURVES;

    private static float previewIconTwoAlphaDuration = 250f;

    private static TimeInterpolator previewIconTwoAlphaInterPolar = Curves.FRICTION_CURVES;

    private static float previewIconTwoScaleDuration = 250f;

    private static TimeInterpolator previewIconTwoScaleInterPolar = Curves.FRICTION_CURVES;

    private static float previewIconThreeTransDuration = 300f;

    /**
     * Delay of the lowest preview's animators, so with defaults that preview ends 100 + 300 = 400
     * ms after its set starts.
     */
    private static float previewIconThreeStartOffset = 100f;

    private static TimeInterpolator previewIconThreeTransInterpolar = Curves.FRICTION_CURVES;

    private static float previewIconThreeAlphaDuration = 300f;

    private static TimeInterpolator previewIconThreeAlphaInterPolar = Curves.FRICTION_CURVES;

    private static float previewIconThreeScaleDuration = 300f;

    private static TimeInterpolator previewIconThreeScaleInterPolar = Curves.FRICTION_CURVES;

    /**
     * Start delay of a set built outside the return-home path, so by default previews wait 500 ms
     * before appearing.
     */
    private static float previewIconSetDuration = 500f;

    /**
     * Used as a location array length, as the offset that picks the middle preview position and as
     * a capacity multiplier.
     */
    private static final int PARAMETER_TWO = 2;

    /**
     * Initial capacity for the map, the view list and the animator lists.
     */
    private static final int PARAMETER_EIG = 8;

    /**
     * Set by startCardFolderIconReturnHomeAnimation to the last set it started; null until the
     * first such call.
     */
    public AnimatorSet cardFolderIconAnimatorSet = null;

    /**
     * Shortcuts to animate keyed by preview position; read by addAllAnimators, filled through
     * getCardFolderIconMap or by addCardFolderIconOverlappedAnimation, cleared when a preview set
     * ends.
     */
    private Map<Integer, ShortcutInfo> mCardFolderIconMap = new HashMap<>(PARAMETER_EIG);

    /**
     * ImageViews added to the window by initImageView, kept so the end listener can detach them.
     */
    private List<ImageView> mImageViewList = new ArrayList<>(PARAMETER_EIG);

    /**
     * Diagonal slide length in pixels, recomputed from MOVE_DIMENSION on each
     * startCardFolderIconAnimation call and copied into each preview's animator as it is built.
     */
    private float moveDimense;

    private CardFolderIconAnimation() {
    }

    /**
     * CardFolderIconAnimation的单例
     *
     * @return CardFolderIconAnimation的单例
     */
    public static synchronized CardFolderIconAnimation getInstance() {
        return SingletonHolder.CARD_FOLDER_ANIMATION;
    }

    /**
     * 局部刷新cardfolder动画路口
     *
     * @param launcher Launcher
     * @param cardFolder CardFolder
     * @param animatorConfig AnimatorConfig
     * @param isReturnHomeAnimation 是否返回桌面
     * @return AnimatorSet
     */
    public AnimatorSet startCardFolderIconAnimation(Launcher launcher,
            @NonNull CardFolder cardFolder, DragLayer.AnimatorConfig animatorConfig, boolean isReturnHomeAnimation) {
        // A null launcher falls back to Launcher.getLauncher() for the pixel conversion and for
        // all per-preview work.
        Launcher launcherUsed = launcher == null ? Launcher.getLauncher() : launcher;
        moveDimense = LayoutUtil.dpToPx(launcherUsed, MOVE_DIMENSION);
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>(PARAMETER_EIG);
        int maxNormalIconCount = cardFolder.getCalculator().getCardFolderMaxNormalIconCount();
        // Walks the three preview positions from highest to lowest, so overlappedCount goes 2, 1,
        // 0; with a max normal count of 4 the positions are 6, 5, 4. All animators play together,
        // so this order only sets list order.
        for (int i = maxNormalIconCount + OVERLAPPED_ICON_NUM - 1; i >= maxNormalIconCount; i--) {
            int overlappedCount = i - maxNormalIconCount;
            addAllAnimators(launcherUsed, cardFolder, i, animatorList, animatorConfig, overlappedCount,
                    isReturnHomeAnimation);
        }

        // Outside the return-home path the real card folder icon is hidden while the floating
        // previews play and is shown again when the set ends.
        if (!isReturnHomeAnimation && cardFolder.getCardFolderIcon() != null) {
            cardFolder.getCardFolderIcon().setVisibility(View.INVISIBLE);
        }

        animatorSet.playTogether(animatorList);
        // The return-home set waits only the middle preview's offset (50 ms by default), otherwise
        // previewIconSetDuration (500 ms); both are truncated to whole milliseconds.
        animatorSet.setStartDelay(
                (int) (isReturnHomeAnimation ? previewIconTwoStartOffset : previewIconSetDuration));
        // The set is returned unstarted, so its cleanup runs only once the caller starts it,
        // directly or nested in another set, and it ends.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isReturnHomeAnimation && cardFolder.getCardFolderIcon() != null) {
                    cardFolder.getCardFolderIcon().setVisibility(View.VISIBLE);
                }

                // Detaches every view in the shared list, not only this set's, then empties the
                // list and the map so the next call starts from nothing.
                Iterator<ImageView> iterator = mImageViewList.iterator();
                while (iterator.hasNext()) {
                    ImageView imageView = iterator.next();
                    if (imageView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) imageView.getParent()).removeView(imageView);
                    }
                }
                mCardFolderIconMap.clear();
                mImageViewList.clear();
            }
        });
        return animatorSet;
    }

    /**
     * Returns the live map rather than a copy, so entries put here are the shortcuts the next
     * startCardFolderIconAnimation call animates, keyed by preview position.
     */
    public Map<Integer, ShortcutInfo> getCardFolderIconMap() {
        return mCardFolderIconMap;
    }

    /**
     * Builds the move, alpha and scale animators for one preview position and appends them to
     * animatorList; a position whose bitmap cannot be masked adds nothing.
     */
    private void addAllAnimators(Launcher launcher, CardFolder cardFolder, int position,
                    List<Animator> animatorList, DragLayer.AnimatorConfig animatorConfig, int overlappedCount,
                    boolean isReturnHome) {
        Launcher launcherUsed = launcher == null ? Launcher.getLauncher() : launcher;
        // A missing entry gives null, which still reaches the masker as a null drawable; only an
        // empty Optional from it stops this position.
        ShortcutInfo shortcutInfo = mCardFolderIconMap.getOrDefault(position, null);
        boolean isShortCutIcon = CardFolderAnimUtils.isShortCutIcon(shortcutInfo);
        Optional<Bitmap> bitmap = CardFolderAnimUtils.maskBitmapForPreView(
                shortcutInfo != null ? new BitmapDrawable(shortcutInfo.mIcon) : null,
                (int) CellNumCalculator.getInstance(launcherUsed).getIconSize(true),
                ALPHA,
                overlappedCount,
                isShortCutIcon);
        if (!bitmap.isPresent()) {
            return;
        }

        AnimationConfig animationConfig = new AnimationConfig();
        int maxNormalIconCount = cardFolder.getCalculator().getCardFolderMaxNormalIconCount();
        // Timing is chosen by position. With max normal 4, position 6 gets the undelayed
        // first-item timing, 5 the second and 4 the third; any other position is skipped.
        if (position == maxNormalIconCount + OVERLAPPED_ICON_NUM - 1) {
            createFirstItemConfig(animationConfig, position);
        } else if (position == maxNormalIconCount + PARAMETER_TWO - 1) {
            createSecondItemConfig(animationConfig, position);
        } else if (position == maxNormalIconCount) {
            createThirdItemConfig(animationConfig, position);
        } else {
            return;
        }

        // On the return-home path initX and initY stay 0, because the target comes from
        // calCardFolderIconPos instead.
        if (!isReturnHome) {
            createConfigInitPosition(launcherUsed, animationConfig, animatorConfig, cardFolder);
        }

        // The last argument maps positions to overlap slots in reverse. With max normal 4,
        // position 6 gives 2 - (2 % 3) = 0, position 5 gives 1 and position 4 gives 2, so the
        // first-timed preview lands in slot 0.
        createAnimationInCardFolderIcon(launcherUsed, cardFolder, animatorList, bitmap.get(),
                animationConfig, isReturnHome, OVERLAPPED_ICON_NUM - 1 - ((position - maxNormalIconCount) % OVERLAPPED_ICON_NUM));
    }

    /**
     * 读取动画场景参数，初始化动画时长
     */
    public static void updateFolderToCardFolderAniPara() {
        // Each parameter keeps its current value when the scene returns null; if an exception is
        // thrown partway, values already read stay updated and the rest keep their earlier values.
        try {
            // CHECKSTYLE:OFF
            AnimScene animScene = new AnimScene(LauncherApplication.getActiveInstance(), FOLDER_TO_CARDFOLDER);
            previewIconOneTransDuration = (float) Optional
                    .ofNullable(
                            animScene.getParameter(PREVIEW_ICON_ONE, TRANSLATE, DURATION, AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(previewIconOneTransDuration);
            previewIconOneAlphaDuration = (float) Optional
                    .ofNullable(
                            animScene.getParameter(PREVIEW_ICON_ONE, ALPHA_ANIM, DURATION, AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(previewIconOneAlphaDuration);
            previewIconOneScaleDuration =
                    (float) Optional
                            .ofNullable(animScene.getParameter(PREVIEW_ICON_ONE, SCALE, DURATION,
                                    AnimScene.TypeValue.TYPE_FLOAT))
                            .orElse(previewIconOneScaleDuration);
            previewIconTwoTransDuration =
                    (float) Optional
                            .ofNullable(animScene.getParameter(PREVIEW_ICON_TWO, TRANSLATE, DURATION,
                                    AnimScene.TypeValue.TYPE_FLOAT))
                            .orElse(previewIconTwoTransDuration);
            // Only the middle and lowest previews have start offsets; the first preview always
            // starts undelayed.
            previewIconTwoStartOffset =
                    (float) Optional
                            .ofNullable(animScene.getParameter(PREVIEW_ICON_TWO, TRANSLATE, SATARTOFFSET,
                                    AnimScene.TypeValue.TYPE_FLOAT))
                            .orElse(previewIconTwoStartOffset);
            previewIconTwoAlphaDuration = (float) Optional
                    .ofNullable(
                            animScene.getParameter(PREVIEW_ICON_TWO, ALPHA_ANIM, DURATION, AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(previewIconTwoAlphaDuration);
            previewIconTwoScaleDuration =
                    (float) Optional
                            .ofNullable(animScene.getParameter(PREVIEW_ICON_TWO, SCALE, DURATION,
                                    AnimScene.TypeValue.TYPE_FLOAT))
                            .orElse(previewIconTwoScaleDuration);

            previewIconThreeTransDuration =
                    (float) Optional
                            .ofNullable(animScene.getParameter(PREVIEW_ICON_THREE, TRANSLATE, DURATION,
                                    AnimScene.TypeValue.TYPE_FLOAT))
                            .orElse(previewIconThreeTransDuration);
            previewIconThreeStartOffset =
                    (float) Optional
                            .ofNullable(animScene.getParameter(PREVIEW_ICON_THREE, TRANSLATE, SATARTOFFSET,
                                    AnimScene.TypeValue.TYPE_FLOAT))
                            .orElse(previewIconThreeStartOffset);
            previewIconThreeAlphaDuration =
                    (float) Optional
                            .ofNullable(animScene.getParameter(PREVIEW_ICON_THREE, ALPHA_ANIM, DURATION,
                                    AnimScene.TypeValue.TYPE_FLOAT))
                            .orElse(previewIconThreeAlphaDuration);
            previewIconThreeScaleDuration =
                    (float) Optional
                            .ofNullable(animScene.getParameter(PREVIEW_ICON_THREE, SCALE, DURATION,
                                    AnimScene.TypeValue.TYPE_FLOAT))
                            .orElse(previewIconThreeScaleDuration);
            // The set-level duration comes from a separate group and is used only as the start
            // delay outside the return-home path.
            previewIconSetDuration = (float) Optional
                    .ofNullable(
                            animScene.getParameter(PREVIEW_ICON_SET, FOLDER_ANIM_SET, DURATION, AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(previewIconSetDuration);
            // CHECKSTYLE:ON
        } catch (ParameterInvalidException e) {
            Logger.err(TAG, "getAnimParameters exception:");
        }
    }

    // 初始位置从animatorConfig获取，为空时从cardFolder的窗口位置计算
    private void createConfigInitPosition(Launcher launcher, AnimationConfig animationConfig,
            DragLayer.AnimatorConfig animatorConfig, CardFolder cardFolder) {
        // On any missing input initX and initY stay 0, so previews are placed from the window
        // origin plus their own offsets.
        if (launcher == null || animationConfig == null
                || cardFolder == null
                || cardFolder.getCardFolderWorkspace() == null
                || cardFolder.getCalculator() == null) {
            return ;
        }

        CardFolderCalculator calculator = cardFolder.getCalculator();
        if (animatorConfig != null) {
            // Adds one span's share of the gap between the card's full cell width and its
            // workspace width: with cell width 200, span 2 and workspace 360, (200 * 2 - 360) / 2
            // = 20 is added to endP.x.
            animationConfig.initX = animatorConfig.endP.x
                + (CellNumCalculator.getInstance(launcher).getCellWidth()
                    * calculator.getCardFolderSpanX() - calculator.getCardFolderWorkSpaceWidth()) / calculator.getCardFolderSpanX();
            animationConfig.initY = animatorConfig.endP.y;
        } else {
            // Uses the folder view's window position instead; for example, measured width 420,
            // workspace 360 and span 2 add 30 to x, and the top padding is added to y.
            int[] cardFolderIconLocation = new int[PARAMETER_TWO];
            cardFolder.getLocationInWindow(cardFolderIconLocation);
            int cardFolderWorkSpaceWidth = cardFolder.getCardFolderWorkspace().getMeasuredWidth();
            animationConfig.initX = cardFolderIconLocation[0]
                + (float) (cardFolder.getMeasuredWidth() - cardFolderWorkSpaceWidth) / calculator.getCardFolderSpanX();
            animationConfig.initY = cardFolderIconLocation[1] + cardFolder.getPaddingTop();
        }
    }

    /**
     * Timing for the highest preview position: all three animators start at once with the
     * first-item durations.
     */
    private void createFirstItemConfig(AnimationConfig animationConfig, int position) {
        if (animationConfig == null) {
            return;
        }

        animationConfig.position = position;
        animationConfig.alphaDuration = (int) previewIconOneAlphaDuration;
        animationConfig.alphaDelay = 0;

        animationConfig.moveDuration = (int) previewIconOneTransDuration;
        animationConfig.moveDelay = 0;

        animationConfig.scaleDuration = (int) previewIconOneScaleDuration;
        animationConfig.scaleDelay = 0;

        animationConfig.mAlphaInterpolator = previewIconOneAlphaInterPolar;
        animationConfig.mMoveInterpolator = previewIconOneTransInterpolar;
        animationConfig.mScaleInterpolator = previewIconOneTransInterpolar;
    }

    /**
     * Timing for the middle position: every animator is delayed by previewIconTwoStartOffset, with
     * fractional milliseconds truncated by the casts.
     */
    private void createSecondItemConfig(AnimationConfig animationConfig, int position) {
        if (animationConfig == null) {
            return;
        }

        animationConfig.position = position;
        animationConfig.alphaDuration = (int) previewIconTwoAlphaDuration;
        animationConfig.alphaDelay = (int) previewIconTwoStartOffset;

        animationConfig.moveDuration = (int) previewIconTwoTransDuration;
        animationConfig.moveDelay = (int) previewIconTwoStartOffset;

        animationConfig.scaleDuration = (int) previewIconTwoScaleDuration;
        animationConfig.scaleDelay = (int) previewIconTwoStartOffset;

        animationConfig.mAlphaInterpolator = previewIconTwoAlphaInterPolar;
        animationConfig.mMoveInterpolator = previewIconTwoTransInterpolar;
        animationConfig.mScaleInterpolator = previewIconTwoTransInterpolar;
    }

    /**
     * Timing for the lowest position: every animator is delayed by previewIconThreeStartOffset,
     * with its own scale interpolator.
     */
    private void createThirdItemConfig(AnimationConfig animationConfig, int position) {
        if (animationConfig == null) {
            return;
        }

        animationConfig.position = position;
        animationConfig.alphaDuration = (int) previewIconThreeAlphaDuration;
        animationConfig.alphaDelay = (int) previewIconThreeStartOffset;

        animationConfig.moveDuration = (int) previewIconThreeTransDuration;
        animationConfig.moveDelay = (int) previewIconThreeStartOffset;

        animationConfig.scaleDuration = (int) previewIconThreeScaleDuration;
        animationConfig.scaleDelay = (int) previewIconThreeStartOffset;

        animationConfig.mAlphaInterpolator = previewIconThreeAlphaInterPolar;
        animationConfig.mMoveInterpolator = previewIconThreeTransInterpolar;
        animationConfig.mScaleInterpolator = previewIconThreeScaleInterPolar;
    }

    /**
     * Creates one floating ImageView for the preview and three animators that drive it to its
     * target: an x/y slide, alpha 0 to 1, and scale 1.15 to 1.
     */
    private void createAnimationInCardFolderIcon(Launcher launcher, CardFolder cardFolder,
                    List<Animator> animatorList, Bitmap bitmap, AnimationConfig animationConfig, boolean isReturnHome,
                    int overlappedCount) {
        Launcher launcherUsed = launcher == null ? Launcher.getLauncher() : launcher;
        if (launcherUsed == null || cardFolder == null || bitmap == null || animationConfig == null) {
            return;
        }

        // Drawing params for this position give the scale used to size the view and the offset
        // added to the initial position.
        FolderIcon.PreviewItemDrawingParams params = cardFolder.computeAllPreviewItemDrawingParams(
           animationConfig.position, cardFolder.mParams, 0);
        ImageView previewImage = initImageView(launcherUsed, bitmap, params);

        float transX;
        float transY;

        // Return-home targets this preview's overlap slot inside the card folder icon; otherwise
        // the target is the card's initial position plus the preview offset.
        if (isReturnHome) {
            transX = calCardFolderIconPos(cardFolder, overlappedCount).left;
            transY = calCardFolderIconPos(cardFolder, overlappedCount).top;
        } else {
            transX = animationConfig.initX + params.transX;
            transY = animationConfig.initY + params.transY;
        }

        // 移动距离在创建时固定，不受后续调用修改moveDimense的影响
        float dimension = moveDimense;
        boolean isRtl = RtlUtil.isRtl(launcherUsed.getResources());
        // The view starts one dimension below and beside the target, to the right in LTR and to
        // the left in RTL: target (100, 200) with dimension 30 starts LTR at (130, 230).
        float toLeft = isRtl ? transX - dimension : transX + dimension;
        float toTop = transY + dimension;

        // Progress 0 to 1 takes the full dimension back off both axes, so at progress 1 the view
        // sits exactly on (transX, transY).
        ValueAnimator translateValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        translateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    float distance = (float) animation.getAnimatedValue();
                    if (isRtl) {
                       previewImage.setX(toLeft + dimension * distance);
                    } else {
                       previewImage.setX(toLeft - dimension * distance);
                    }
                    previewImage.setY(toTop - distance * dimension);
                }
            }
        });

        // Fades the view in from the transparent state initImageView leaves it in.
        ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    previewImage.setAlpha((float) animation.getAnimatedValue());
                }
            }
        });

        ValueAnimator scaleValueAnimator = ValueAnimator.ofFloat(SCALE_BEGIN, 1f);
        scaleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    previewImage.setScaleX((float) animation.getAnimatedValue());
                    previewImage.setScaleY((float) animation.getAnimatedValue());
                }
            }
        });

        // The animators are only collected here; each runs after its own delay once the caller's
        // set starts.
        setDurationAndTime(translateValueAnimator, alphaValueAnimator, scaleValueAnimator, animationConfig, animatorList);
    }

    /**
     * Always returns a view. It is attached to the window, hidden and tracked for cleanup only
     * when all inputs are present; otherwise it is not in the list, so cleanup never sees it.
     */
    private ImageView initImageView(Launcher launcher, Bitmap bitmap, FolderIcon.PreviewItemDrawingParams params) {
        ImageView imageView = new ImageView(launcher);
        if (launcher == null || bitmap == null || params == null) {
            return imageView;
        }
        imageView.setImageBitmap(bitmap);

        // The view is square with side bitmap width times the preview scale, for example 120 px ×
        // 0.5 gives 60 × 60.
        int width = (int) (bitmap.getWidth() * params.scale);
        // Added to the activity's content view so it floats over the launcher; only the set's end
        // listener removes it.
        launcher.getWindow().addContentView(imageView, new ViewGroup.LayoutParams(width, width));
        // Starts transparent so nothing shows during the set's start delay before the alpha
        // animator runs.
        imageView.setAlpha(0f);
        mImageViewList.add(imageView);
        return imageView;
    }

    /**
     * Applies each channel's duration, interpolator and delay from the config, then appends move,
     * alpha and scale to the list in that order.
     */
    private void setDurationAndTime(ValueAnimator moveAnimator, ValueAnimator alphaAnimator, ValueAnimator scaleAnimator,
                    AnimationConfig animationConfig, List<Animator> animatorList) {
        if (moveAnimator == null || alphaAnimator == null || animatorList == null) {
            return;
        }
        moveAnimator.setDuration(animationConfig.moveDuration);
        moveAnimator.setInterpolator(animationConfig.mMoveInterpolator);
        moveAnimator.setStartDelay(animationConfig.moveDelay);

        alphaAnimator.setDuration(animationConfig.alphaDuration);
        alphaAnimator.setInterpolator(animationConfig.mAlphaInterpolator);
        alphaAnimator.setStartDelay(animationConfig.alphaDelay);

        scaleAnimator.setDuration(animationConfig.scaleDuration);
        scaleAnimator.setInterpolator(animationConfig.mScaleInterpolator);
        scaleAnimator.setStartDelay(animationConfig.scaleDelay);

        animatorList.add(moveAnimator);
        animatorList.add(alphaAnimator);
        animatorList.add(scaleAnimator);
    }

    /**
     * CardFolder回到桌面动画
     *
     * @param animationInfo 退出动画详细信息的类
     * @param icon          CardFolder Icon
     */
    public void startCardFolderIconReturnHomeAnimation(ExitAppAnimationMananger.AnimationInfo animationInfo, View icon) {
        // With no info no animation runs, so a card folder icon is made visible here rather than
        // left hidden.
        if (animationInfo == null) {
            Logger.warn(TAG, "startCardFolderIconReturnHomeAnimation animationInfo is null");
            if (icon instanceof CardFolderIcon) {
                icon.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Bitmap of the shortcut being returned to; null for any other item type, and then no back
        // icon animation can be built from it.
        Bitmap bitmap = animationInfo.getInfo() instanceof ShortcutInfo ?
                ((ShortcutInfo) animationInfo.getInfo()).getIcon() : null;
        CardFolder cardFolder = CardFolderUtils.getCardFolderFromView(icon);
        // Stops when the folder is off the current screen or the launcher is busy; that check
        // itself shows the folder icon again when it refuses.
        if (!needPlayCardFolderIconOverlappedAnimation(Launcher.getLauncher(), cardFolder)) {
            return;
        }
        // The set comes from AnimationManager with this class's interrupt scene id and
        // InterruptType.END.
        AnimatorSet animatorSet = AnimationManager.createInterruptAnimSet(
                FOLDER_ICON_ANIMATION_INTERRUPT_SCENE, AnimationManager.InterruptType.END);
        // Holds the back icon set and the nested preview set, both added by
        // addCardFolderIconOverlappedAnimation.
        ArrayList<Animator> animatorsInAnimatorSet = new ArrayList<>(PARAMETER_EIG * PARAMETER_TWO);
        addCardFolderIconOverlappedAnimation(cardFolder, animatorsInAnimatorSet, bitmap);
        animatorSet.playTogether(animatorsInAnimatorSet);
        // Kept in the public field so the running set can be reached from outside.
        cardFolderIconAnimatorSet = animatorSet;

        // The icon becomes visible only once the whole set, nested preview set included, has
        // ended.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (icon instanceof CardFolderIcon) {
                    icon.setVisibility(View.VISIBLE);
                }
            }
        });

        animatorSet.start();
    }

    /**
     * Builds the animation for the returning shortcut's own bitmap. It appears beside overlap slot
     * 0, slides diagonally into it by MOVE_DISTANCE and fades out, then removes itself; returns
     * null when anything is missing.
     */
    private AnimatorSet creatBackIconMoveToUpperLeftAnimation(CardFolder cardFolder, Bitmap bitmap) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || bitmap == null || cardFolder == null) {
            Logger.warn(TAG, "creatBackIconMoveToUpperLeftAnimation beginning is null.");
            return null;
        }

        // Uses the drawing params of the first overlapped position (the max normal icon count)
        // only for their scale.
        FolderIcon.PreviewItemDrawingParams params = cardFolder.computeAllPreviewItemDrawingParams(
                           cardFolder.getCalculator().getCardFolderMaxNormalIconCount(), cardFolder.mParams, 0);
        if (params == null) {
            return null;
        }
        ImageView previewImage = new ImageView(launcher);
        previewImage.setImageBitmap(bitmap);

        // Sized from the launcher icon size rather than the bitmap: icon size 144 × scale 0.4
        // gives 57 px after truncation.
        int width = (int) (CellNumCalculator.getInstance(launcher).getIconSize(true) * params.scale);
        // Goes into the drag layer, not the shared list, so only this set's own end listener
        // removes it.
        launcher.getDragLayer().addView(previewImage, new ViewGroup.LayoutParams(width, width));

        float moveDistance = LayoutUtil.dpToPx(launcher, MOVE_DISTANCE);
        boolean isRtl = RtlUtil.isRtl(launcher.getResources());
        float left = calCardFolderIconPos(cardFolder, 0).left;
        float top = calCardFolderIconPos(cardFolder, 0).top;
        // Same diagonal start as the previews, but offset by the shorter MOVE_DISTANCE from the
        // top-left of the slot-0 rectangle.
        float toLeft = isRtl ? left - moveDistance : left + moveDistance;
        float toTop = top + moveDistance;

        ValueAnimator valueAnimatorMove = ValueAnimator.ofFloat(0, 1);
        valueAnimatorMove.setDuration((long) previewIconOneTransDuration);
        valueAnimatorMove.setInterpolator(Curves.FRICTION_CURVES);
        valueAnimatorMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    float distance = (float) animation.getAnimatedValue();
                    if (isRtl) {
                        previewImage.setX(toLeft + moveDistance * distance);
                    } else {
                        previewImage.setX(toLeft - moveDistance * distance);
                    }
                    previewImage.setY(toTop - distance * moveDistance);
                }
            }
        });

        // Fades from 1 to 0 while it moves, the reverse of the preview alpha animators.
        ValueAnimator valueAnimatorAlpha = ValueAnimator.ofFloat(1, 0);
        valueAnimatorAlpha.setDuration((long) previewIconOneAlphaDuration);
        valueAnimatorAlpha.setInterpolator(Curves.FRICTION_CURVES);
        valueAnimatorAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    previewImage.setAlpha((float) animation.getAnimatedValue());
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimatorMove, valueAnimatorAlpha);
        // Removes the view when both animators are done.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (previewImage.getParent() instanceof ViewGroup) {
                    ((ViewGroup) previewImage.getParent()).removeView(previewImage);
                }
            }
        });
        return animatorSet;
    }

    /**
     * 计算点击cardFolder的适配图标在folderIcon内的位置
     *
     * @param cardFolder 打开的cardFolder
     * @param index 点击图标的序号
     * @return 返回图标的位置
     */
    public RectF calCardFolderIconPos(CardFolder cardFolder, int index) {
        // Returns null when the launcher or the folder is missing.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || cardFolder == null) {
            return null;
        }

        // The last column and row indices (max columns - 1, max rows - 1) go to the overlap
        // calculation along with the shortcut container's top-left.
        CardFolderCalculator calculator = cardFolder.getCalculator();
        int itemSize = calculator.calculatePreviewItemSize(launcher);
        int size = calculator.getCardFolderMaxColumns();
        int startCellNum = size - 1;
        size = calculator.getCardFolderMaxRows();
        int endCellNum = size - 1;
        PointF pointF = CardFolderUtils.getCardCellShortcutContainerLeftAndTop(cardFolder);
        float[] position = CardFolderUtils.calcOverlappedIconPositionInCardFolderIcon(
                index, itemSize, new float[] {pointF.x, pointF.y},
                new int[] {startCellNum, endCellNum}, calculator);

        float centerX = position[0];
        float centerY = position[1];
        // The result is a square centered on the computed point, with side itemSize times the
        // current cell animation scale. For example, center (300, 500), item size 40 and scale 1.5
        // give side 60 and the rect (270, 470, 330, 530).
        float currentScale = CellAnimItem.getScale(launcher);
        float currentSize = itemSize * currentScale;
        float width = currentSize / 2.0f;
        float left = centerX - width;
        float top = centerY - width;
        float right = centerX + width;
        float bottom = centerY + width;
        return new RectF(left, top, right, bottom);
    }

    /**
     * Adds the back icon set and a return-home preview set only when the folder holds more
     * shortcuts than its normal slots. With max normal 4 and 6 shortcuts, positions 4 and 5 are
     * mapped and 6 is not, so two previews are built.
     */
    private void addCardFolderIconOverlappedAnimation(CardFolder cardFolder, ArrayList<Animator> animatorsInAnimatorSet,
            Bitmap bitmap) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        if (cardFolder == null || cardFolder.getFolderInfo() == null ||
                cardFolder.getCalculator() == null) {
            Logger.err(TAG, "addCardFolderIconOverlappedAnimation: cardFolder and his params is null");
            return;
        }

        // Repeats the state check; on refusal it shows the folder icon again.
        if (!needPlayCardFolderIconOverlappedAnimation(launcher, cardFolder)) {
            return;
        }

        List<ShortcutInfo> arrayList = cardFolder.getFolderInfo().getFolderShortcutList();
        int maxNormalIconCount = cardFolder.getCalculator().getCardFolderMaxNormalIconCount();
        if (animatorsInAnimatorSet != null && arrayList != null && arrayList.size() > maxNormalIconCount) {
            AnimatorSet backIconMotion = creatBackIconMoveToUpperLeftAnimation(cardFolder, bitmap);
            animatorsInAnimatorSet.add(backIconMotion);
            // Fills the shared map for the positions that exist so the nested
            // startCardFolderIconAnimation call reads them.
            for (int i = maxNormalIconCount; i < maxNormalIconCount + OVERLAPPED_ICON_NUM; ++i) {
                if (i < arrayList.size()) {
                    mCardFolderIconMap.put(i, arrayList.get(i));
                }
            }
            // In return-home mode the folder icon is left alone, the delay is the middle preview's
            // offset, and the nested set's end listener clears the map and views.
            AnimatorSet localIconOverlapAnimation = startCardFolderIconAnimation(launcher, cardFolder, null, true);

            animatorsInAnimatorSet.add(localIconOverlapAnimation);
        }
    }

    /**
     * True only when launcher, state manager, workspace, folder info and folder icon are all
     * present and no blocking condition holds.
     */
    private boolean needPlayCardFolderIconOverlappedAnimation(Launcher launcher, CardFolder cardFolder) {
        if (launcher != null && launcher.getStateManager() != null) {
            Workspace workspace = launcher.getWorkspace();
            if (workspace == null) {
                return false;
            }
            if (cardFolder != null && cardFolder.getFolderInfo() != null && cardFolder.getFolderIcon() != null) {
                // Blocks when the folder's screen is not current, a page is moving, the state is
                // not NORMAL, HiBoard scrolling has started, a gesture is moving, or a folder is
                // open.
                if (!LayoutUtil.isInCurrentScreen(workspace.getScreenIndexById(cardFolder.getFolderInfo().getScreenId()))
                 || workspace.isPageMoving()
                 || launcher.getStateManager().getState() != HnLauncherState.NORMAL
                 || HiBoardClientManager.getInstance().getIsStartScroll()
                 || LauncherAnimUtils.isGestureMoving()
                 || workspace.getOpenFolder() != null) {
                    // The icon is shown only on this path; the null paths return false without
                    // touching it.
                    cardFolder.getFolderIcon().setVisibility(View.VISIBLE);
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 单例
     *
     */
    public static class SingletonHolder {
        /**
         * Created when this holder class is first initialized, which the JVM does once, so
         * getInstance always returns this same object.
         */
        private static final CardFolderIconAnimation CARD_FOLDER_ANIMATION =
            new CardFolderIconAnimation();

        private SingletonHolder() {
        }
    }

    /**
     * Per-preview timing and start position, filled by the create*ItemConfig methods and
     * createConfigInitPosition and read when the animators are built.
     */
    public static class AnimationConfig {

        /**
         * Preview position within the folder, passed to computeAllPreviewItemDrawingParams.
         */
        private int position;

        /**
         * Durations and delays are whole milliseconds, truncated from the static float values.
         */
        private int moveDuration;

        private int moveDelay;

        private TimeInterpolator mMoveInterpolator;

        private int alphaDuration;

        private int alphaDelay;

        private TimeInterpolator mAlphaInterpolator;

        private int scaleDuration;

        private int scaleDelay;

        private TimeInterpolator mScaleInterpolator;

        /**
         * Window coordinates to which the preview offset is added; left at 0 on the return-home
         * path.
         */
        private float initX;

        private float initY;

        private AnimationConfig() {
        }
    }
}
