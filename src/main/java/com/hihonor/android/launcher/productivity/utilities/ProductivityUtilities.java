/*
 * Static helpers for launcher views in productivity dock mode: hover and key-selection
 * backgrounds, rounded-corner clipping, icon coordinate offsets, icon and title hit-testing, and
 * tracking of Alt+Tab and right-button state. isPointInHotArea builds the icon square in the
 * caller's Rect and hands it to isInTitleArea, which places the title box directly below that
 * square. The hover listener and needIgnoreButtonSecondaryEvent keep state between calls in public
 * static flags, so one set of flags is shared by every view and event that goes through them.
 */
package com.hihonor.android.launcher.productivity.utilities;

import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.android.quickstep.views.TaskView;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderAddButton;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;

/**
 * ProductivityUtilities class
 *
 */
public class ProductivityUtilities {
    /**
     * Returning true marks each generic motion event as handled, so a view with this listener
     * consumes all of them after logging.
     */
    public static final View.OnGenericMotionListener INTERCEPT_MOTION_EVENTS =
            new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View view, MotionEvent event) {
                Logger.info("ProductivityUtilities intercept motion events");
                return true;
            }
        };

    /**
     * For a TaskView the hover background is applied on the first HOVER_MOVE after an enter; for
     * other views it is applied on the enter itself, together with a focus request. Null arguments
     * count as handled.
     */
    public static final View.OnHoverListener CORNER_HOVER_LISTENER = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            if ((v == null) || (event == null)) {
                return true;
            }
            boolean isTaskView = v instanceof TaskView;
            // Returning false while the single-to-double animation runs leaves both the background
            // and sIsFirstHoverMove untouched.
            if (isTaskView && RecentsAnimUtils.isSingleToDoubleAnimRunning()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    if (isTaskView) {
                        sIsFirstHoverMove = true;
                    } else {
                        v.requestFocus();
                        ProductivityFocusUtilities.dismissFocusViewBackground();
                        setHoverBackground(v);
                    }
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    // The flag limits this to the first move after an enter; later moves skip it
                    // until an exit or a new enter sets the flag again.
                    if (sIsFirstHoverMove && isTaskView) {
                        ProductivityFocusUtilities.dismissFocusViewBackground();
                        setHoverBackground(v);
                        sIsFirstHoverMove = false;
                    }
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    // On exit the background is reset to a fixed resource, and the flag is
                    // re-armed for the next entry.
                    v.setBackgroundResource(2131100158);
                    sIsFirstHoverMove = true;
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Static and public, so one value is shared by every view using CORNER_HOVER_LISTENER; it is
     * written only by that listener.
     */
    public static boolean sIsFirstHoverMove = true;
    public static boolean sIsTriggeredRecentsFromAltTab = false;
    /**
     * Set and cleared only by needIgnoreButtonSecondaryEvent; it spans calls so the matching
     * release can be ignored too.
     */
    public static boolean sIsRightButtonPressed = false;

    /**
     * setClipViewCornerRadius method
     *
     * @param view:       view
     * @param cornerRadius: cornerRadius
     */
    public static void setClipViewCornerRadius(View view, final int cornerRadius) {
        // A radius of zero or less leaves the existing outline provider and clipping as they are.
        if ((view != null) && (cornerRadius > 0)) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if ((view == null) || (outline == null)) {
                        Logger.err("ProductivityUtilities getOutline.param is null.view:"
                                   + view + " .outline:" + outline);
                        return;
                    }
                    // The outline is rebuilt from the current width and height, so the rounded
                    // corners follow any later resize.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
            view.setClipToOutline(true);
        }
    }

    /**
     * getRecentDockIconCoord method
     *
     * @param view:        view
     * @param coordinates: coordinates
     */
    public static void getRecentDockIconCoord(View view, float[] coordinates) {
        // Offsets are added to whatever the array already holds, so the caller supplies the start
        // values. Example: {0,0}, view left 30 top 10, container left 0 top 200 gives {30,210}. If
        // the parent is not a ShortcutAndWidgetContainer, nothing is added.
        if ((coordinates != null) && (view != null)) {
            ShortcutAndWidgetContainer container = null;
            if (view.getParent() instanceof ShortcutAndWidgetContainer) {
                coordinates[0] += view.getLeft();
                coordinates[1] += view.getTop();
                container = (ShortcutAndWidgetContainer) view.getParent();
            }
            if (container != null) {
                coordinates[0] += container.getLeft();
                coordinates[1] += container.getTop();
            }
        }
    }

    /**
     * setHoverBackground method
     *
     * @param view:view
     */
    public static void setHoverBackground(View view) {
        if (view == null) {
            return;
        }
        view.setBackground(view.getContext().getDrawable(2131231070));
        // Each call installs a new focus change listener, replacing any earlier one.
        view.setOnFocusChangeListener(new ProductivityDeskFocusHelper.FocusChangeListener());
    }

    public static void setKeySelectedBackground(View view) {
        if (view == null) {
            return;
        }
        // Same steps as setHoverBackground, with a different drawable.
        view.setBackground(view.getContext().getDrawable(2131232772));
        view.setOnFocusChangeListener(new ProductivityDeskFocusHelper.FocusChangeListener());
    }

    /**
     * closeEmptyMenu method
     *
     * @param launcher:launcher
     */
    public static void closeEmptyMenu(Launcher launcher) {
        if (launcher == null) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        workspace.getLauncherPopHelper().dismissEmptyMenu();
    }

    /**
     * isHotseatView method
     *
     * @param view: view
     * @return boolean
     */
    public static boolean isHotseatView(View view) {
        // -101 is the container id of the hotseat
        if (view instanceof BubbleTextView) {
            ShortcutInfo shortcutInfo = ((BubbleTextView) view).getInfo();
            return shortcutInfo.getContainer() == -101L;
        } else if (view instanceof FolderIcon) {
            return ((FolderIcon) view).getInfo().getContainer() == -101L;
        }
        return false;
    }

    /**
     * isPointInHotArea method
     *
     * @param view:     view
     * @param x:        x
     * @param y:        y
     * @param areaRect: areaRect
     * @return boolean
     */
    public static boolean isPointInHotArea(View view, float x, float y, Rect areaRect) {
        if ((view != null) && (null != areaRect)) {
            // The icon size is truncated to int, and the hit square is this size on both sides.
            int iconSize = (int) CellNumCalculator.getInstance(view.getContext()).getIconSize(true);
            Launcher launcher = null;
            // areaRect.top is overwritten only inside a ShortcutAndWidgetContainer; otherwise the
            // caller's top is kept, and only padding is added below.
            if (view.getParent() instanceof ShortcutAndWidgetContainer) {
                ShortcutAndWidgetContainer container = (ShortcutAndWidgetContainer) view.getParent();
                launcher = Launcher.getLauncher();
                if ((container.getParent() instanceof CellLayout) && (launcher != null)
                    && launcher.getRotationMode().isTransposed) {
                    // In a transposed rotation the top is measured from the CellLayout's top
                    // padding instead of from the container's top.
                    areaRect.top = view.getTop() + ((CellLayout) container.getParent()).getPaddingTop();
                } else {
                    areaRect.top = view.getTop() + container.getTop();
                }
            }
            areaRect.top += view.getPaddingTop();
            // left is accumulated, so the square is centered inside the view's width from the
            // caller's left. Example: width 120, iconSize 80, left 0 gives left 20 and right 100;
            // with top 300 and padding 8, bottom is 388.
            areaRect.left += (view.getWidth() - iconSize) / 2;
            areaRect.right = areaRect.left + iconSize;
            areaRect.bottom = areaRect.top + iconSize;
            // The touch point is truncated to int, and a hit on either the icon square or the
            // title box counts.
            return (areaRect.contains((int) x, (int) y)) || isInTitleArea(view, areaRect, x, y);
        }
        return false;
    }

    /**
     * The title box starts at areaRect.bottom and is centered on areaRect at the measured text
     * width. Its height is a dimension plus the drawable padding plus one or two text heights.
     * With no title, paint or launcher, textBound stays empty, and an empty Rect contains no
     * point, so the result is false.
     */
    public static boolean isInTitleArea(View view, Rect areaRect, float x, float y) {
        if ((view == null) || (null == areaRect)) {
            return false;
        }
        Launcher launcher = null;
        String title = null;
        BubbleTextView text = null;
        if (view instanceof BubbleTextView) {
            text = (BubbleTextView) view;
            ShortcutInfo shortcutInfo = text.getInfo();
            // Hotseat shortcuts get no title here, so for them only the icon square can match.
            if (shortcutInfo != null && shortcutInfo.getContainer() != -101L
                    && shortcutInfo.getTitle() != null) {
                title = shortcutInfo.getTitle().toString();
            }
            // For a FolderAddButton the displayed text replaces any title taken from its info.
            if (view instanceof FolderAddButton && text.getText() != null) {
                title = text.getText().toString();
            }
        } else if (view instanceof FolderIcon) {
            // A folder's title comes from its name child view; if that view or its text is absent,
            // no title box is built.
            text = (BubbleTextView) view
                    .findViewById(com.hihonor.android.launcher.R.id.folderIconName);
            if (text != null && text.getText() != null) {
                title = text.getText().toString();
            }
        } else {
            return false;
        }

        Paint textPaint = null;
        int drawablePadding = 0;
        if (text != null) {
            textPaint = text.getPaint();
            drawablePadding = text.getCompoundDrawablePadding();
        }
        Rect textBound = new Rect();
        launcher = Launcher.getLauncher();
        if ((textPaint != null) && (title != null) && (launcher != null)) {
            textPaint.getTextBounds(title, 0, title.length(), textBound);
            int textWidth = textBound.width();
            int textHeight = textBound.height();
            textBound.top = areaRect.bottom;
            // Example: areaRect left 20, width 80, textWidth 60 gives left 20 + 40 - 30 = 30 and
            // right 90.
            textBound.left = areaRect.left + areaRect.width() / 2 - textWidth / 2;
            textBound.right = textBound.left + textWidth;
            int aboveHeight = view.getResources().getDimensionPixelSize(2131165559);
            // Two text heights are used only when both checks report a two-line app name.
            boolean isTwoLineTitle = IconUtil.isAppNameTwoLine(launcher)
                    && IconUtil.isAppNameCalculateTwoLine(launcher);
            if (isTwoLineTitle) {
                textBound.bottom = textBound.top + aboveHeight + drawablePadding + textHeight * 2;
            } else {
                textBound.bottom = textBound.top + aboveHeight + drawablePadding + textHeight;
            }
        }

        return textBound.contains((int) x, (int) y);
    }

    /**
     * setTriggeredRecentsFromAltTab method
     *
     * @param isFromAltTab: isFromAltTab
     */
    public static void setTriggeredRecentsFromAltTab(boolean isFromAltTab) {
        // When the dock is disabled, the flag keeps its earlier value instead of being cleared.
        if (!Settings.isProductivityDockEnable()) {
            return;
        }

        sIsTriggeredRecentsFromAltTab = isFromAltTab;
    }

    /**
     * needIgnoreButtonSecondaryEvent method
     *
     * @param event: motionEvent
     * @return boolean
     */
    public static boolean needIgnoreButtonSecondaryEvent(MotionEvent event) {
        // A true result marks the event as one to ignore. Trace: a button state of exactly
        // SECONDARY sets the flag and returns true; the next event without the secondary button
        // clears the flag and also returns true; the events after that return false.
        if ((event == null) || (!Settings.isProductivityDockEnable())) {
            return false;
        }

        boolean isEventSecondaryPressed = event.isButtonPressed(MotionEvent.BUTTON_SECONDARY);
        // A new press without the secondary button clears a stale flag first, so this press is not
        // swallowed by the step below.
        if ((event.getAction() == MotionEvent.ACTION_BUTTON_PRESS) && sIsRightButtonPressed
                && !isEventSecondaryPressed) {
            sIsRightButtonPressed = false;
        }

        if (!isEventSecondaryPressed && sIsRightButtonPressed) {
            sIsRightButtonPressed = false;
            return true;
        }

        // The state must equal BUTTON_SECONDARY exactly; if another button is held as well,
        // nothing is flagged.
        if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
            sIsRightButtonPressed = true;
            return true;
        }

        return false;
    }
}
