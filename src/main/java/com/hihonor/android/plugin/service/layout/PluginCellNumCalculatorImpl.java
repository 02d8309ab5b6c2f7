/*
 * Exposes the launcher's cell-grid and card metrics to plugins. Nearly every method fetches the
 * CellNumCalculator instance for the current Launcher on each call and returns one value from it,
 * so nothing is cached here and results follow whatever layout the calculator holds. The offset
 * and spacing values instead come from static helpers on CardFolderUtils and CellNumCalculator.
 * Only the gap-inclusive cell size is read from a specific workspace screen, and it returns null
 * when the Launcher, its workspace or that screen is missing.
 */
package com.hihonor.android.plugin.service.layout;

import android.util.Size;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.model.CellLayoutInfo;
import com.hihonor.plugin.launcher.layout.ICellNumCalculator;

/**
 * PluginCellNumCalculator实现
 *
 */
public class PluginCellNumCalculatorImpl implements ICellNumCalculator {
    @Override
    public float getIconToTitlePadding() {
        // Reads through the calculator's current layout and its icon settings instead of a value
        // held directly on the calculator.
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCurrentLayout().getIcon()
                .getIconToTitlePadding();
    }

    @Override
    public int getOffsetHeightAndPadding() {
        return CardFolderUtils.getOffsetHeightAndPadding();
    }

    @Override
    public float getSpacingMultiplier() {
        // A static helper that takes the Launcher directly rather than going through getInstance.
        return CellNumCalculator.getSpacingMultiplierForYOYOCard(Launcher.getLauncher());
    }

    @Override
    public int getCard2TitleSize() {
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCard2TitleSize();
    }

    @Override
    public int getCardPaddingTop() {
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCardPaddingTop();
    }

    @Override
    public float getCellLayoutHorizonPadding() {
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCellLayoutHorizonPadding();
    }

    @Override
    public int getCardHorizonPadding() {
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCardHorizonPadding();
    }

    @Override
    public int getCellNumX() {
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCellNumX();
    }

    @Override
    public int getCellNumY() {
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCellNumY();
    }

    @Override
    public float getCellWidth() {
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCellWidth();
    }

    @Override
    public float getCellHeight() {
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCellHeight();
    }

    @Override
    public float getCellLayoutHorizonFixPadding() {
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCellLayoutHorizonFixPadding();
    }

    @Override
    public float getCardPaddingBottom() {
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCardPaddingBottom();
    }

    @Override
    public int getCardIndicatorPaddingRight() {
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCardIndicatorPaddingRight();
    }

    @Override
    public Size getCellWidthAndHeightWithGap(long screenId) {
        // Unlike the other getters, this checks for a missing Launcher and workspace before use
        // and returns null rather than a zero size.
        Launcher launcher = Launcher.getLauncher();
        GridPagedWorkspace workspace = launcher == null ? null : launcher.getWorkspace();
        if (workspace == null) {
            return null;
        }
        // Sizes come from the CellLayout of the given screen id, not from the shared calculator,
        // so the result belongs to that one screen.
        CellLayout cellLayout = workspace.getScreenById(screenId);
        if (cellLayout == null) {
            return null;
        }
        CellLayoutInfo cellLayoutInfo = cellLayout.getLayoutInfo();
        // Width goes first and height second in the returned Size.
        return new Size(cellLayoutInfo.getCellWidthWithGap(), cellLayoutInfo.getCellHeightWithGap());
    }

    @Override
    public float getIconSize(boolean realIcon) {
        // The flag is forwarded unchanged. Which size each value selects is decided by the
        // calculator.
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getIconSize(realIcon);
    }

    @Override
    public float getCellTop(int yOff) {
        // The vertical offset is forwarded unchanged. Like the other metric getters here, the
        // calculator is looked up fresh on every call.
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCellTop(yOff);
    }

    @Override
    public float getCardDragPadding() {
        return CellNumCalculator.getInstance(Launcher.getLauncher()).getCardDragPadding();
    }
}
