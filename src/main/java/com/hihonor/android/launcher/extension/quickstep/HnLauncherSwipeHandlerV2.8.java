package com.hihonor.android.launcher.extension.quickstep;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.RemoteAnimationTarget;
import android.view.View;
import android.view.animation.Interpolator;
import com.android.launcher3.util.SplitConfigurationOptions;
import com.android.quickstep.LauncherSwipeHandlerV2;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.enterexitanim.WindowTransformSwipeHandlerObserver;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.quickstep.anim.AnimConstants;
import com.hihonor.android.launcher.quickstep.anim.AnimSinkData;
import com.hihonor.android.launcher.quickstep.breakanim.BreakSinkAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

public class HnLauncherSwipeHandlerV2<T extends BaseDraggingActivity> extends LauncherSwipeHandlerV2 {
    /**
     * Static, so it is shared by every handler instance.
     */
    public static boolean mIsUseReturnHomeAnimOffset;

    public float iconLeashHeight;

    public float iconLeashWidth;

    public float mDisplacement;

    public float mGlobalGain;

    public boolean mIsNeedAnimIsolate;

    public float mLastScale;

    public BreakSinkAnimationHelper mBreakSinkAnimationHelper;

    public CustomizedBoundInterpolator mBoundInterpolator;

    public WindowTransformSwipeHandlerObserver mHandlerObserver;

    public float[] dataAlphaArr;

    public static class MultiAnimationObj {
        public float scaleX;

        public float scaleY;

        public MultiAnimationObj(float scaleX, float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }

        public float getScaleX() {
            return this.scaleX;
        }

        public float getScaleY() {
            return this.scaleY;
        }

        @Override
        public String toString() {
            return "MultiAnimationObj{scaleX=" + this.scaleX + ", scaleY=" + this.scaleY + "}";
        }
    }

    /**
     * Linear per-axis interpolation returning a new object each call. Scale 1 to 2 at fraction 0.5
     * gives 1.5.
     */
    public static class MultiAnimationEvaluator implements TypeEvaluator<MultiAnimationObj> {
        @Override
        public MultiAnimationObj evaluate(float fraction, MultiAnimationObj startValue, MultiAnimationObj endValue) {
            float newScaleX = startValue.getScaleX() + (endValue.getScaleX() - startValue.getScaleX()) * fraction;
            float newScaleY = startValue.getScaleY() + (endValue.getScaleY() - startValue.getScaleY()) * fraction;
            return new MultiAnimationObj(newScaleX, newScaleY);
        }
    }

    /**
     * Builds the spring for the vertical scale of return-home. The capsule return takes priority,
     * then the widget observer, then loop versus default.
     */
    public final Interpolator getScaleSpringInterpolatorY(RectF bounds, boolean isLoop) {
        if (LauncherAnimUtils.isReturnToCapsule()) {
            if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isMainDisplayMode()) {
                return new SpringInterpolator(AnimConstants.sCapsuleStiffnessReturnHomeForScale,
                    AnimConstants.sCapsuleDampingReturnHome, AnimConstants.sCapsuleEndPosReturnHome,
                    AnimConstants.sCapsuleVelocityReturnHome, AnimConstants.sCapsuleValueThresholdReturnHome);
            }
            return new SpringInterpolator(AnimConstants.sCapsuleStiffnessReturnHome,
                AnimConstants.sCapsuleDampingReturnHome, AnimConstants.sCapsuleEndPosReturnHome,
                AnimConstants.sCapsuleVelocityReturnHome, AnimConstants.sCapsuleValueThresholdReturnHome);
        }
        // Speed is clamped to ±11000, damped by e^(-1.848 * displacement / screenHeight) and
        // divided by screen height. Example: screen 2000, displacement 0, speed 11000 gives 11000
        // * -1.848 / 2000 ≈ -10.16.
        float velocity = AnimationUtil.boundToRange(getTransSpeed(isLoop, false), -11000.0F, 11000.0F) * -1.848F
                * (float) Math.pow(Math.E, this.mDisplacement / this.mScreenSize.y * -1.848F) / this.mScreenSize.y;
        // Fraction of the screen height the target bounds do not cover; it becomes the spring end
        // value. Example: height 500 on a 2000 screen gives 0.75.
        float lastValue = 1.0F - bounds.height() / this.mScreenSize.y;
        float absDiff = Math.abs(lastValue);
        // The velocity is capped against 37 times the distance to travel, then halved. Example:
        // 10.16 * 1.28 ≈ 13.0 against 37 * 0.75 = 27.75 gives 13.0, then 6.5.
        float springVelocity = getMaxSpeed(Math.abs(velocity) * 1.28F, absDiff) * 0.5F;
        float stiffness;
        float damping;
        float valueThreshold;
        if (this.mHandlerObserver != null) {
            stiffness = AnimConstants.sStiffnessScaleReturnWidgetForY;
            damping = AnimConstants.sDampingScaleReturnWidgetForY;
            // The widget return path also caps the spring velocity at 2000.
            springVelocity = Math.min(springVelocity, 2000.0F);
            valueThreshold = AnimConstants.sValueThresholdScaleReturnWidgetForY;
        } else if (isLoop) {
            stiffness = AnimConstants.sStiffnessScaleReturnHomeForY;
            damping = AnimConstants.sDampingScaleReturnHomeForY;
            valueThreshold = AnimConstants.sScaleThresholdReturnHome;
        } else {
            stiffness = AnimConstants.sStiffnessScaleReturnDefaultForY;
            damping = AnimConstants.sDampingScaleReturnDefaultForY;
            valueThreshold = AnimConstants.sValueThresholdScaleReturnDefaultForY;
        }
        return new SpringInterpolator(stiffness, damping, absDiff, springVelocity, valueThreshold);
    }

    public final float getMaxSpeed(float velocity, float absDiff) {
        return DataProcessUtil.getMinValue(velocity, 37.0F * absDiff);
    }

    /**
     * Produces per-frame icon matrices and alphas, and fills dataAlphaArr as a side effect.
     */
    public final AnimSinkData getIconSinkData(View roundImg, int frameLength,
        ReturnToHomeAnimationParam rthAnimationParam, MultiAnimationEvaluator multiAnimationEvaluator,
        MultiAnimationObj[] multiAnimationObj, boolean isNeedAlpha, boolean willAppAnimation) {
        AnimSinkData data = new AnimSinkData.Builder().frameCount(frameLength).matrix().alpha().build();

        float sceneWidth = this.mScreenSize.x * 1.0F / 2.0F;
        float sceneHeight = this.mScreenSize.y * 1.0F / 2.0F;
        float leashHalfSizeX = this.iconLeashWidth / 2.0F;
        float leashHalfSizeY = this.iconLeashHeight / 2.0F;

        // Aspect ratio height / width, e.g. 2400 / 1080 ≈ 2.22.
        float drag = (float) this.mScreenSize.y / this.mScreenSize.x;
        Matrix matrix = new Matrix();
        float[] values = new float[9];
        // Guards the divisor so 0 or 1 frames cannot divide by zero. With 5 frames, n runs 0,
        // 0.25, 0.5, 0.75, 1.
        int param = (frameLength > 1) ? (frameLength - 1) : 1;

        boolean isPhoneLandscape = isPhoneLandscape();
        boolean isLandscapeNoInverse = DisplayRotationListener.isLandscapeNotInverse();

        // Replaced on every call; it holds one snapshot alpha per frame.
        this.dataAlphaArr = new float[frameLength];
        for (int i = 0; i < frameLength; i++) {
            float n = Math.min(i * 1.0F / param, 1.0F);
            float temp;
            // Landscape pads drive progress from the X spring; everything else uses the Y spring.
            if (DisplayRotationListener.isLandscape() && Utilities.isPad()) {
                temp = rthAnimationParam.springScaleX
                                  .getInterpolation(getNonLinearTimePiecewiseScale(n));
            } else {
                temp = rthAnimationParam.springScaleY
                                  .getInterpolation(getNonLinearTimePiecewiseScale(n));
            }
            // Spring overshoot is clamped so the evaluator never extrapolates past the end scale.
            float drag2 = Math.min(temp, 1.0F);
            MultiAnimationObj evaluate = multiAnimationEvaluator.evaluate(drag2, multiAnimationObj[0],
                    multiAnimationObj[1]);

            // When there is an observer, obtain data from the interface. When there is no observer, calculate data.
            float[] scaleAndFaster;
            if (this.mHandlerObserver != null) {
                scaleAndFaster = (float[]) this.mHandlerObserver
                                                .getScaleAndFasterValue(evaluate, drag, drag2, this.mLastScale)
                                                .orElse(null);
            } else {
                // The local overload takes progress before aspect ratio, the reverse of the
                // observer call's order.
                scaleAndFaster = getScaleAndFasterValue(evaluate, drag2, drag,
                                                        rthAnimationParam.newScaleX, rthAnimationParam.newScaleY, null);
            }

            float iconSy = 0.0F;
            float scaleValuePiecewise = 0.0F;
            if (scaleAndFaster != null) {
                // Both methods read index 0 as the window scale and index 1 as the icon Sy value.
                // A null result leaves both at 0, which collapses the frame.
                scaleValuePiecewise = scaleAndFaster[0];
                iconSy = scaleAndFaster[1];
            }

            float newPosX;
            float newPosY;
            if (roundImg instanceof RoundImageView) {
                RoundImageView roundImageView = (RoundImageView) roundImg;
                roundImageView.setProgressAndIconSy(drag2, n, iconSy);
                float n2 = getNonLinearTimePiecewiseTrans(n);
                newPosX = rthAnimationParam.translationX + (rthAnimationParam.newPositionX - rthAnimationParam.translationX)
                        * rthAnimationParam.springTransX.getInterpolation(n2);
                newPosY = rthAnimationParam.translationY + (rthAnimationParam.newPositionY - rthAnimationParam.translationY)
                        * rthAnimationParam.springTransY.getInterpolation(n2);
                // && binds before ||. The bounce offset is skipped whenever an observer exists, or
                // when isolation or a level applies and the static offset flag is off.
                if ((this.mIsNeedAnimIsolate || isExistLevel()) && !mIsUseReturnHomeAnimOffset
                        || this.mHandlerObserver != null) {
                    // nothing to do.
                } else {
                    newPosY += this.mBoundInterpolator.getInterpolation(n) * this.mGlobalGain * scaleValuePiecewise;
                }

                roundImageView.setRoundImageViewScaleX(scaleValuePiecewise);
                roundImageView.setRoundImageViewScaleY(scaleValuePiecewise);
                Rect localRect = new Rect(0, 0, this.mScreenSize.x, this.mScreenSize.y);
                roundImageView.setRoundRect().round(localRect);
                float snapshotAlpha;

                if (this.mHandlerObserver != null) {
                    snapshotAlpha = roundImageView.setSnapshotAlphaCard(drag2);
                    roundImg.setAlpha(snapshotAlpha);
                } else {
                    snapshotAlpha = roundImageView.setSnapshotAlpha(willAppAnimation);
                }

                this.dataAlphaArr[i] = snapshotAlpha;
                // Without isNeedAlpha, alpha and matrix entries stay at the builder's defaults.
                // The same happens for views that are not RoundImageView.
                if (isNeedAlpha) {
                    // The icon is shown (1) while the snapshot is still translucent, and hidden
                    // (0) once the snapshot reaches full alpha.
                    data.alphaArr[i] = (Float.compare(snapshotAlpha, 1.0F) < 0) ? 1.0F : 0.0F;
                    matrix.reset();

                    // Phone landscape swaps the axes. Leash width pairs with the screen height,
                    // and the scene center and offsets are passed as (y, x).
                    if (isPhoneLandscape) {
                        // Both axes use the icon height over real width ratio, scaled from screen
                        // size to leash size.
                        float leashScaleX = localRect.height() * scaleValuePiecewise
                                                    * roundImageView.getIconHeight()
                                / (this.iconLeashWidth * roundImageView.getIconRealWidth());
                        float leashScaleY = localRect.width() * scaleValuePiecewise
                                                * roundImageView.getIconHeight()
                                / (this.iconLeashHeight * roundImageView.getIconRealWidth());
                        matrix.preScale(leashScaleY, leashScaleX);
                        // preTranslate after preScale runs first on points. The leash center goes
                        // to the origin, is scaled, then is moved to the scene center and offset.
                        matrix.preTranslate(-leashHalfSizeY, -leashHalfSizeX);
                        matrix.postTranslate(sceneHeight, sceneWidth);
                        if (isLandscapeNoInverse) {
                            // The rotation direction decides which swapped axis is negated.
                            matrix.postTranslate(newPosY, -newPosX);
                        } else {
                            matrix.postTranslate(-newPosY, newPosX);
                        }
                    } else {
                        float leashScaleX2 = localRect.width() * scaleValuePiecewise
                                                    * roundImageView.getIconHeight()
                                / (this.iconLeashWidth * roundImageView.getIconRealWidth());
                        float leashScaleY2 = localRect.height() * scaleValuePiecewise
                                                     * roundImageView.getIconHeight()
                                / (this.iconLeashHeight * roundImageView.getIconRealWidth());
                        matrix.preScale(leashScaleX2, leashScaleY2);

                        matrix.preTranslate(-leashHalfSizeX, -leashHalfSizeY);
                        matrix.postTranslate(sceneWidth, sceneHeight);
                        matrix.postTranslate(newPosX, newPosY);
                    }
                    matrix.getValues(values);
                    data.setMatrix(i, values);
                }
            }
        }

        return data;
    }

    /**
     * Produces per-frame window matrix, crop and corner radius. In two-task split, each task is
     * placed relative to the divider.
     */
    public final AnimSinkData getSinkDataReturnHome(View appsView, RemoteAnimationTarget appTarget,
        int frameLength, ReturnToHomeAnimationParam rthAnimationParam,
        MultiAnimationEvaluator multiAnimationEvaluator, MultiAnimationObj[] multiAnimationObj,
        boolean isNeedGray) {
        Matrix matrix;
        float[] values;

        AnimSinkData data = new AnimSinkData.Builder().frameCount(frameLength).matrix().crop().radius().build();

        Rect[] rect = {null, null};
        Rect localRect;
        float backPieTrans;

        float sceneWidth = this.mScreenSize.x * 1.0F / 2.0F;
        float sceneHeight = this.mScreenSize.y * 1.0F / 2.0F;

        float drag = (float) this.mScreenSize.y / this.mScreenSize.x;
        matrix = new Matrix();
        values = new float[9];
        int param = (frameLength > 1) ? (frameLength - 1) : 1;

        boolean isPhoneLandscape = isPhoneLandscape();
        boolean isLandscapeNoInverse = DisplayRotationListener.isLandscapeNotInverse();

        // Split handling applies only when there are exactly two remote target handles.
        boolean mIsTabletMultiWindow = (this.mRemoteTargetHandles != null)
                && (this.mRemoteTargetHandles.length == 2);

        float[] scaleAndFaster;
        float scale;
        float drag2;
        float newPosX;
        float newPosY;
        SplitConfigurationOptions.SplitBounds splitBounds;

        Logger.info("HnWindowTransformSwipeUpHandler", "isPhoneLandscape = " + isPhoneLandscape
                + ",isPhoneLandscape = " + isPhoneLandscape
                + ",isLandscapeNotInverse = " + isLandscapeNoInverse);

        localRect = new Rect(0, 0, this.mScreenSize.x, this.mScreenSize.y);
        if (mIsTabletMultiWindow) {
            rect[0] = new Rect();
            rect[1] = new Rect();
        }
        splitBounds = null;

        for (int i = 0; i < frameLength; i++) {
            float n = Math.min(i * 1.0F / param, 1.0F);
            float temp;
            if (DisplayRotationListener.isLandscape() && Utilities.isPad()) {
                temp = rthAnimationParam.springScaleX
                                  .getInterpolation(getNonLinearTimePiecewiseScale(n));
            } else {
                temp = rthAnimationParam.springScaleY
                                  .getInterpolation(getNonLinearTimePiecewiseScale(n));
            }
            drag2 = Math.min(temp, 1.0F);
            MultiAnimationObj evaluate = multiAnimationEvaluator.evaluate(drag2, multiAnimationObj[0],
                    multiAnimationObj[1]);
            // When there is an observer, obtain data from the interface. When there is no observer, calculate data.
            if (this.mHandlerObserver != null) {
                scaleAndFaster = (float[]) this.mHandlerObserver
                                                .getScaleAndFasterValue(evaluate, drag, drag2, this.mLastScale)
                                                .orElse(null);
            } else {
                scaleAndFaster = getScaleAndFasterValue(evaluate, drag2, drag,
                                                     rthAnimationParam.newScaleX, rthAnimationParam.newScaleY, null);
            }

            scale = 0.0F;
            float scaleValuePiecewise = 0.0F;
            if (scaleAndFaster != null) {
                scale = scaleAndFaster[0];
                scaleValuePiecewise = scaleAndFaster[1];
            }
            backPieTrans = getNonLinearTimePiecewiseTrans(n);
            newPosX = rthAnimationParam.translationX + (rthAnimationParam.newPositionX - rthAnimationParam.translationX)
                    * rthAnimationParam.springTransX.getInterpolation(backPieTrans);
            newPosY = rthAnimationParam.translationY + (rthAnimationParam.newPositionY - rthAnimationParam.translationY)
                    * rthAnimationParam.springTransY.getInterpolation(backPieTrans);

            if (appsView instanceof RoundImageView) {
                RoundImageView roundImageView = (RoundImageView) appsView;
                roundImageView.setProgressAndIconSy(drag2, n, scaleValuePiecewise);

                if ((this.mIsNeedAnimIsolate || isExistLevel()) && !mIsUseReturnHomeAnimOffset
                        || this.mHandlerObserver != null) {
                    // nothing to do.
                } else {
                    newPosY += this.mBoundInterpolator.getInterpolation(n) * this.mGlobalGain * scale;
                }

                roundImageView.setRoundImageViewScaleX(scale);
                roundImageView.setRoundImageViewScaleY(scale);

                if (mIsTabletMultiWindow) {
                    splitBounds = this.mTargetGluer.getSplitBounds();
                    if (splitBounds == null) {
                        Logger.err("HnWindowTransformSwipeUpHandler", "getSinkDataReturnHome splitBounds is null.");
                        // An early return leaves this and all later frames unfilled.
                        return data;
                    }
                    // A closing target whose task id matches leftTopTaskId fills rect[0]; every
                    // other closing target fills rect[1]. A later match overwrites an earlier one.
                    for (RemoteAnimationTarget curAppTar : this.mRecentsAnimationTargets.unfilteredApps) {
                        if (curAppTar != null && curAppTar.mode == RemoteAnimationTarget.MODE_CLOSING) {
                            if (splitBounds.leftTopTaskId == curAppTar.taskId) {
                                rect[0].set(curAppTar.localBounds);
                            } else {
                                rect[1].set(curAppTar.localBounds);
                            }
                        }
                    }
                }
                // A fresh Rect each frame, because cropArr keeps a reference per frame rather than
                // a copy.
                localRect = new Rect(0, 0, this.mScreenSize.x, this.mScreenSize.y);
                roundImageView.setRoundRect().round(localRect);

                float[] vRadius = (this.mHandlerObserver != null)
                        ? (float[]) this.mHandlerObserver.setRoundImageViewRadius(roundImageView).orElse(null)
                        : roundImageView.setRadius(0.0F, isNeedGray);

                // Falls back to the preset radii when the observer gives none.
                if (vRadius == null) {
                    vRadius = rthAnimationParam.radius;
                }

                float cornerRadius = (DisplayRotationListener.isLandscape()) ? vRadius[1] : vRadius[0];
                // The 1.28 enlargement applies only on the path without an observer.
                cornerRadius *= (this.mHandlerObserver == null) ? 1.28F : 1.0F;

                data.radiusArr[i] = cornerRadius;
            }

            matrix.reset();
            // Scaling about the screen center; landscape swaps which half-size is used per axis.
            matrix.setScale(scale, scale);
            if (!mIsTabletMultiWindow) {
                if (isPhoneLandscape) {
                    matrix.preTranslate(-sceneHeight, -sceneWidth);
                    matrix.postTranslate(sceneHeight, sceneWidth);
                    if (isLandscapeNoInverse) {
                        matrix.postTranslate(newPosY, -newPosX);
                    } else {
                        matrix.postTranslate(-newPosY, newPosX);
                    }
                } else {
                    matrix.preTranslate(-sceneWidth, -sceneHeight);
                    matrix.postTranslate(sceneWidth, sceneHeight);
                    matrix.postTranslate(newPosX, newPosY);
                }

                matrix.getValues(values);
                data.setMatrix(i, values);
                data.cropArr[i] = localRect;
            } else {
                // splitBounds is only fetched for RoundImageView, so other views always end here
                // on the first frame.
                if (splitBounds == null) {
                    Logger.err("HnWindowTransformSwipeUpHandler", "getSinkDataReturnHome splitBounds2 is null.");
                    return data;
                }
                Rect appRect = new Rect();

                // Side-by-side split shifts each task horizontally; stacked split shifts it vertically.
                if ((DisplayRotationListener.isLandscape() || FoldDeviceManager.isDisplayLikePad())
                        && !splitBounds.appsStackedVertically) {
                    if (splitBounds.leftTopTaskId == appTarget.taskId) {
                        matrix.preTranslate(-rect[0].centerX(), -sceneHeight);
                        matrix.postTranslate(rect[0].centerX(), sceneHeight);
                        // After scaling about rect[0].centerX that point stays put, so this shift
                        // moves it to newPosX + sceneWidth - (sceneWidth - cx) * scale. That is
                        // the task center scaled about the screen center. Example: sceneWidth
                        // 1000, cx 500, scale 0.5 gives 750.
                        matrix.postTranslate(newPosX + sceneWidth - (sceneWidth - rect[0].centerX()) * scale
                                - rect[0].centerX(), newPosY);
                        // Top, left and bottom stretch to full screen while right keeps the task
                        // edge. rect[0] is mutated across frames, so it is copied into a per-frame
                        // appRect.
                        rect[0].top = localRect.top;
                        rect[0].left = localRect.left;
                        rect[0].bottom = localRect.bottom;
                        appRect.set(rect[0]);
                    } else {
                        matrix.preTranslate(-rect[1].centerX(), -rect[1].centerY());
                        matrix.postTranslate(rect[1].centerX(), rect[1].centerY());
                        // The rect[0].right and divider terms cancel, leaving newPosX + sceneWidth
                        // + (rect[0].right + divider + rect[1].centerX - sceneWidth) * scale -
                        // rect[1].centerX. This places the second task's screen-space center,
                        // scaled about the screen center. Example: right 980, divider 40, centerX
                        // 490, sceneWidth 1000, scale 0.5 gives a final center of 1000 + 510 * 0.5
                        // = 1255.
                        matrix.postTranslate(newPosX + sceneWidth + (rect[0].right + rect[1].centerX()
                                + splitBounds.visualDividerBounds.width() - sceneWidth) * scale
                                - rect[0].right - rect[1].centerX() - splitBounds.visualDividerBounds.width()
                                + rect[0].right + splitBounds.visualDividerBounds.width(), newPosY);
                        rect[1].top = localRect.top;
                        rect[1].bottom = localRect.bottom;
                        // Width of the second pane: screen width minus the first pane and the
                        // divider.
                        rect[1].right = localRect.right - rect[0].right - splitBounds.visualDividerBounds.width();
                        appRect.set(rect[1]);
                    }
                } else {
                    if (splitBounds.leftTopTaskId == appTarget.taskId) {
                        matrix.preTranslate(-sceneWidth, -rect[0].centerY());
                        matrix.postTranslate(sceneWidth, rect[0].centerY());
                        matrix.postTranslate(newPosX, newPosY + sceneHeight - (sceneHeight - rect[0].centerY()) * scale
                                - rect[0].centerY());
                        rect[0].top = localRect.top;
                        rect[0].left = localRect.left;
                        rect[0].right = localRect.right;
                        appRect.set(rect[0]);
                    } else {
                        matrix.preTranslate(-sceneWidth, -rect[1].centerY());
                        matrix.postTranslate(sceneWidth, rect[1].centerY());
                        // Same cancellation as the side-by-side case, on the vertical axis. The
                        // second task's center is taken as rect[0].bottom + divider height + its
                        // own centerY.
                        matrix.postTranslate(newPosX, newPosY + sceneHeight + (rect[0].bottom + rect[1].centerY()
                                + splitBounds.visualDividerBounds.height() - sceneHeight) * scale
                                - rect[0].bottom - splitBounds.visualDividerBounds.height() - rect[1].centerY()
                                + rect[0].bottom + splitBounds.visualDividerBounds.height());

                        rect[1].bottom = localRect.bottom - rect[0].bottom - splitBounds.visualDividerBounds.height();
                        rect[1].left = localRect.left;
                        rect[1].right = localRect.right;
                        appRect.set(rect[1]);
                    }
                }

                matrix.getValues(values);
                data.setMatrix(i, values);
                data.cropArr[i] = appRect;
            }

            // Called once per frame, for every frame, including when appsView is not a
            // RoundImageView.
            this.mBreakSinkAnimationHelper.addSinkAnimParmaList(sceneWidth, sceneHeight, newPosX, newPosY);
        }
        return data;
    }
}
