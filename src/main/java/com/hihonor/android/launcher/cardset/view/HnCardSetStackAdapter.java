/*
 * A stack adapter created with the launcher activity as its context. It keeps a public reference
 * to the CardSetStackInfo passed in at construction and adds no other behavior.
 */
package com.hihonor.android.launcher.cardset.view;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAdapter;

public class HnCardSetStackAdapter extends HnStackViewAdapter {
    public CardSetStackInfo mCardStackInfo;

    public HnCardSetStackAdapter(CardSetStackInfo cardStackInfo) {
        super(Launcher.getLauncher());
        mCardStackInfo = cardStackInfo;
    }
}
