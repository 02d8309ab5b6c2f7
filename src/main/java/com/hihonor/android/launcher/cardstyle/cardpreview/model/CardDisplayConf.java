/*
 * Plain holder for how a preview card is shown: background and content-fill ints, which stay 0
 * until set, and an edit page name, which stays null until set. No other code here reads them.
 */
package com.hihonor.android.launcher.cardstyle.cardpreview.model;

public class CardDisplayConf {
    /**
     * 卡片背景
     */
    private int mCardBackground;

    /**
     * 卡片内容填充
     */
    private int mCardContentFill;

    /**
     * 编辑页面名称
     */
    private String mCardEditPage;

    public int getCardBackground() {
        return mCardBackground;
    }

    public void setCardBackground(int cardBackground) {
        this.mCardBackground = cardBackground;
    }

    public int getCardContentFill() {
        return mCardContentFill;
    }

    public void setCardContentFill(int cardContentFill) {
        this.mCardContentFill = cardContentFill;
    }

    public String getCardEditPage() {
        return mCardEditPage;
    }

    public void setCardEditPage(String cardEditPage) {
        this.mCardEditPage = cardEditPage;
    }
}
