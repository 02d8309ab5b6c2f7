package com.hihonor.dynamicanimation;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of springs where one, the control spring, is moved (by a finger or by endToPosition) and
 * every other spring follows it, each with its own spring that is softer the further it is from
 * the control (see the transfers). The adapter says which springs are on screen; springs off
 * screen jump to the control's value instead of following.
 */
public class SpringChain {
    private static final float DEFAULT_STIFFNESS = 228f;

    private static final float DEFAULT_DAMPING = 30f;

    private static final float PIXEL_THRESHOLD = 0.5f;

    private final List<HWSpringAnimation> mModels = new ArrayList<>();

    private final DynamicAnimation.OnAnimationUpdateListener mFollower = (animation, value, velocity) -> follow(value);

    private AbstractChainAdapter mAdapter;

    private ProportionalTransferImpl mDampingTransfer = new ProportionalTransferImpl();

    private ProportionalTransferImpl mStiffnessTransfer = new ProportionalTransferImpl();

    private float mControlStiffness = DEFAULT_STIFFNESS;

    private float mControlDamping = DEFAULT_DAMPING;

    private float mValueThreshold = SpringModelBase.DEFAULT_VALUE_THRESHOLD;

    private boolean mUsePixelFix;

    private int mControlIndex;

    private int mChainSize;

    private boolean mCustomAdapter;

    /**
     * Sets how many springs the chain holds; the adapter covers them all until one is set.
     *
     * @param size number of springs
     */
    public void setChainSize(int size) {
        mChainSize = Math.max(0, size);
        if (mAdapter == null || !mCustomAdapter) {
            mAdapter = new AbstractChainAdapter(mChainSize, this) {
            };
        }
    }

    public AbstractChainAdapter getChainAdapter() {
        return mAdapter;
    }

    public void setChainAdapter(AbstractChainAdapter adapter) {
        mAdapter = adapter;
        mCustomAdapter = adapter != null;
    }

    /**
     * Adds a spring at the end of the chain.
     *
     * @param listener receives its values
     */
    public void addObject(ChainListener listener) {
        addObject(mModels.size(), listener);
    }

    /**
     * Adds a spring at an index.
     *
     * @param index position in the chain
     * @param listener receives its values
     */
    public void addObject(int index, ChainListener listener) {
        HWSpringAnimation spring = new HWSpringAnimation(mControlStiffness, mControlDamping);
        spring.setValueThreshold(mUsePixelFix ? Math.max(PIXEL_THRESHOLD, mValueThreshold) : mValueThreshold);
        spring.addUpdateListener(listener);
        int position = Math.max(0, Math.min(index, mModels.size()));
        if (!mModels.isEmpty() && position <= mControlIndex) {
            mControlIndex++;
        }
        mModels.add(position, spring);
        applySettings();
    }

    public List<HWSpringAnimation> getModelList() {
        return mModels;
    }

    public int getControlModelIndex() {
        return mControlIndex;
    }

    /**
     * @return the control spring, or null for an empty chain
     */
    public HWSpringAnimation getControlSpring() {
        return mControlIndex >= 0 && mControlIndex < mModels.size() ? mModels.get(mControlIndex) : null;
    }

    /**
     * Makes another spring the control spring.
     *
     * @param index its index
     */
    public void setControlSpringIndex(int index) {
        HWSpringAnimation old = getControlSpring();
        if (old != null) {
            old.removeUpdateListener(mFollower);
        }
        mControlIndex = index;
        applySettings();
    }

    public void setControlStiffness(float stiffness) {
        mControlStiffness = stiffness;
        applySettings();
    }

    public void setControlDamping(float damping) {
        mControlDamping = damping;
        applySettings();
    }

    public void setStiffnessTransfer(ProportionalTransferImpl transfer) {
        mStiffnessTransfer = transfer == null ? new ProportionalTransferImpl() : transfer;
        applySettings();
    }

    public void setDampingTransfer(ProportionalTransferImpl transfer) {
        mDampingTransfer = transfer == null ? new ProportionalTransferImpl() : transfer;
        applySettings();
    }

    /**
     * Makes the springs rest within half a pixel, for values in pixels.
     */
    public void setUsePixelFix(boolean usePixelFix) {
        mUsePixelFix = usePixelFix;
        applySettings();
    }

    public void setValueThresHold(float threshold) {
        mValueThreshold = Math.abs(threshold);
        applySettings();
    }

    /**
     * Stops every spring where it is.
     */
    public void cancelAll() {
        for (HWSpringAnimation spring : mModels) {
            spring.cancel();
        }
    }

    private void applySettings() {
        float threshold = mUsePixelFix ? Math.max(PIXEL_THRESHOLD, mValueThreshold) : mValueThreshold;
        for (int i = 0; i < mModels.size(); i++) {
            HWSpringAnimation spring = mModels.get(i);
            int distance = i - mControlIndex;
            spring.getSpringModel()
                    .setStiffness(mStiffnessTransfer.transfer(mControlStiffness, distance))
                    .setDamping(mDampingTransfer.transfer(mControlDamping, distance));
            spring.setValueThreshold(threshold);
        }
        HWSpringAnimation control = getControlSpring();
        if (control != null) {
            control.addUpdateListener(mFollower);
        }
    }

    private void follow(float controlValue) {
        for (int i = 0; i < mModels.size(); i++) {
            if (i == mControlIndex) {
                continue;
            }
            HWSpringAnimation spring = mModels.get(i);
            if (mAdapter == null || mAdapter.isVisible(i)) {
                spring.endToPosition(controlValue, spring.getVelocity());
            } else {
                spring.setAnimateValue(controlValue);
            }
        }
    }
}
