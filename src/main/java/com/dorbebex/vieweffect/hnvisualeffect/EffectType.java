/*
 * Decodes the effect bit flags: 0x01 is shadow, 0x02 gradient and 0x04 light. They combine, so
 * 0x05 means shadow plus light.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

/**
 * 效果类型
 *
 */
public class EffectType {
    public static boolean hasShadow(int effect) {
        return (effect & 0x01) > 0;
    }

    public static boolean hasGradient(int effect) {
        return (effect & 0x02) > 0;
    }

    public static boolean hasLight(int effect) {
        return (effect & 0x04) > 0;
    }
}
