package com.hihonor.assistant.cardmgrsdk;

import androidx.annotation.StringDef;

import com.hihonor.android.launcher.utils.PackageChangedUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Constants of the card manager SDK.
 */
public final class CardMgrSdkConst {
    /**
     * Businesses of the cards the launcher shows from the start (preset cards). A card list made
     * only of these keeps the launcher's own order and is not sent for sorting.
     */
    public static final Set<String> PRESET_MAP = Collections.unmodifiableSet(new HashSet<>(
        Collections.singletonList("weather")));

    private CardMgrSdkConst() {
    }

    /**
     * Constants of the promoted cards.
     */
    public static final class Promote {
        /**
         * The card was shown.
         */
        public static final String OP_EXPOSURE = "card_op_exposure";

        private Promote() {
        }

        /**
         * Operation on a promoted card, one of the OP_ values.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef({OP_EXPOSURE})
        public @interface CardOp {
        }
    }

    /**
     * Constants of the recommended apps.
     */
    public static final class Recommend {
        /**
         * App market used when the maker's own market is not installed.
         */
        public static final String PKG_APPMARKET = PackageChangedUtil.OLD_PKG_PREFIX + "appmarket";

        private Recommend() {
        }
    }
}
