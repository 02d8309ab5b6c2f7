package com.hihonor.dynamicanimation;

/**
 * HWFlingAnimation
 *
 */
public class HWFlingAnimation extends BaseDecelerateAnimation<FlingModelBase> {
    /**
     * construction Function
     * @param object objTarget
     * @param property objProperty
     * @param initVelocity initVelocity
     * @param friction friction
     */
    public <K> HWFlingAnimation(K object, FloatPropertyCompat<K> property,
            float initVelocity,float friction) {
        super(object, property, new FlingModelBase(initVelocity, friction));
        // Hands the animation's value threshold to the model so both use the same one.
        getmModel().setValueThreshold(getValueThreshold());

    }

    /**
     * sanityCheck
     */
    @Override
    public void sanityCheck() {
        // Validation is left to the model, which holds velocity and friction.
        mModel.sanityCheck();
    }

    /**
     * setInitVelocity
     * @param intiVelocity intiVelocity
     * @return HWFlingAnimation
     */
    public HWFlingAnimation setInitVelocity(float intiVelocity) {
        mModel.setInitVelocity(intiVelocity);
        // Returns this so setters can be chained.
        return this;
    }

    /**
     * setFriction
     * @param friction friction
     * @return HWFlingAnimation
     */
    public HWFlingAnimation setFriction(float friction) {
        mModel.setFriction(friction);
        return this;
    }
}
