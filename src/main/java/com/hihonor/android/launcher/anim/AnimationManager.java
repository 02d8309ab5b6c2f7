/*
 * Keeps a registry of running animators, each mapped from an interrupt-scene bitmask to whether it
 * should be ended or cancelled, plus an optional string ID per animator. registerAnim stores the
 * entry, attaches a shared listener that drops it on end or cancel, and schedules an expiry 2000
 * ms later on the offload executor. interrupt takes a scene mask, copies the registry and ends or
 * cancels each started animator whose registered key shares a bit with the mask. Animators must be
 * registered before they start, and interrupt can no longer reach entries older than two seconds.
 */
package com.hihonor.android.launcher.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.text.TextUtils;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntPredicate;

/**
 * Animation interruption processing
 */
public class AnimationManager {
    /**
     * Concurrent because the offload thread removes expired entries while other threads register
     * and interrupt; registering the same animator again replaces its map.
     */
    public static Map<Animator, Map<Integer, InterruptType>> sAnimatorMap = new ConcurrentHashMap<>(8);
    /**
     * The expiry only clears sAnimatorMap, so IDs stay here until the animator ends or is
     * cancelled; reusing an ID replaces the earlier animator.
     */
    public static Map<String, Animator> sAnimatorIdMap = new ConcurrentHashMap<>(8);

    /**
     * Animation Listener
     */
    public static AnimatorListenerAdapter sEndAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            removeAnimatorMap(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            removeAnimatorMap(animation);
        }
    };

    /**
     * IDs are matched by reference, so every ID pointing at this animator is removed; a second
     * call for the same animator finds nothing.
     */
    public static void removeAnimatorMap(Animator animation) {
        sAnimatorMap.remove(animation);
        ArrayList<String> idList = new ArrayList<>(sAnimatorIdMap.size());
        sAnimatorIdMap.forEach((animId, anim) -> {
            if (anim == animation) {
                idList.add(animId);
            }
        });
        for (String animId: idList) {
            sAnimatorIdMap.remove(animId);
        }
    }

    /**
     * Animation interruption type
     */
    public enum InterruptType {
        /**
         * End the animation
         */
        END,
        /**
         * Cancel the animation
         */
        CANCEL;

        InterruptType() {
        }
    }

    /**
     * Registration animation.
     *
     * @param animator      animator
     * @param interruptKey  interrupt KEY
     * @param interruptType interrupt type.
     *                      end the animation.
     *                      cancel the animation.
     */
    public static void registerAnim(Animator animator, int interruptKey, InterruptType interruptType) {
        registerAnim(null, animator, interruptKey, interruptType);
    }

    /**
     * Registration animation.
     */
    public static void registerAnim(String uniqueId, Animator animator, int interruptScenes,
        InterruptType interruptType) {
        // A fresh map per registration lets the expiry task tell its own entry from a later one by
        // identity.
        final Map<Integer, InterruptType> interruptMap = new HashMap<Integer, InterruptType>() {
            {
                put(interruptScenes, interruptType);
            }
        };
        sAnimatorMap.put(animator, interruptMap);
        if (!TextUtils.isEmpty(uniqueId)) {
            sAnimatorIdMap.put(uniqueId, animator);
        }
        animator.addListener(sEndAnimListener);

        Executors.OFFLOAD_EXECUTOR.getHandler().postDelayed(new Runnable() {
            public final Animator anim = animator;
            public final Map<Integer, InterruptType> entry = interruptMap;
            @Override
            public void run() {
                // Returning null removes the key, so only the same map instance is dropped:
                // register at 0 ms and re-register at 1500 ms, and the first task at 2000 ms keeps
                // the newer map, which its own task removes at 3500 ms.
                sAnimatorMap.computeIfPresent(anim, (key, value) -> value == entry ? null : value);
            }
        }, 2000);
    }

    /**
     * Create an animation set and interrupt type
     *
     * @param interruptKey param
     * @return Animator
     */
    public static AnimatorSet createInterruptAnimSet(int interruptKey, InterruptType interruptType) {
        return createInterruptAnimSet(null, interruptKey, interruptType);
    }

    /**
     * Create an animation set and interrupt type
     *
     * @param uniqueId param
     * @return Animator
     */
    public static AnimatorSet createInterruptAnimSet(String uniqueId, int interruptKey, InterruptType interruptType) {
        AnimatorSet animatorSet = new AnimatorSet();
        registerAnim(uniqueId, animatorSet, interruptKey, interruptType);
        return animatorSet;
    }

    /**
     * Interrupt animations
     *
     * @param sceneKey params
     */
    public static void interrupt(int sceneKey) {
        interrupt(sceneKey, null);
    }

    /**
     * Interrupt animations
     *
     * @param sceneKey params
     */
    public static void interrupt(int sceneKey, IntPredicate filter) {
        Logger.info("AnimationManager", "interrupt sceneKey=" + sceneKey);
        ConcurrentHashMap<Animator, Map<Integer, InterruptType>> clone =
            new ConcurrentHashMap<>(sAnimatorMap.size());
        // The copy fixes the set of animators before end() or cancel() fires sEndAnimListener and
        // removes entries.
        clone.putAll(sAnimatorMap);
        for (Map.Entry<Animator, Map<Integer, InterruptType>> entry: clone.entrySet()) {
            interruptAnim(entry.getKey(), entry.getValue(), sceneKey, filter);
        }
    }

    public static void interruptAnim(Animator anim,
        Map<Integer, InterruptType> interruptMap, int sceneKey, IntPredicate filter) {
        // Unstarted animators are skipped and stay registered.
        if (anim == null || !anim.isStarted() || interruptMap == null) {
            return;
        }
        for (Map.Entry<Integer, InterruptType> typeEntry : interruptMap.entrySet()) {
            int tempKey = typeEntry.getKey();
            // Keys match by shared bits: a key of 6 matches scene 2 or 4 but not 1, and the filter
            // tests the stored key, not sceneKey.
            if ((tempKey & sceneKey) != 0
                && (filter == null || filter.test(tempKey))) {
                if (typeEntry.getValue() == InterruptType.END) {
                    anim.end();
                } else {
                    anim.cancel();
                }
            }
        }
    }
}
