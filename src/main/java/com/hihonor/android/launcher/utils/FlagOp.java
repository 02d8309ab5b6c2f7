package com.hihonor.android.launcher.utils;

/**
 * flagOp apply.
 */
public abstract class FlagOp {
    /**
     * Leaves flags unchanged.
     */
    public static final FlagOp NO_OP = new FlagOp() {
    };

    /**
     * return flagOp.
     *
     * @param flag need flag
     * @return result
     */
    public static FlagOp addFlag(final int flag) {
        return new FlagOp() {
            @Override
            public int apply(int flags) {
                return flags | flag;
            }
        };
    }

    /**
     * removeFlag.
     *
     * @param flag need flag
     * @return result
     */
    public static FlagOp removeFlag(final int flag) {
        return new FlagOp() {
            @Override
            public int apply(int flags) {
                // Example: flags 0b0110 with flag 0b0010 gives 0b0100; bits absent from flags stay
                // clear.
                return flags & ~flag;
            }
        };
    }

    public int apply(int flags) {
        return flags;
    }
}
