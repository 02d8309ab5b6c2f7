package com.hihonor.dynamicanimation;

/**
 * How a spring chain passes a setting of its control spring on to the springs further away:
 * each step away divides it by (1 - k), so with k = 0 all springs are alike and with a negative k
 * the further ones are softer.
 */
public class ProportionalTransferImpl {
    private float mK;

    public ProportionalTransferImpl setK(float k) {
        mK = k;
        return this;
    }

    /**
     * @param value the control spring's setting
     * @param distance steps from the control spring
     * @return the setting of the spring at that distance
     */
    public float transfer(float value, int distance) {
        return value / (float) Math.pow(1f - mK, Math.abs(distance));
    }
}
