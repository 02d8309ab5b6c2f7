package com.hihonor.hnrippleanimation;

/**
 * Resource
 *
 */
public final class R {

    private R() {}
}
