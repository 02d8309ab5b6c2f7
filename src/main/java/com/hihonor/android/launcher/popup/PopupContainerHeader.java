/*
 * Builds the action entries of a launcher item's popup and dispatches taps on them. Callers bind a
 * target (shortcut, widget, folder, card set stack or manual stack) and set the layout flags, then
 * call addDropActionView once per action code. Each call inflates one child into mActionsView,
 * fills its icon and label through initActionView, and wires a listener that ends in
 * handleClickAction. On a tap, handleOnClickEvent acts on the first non-null bound target, may
 * schedule a delayed blank-screen sweep, and then closes whichever popup is open. A static maximum
 * label width is shared by all instances and is grown by setPopupTextWidth for vertical layouts.
 */
package com.hihonor.android.launcher.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.manualstack.ManualStackDialogHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.model.DropActionCommand;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.IDropActionCommand;
import com.hihonor.android.launcher.productivity.LauncherMenuListener;
import com.hihonor.android.launcher.productivity.report.ProductivityReporter;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.DropActionHelper;
import com.hihonor.android.launcher.utils.LauncherReporterUtils;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.yoyo.dialog.YOYOCardPopWindowHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * 弹窗上面的名称和图标
 */
public class PopupContainerHeader extends PopupItemView {
    /**
     * Text size handed to ResUtils.getTextWidth when measuring a label; it only affects
     * measurement, since DropActionHelper sets the size actually shown.
     */
    private static final float FONT_SIZE = 14.0f;

    /**
     * Resolved from the constructor context and used for inflation, resources, running actions and
     * closing the popup.
     */
    public Launcher mLauncher;

    /**
     * Each addDropActionView call overwrites this and the two icon fields, so after several calls
     * they point at the views of the last entry added.
     */
    public HwTextView mActionName;

    public HwImageView mActionIcon;

    public HwImageView mActionRightExtIcon;

    /**
     * handleOnClickEvent checks the bound targets in the order shortcut, widget, folder, card set,
     * manual stack, and acts only on the first that is non-null.
     */
    public ShortcutInfo mShortcutInfo;

    public LauncherAppWidgetInfo mWidgetInfo;

    public FolderInfo mFolderInfo;

    public CardSetStackInfo mCardSetStackInfo;

    /**
     * Together with mIsSingleDropView, this moves the click listener from each child onto the
     * whole container.
     */
    public boolean mIsMultiVerticalDropView;

    public boolean mIsSingleDropView = false;

    /**
     * This flag and the two after it are set alongside the container orientation; if any of them
     * (or mIsSingleDropView) is true, addDropActionView inflates the vertical layout and shows
     * dividers.
     */
    public boolean mIsShowForCardStack = false;

    public boolean mIsShowForFolder = false;

    public boolean mIsShowWidgetConfig = false;

    /**
     * Receives every inflated action child; it is found in onFinishInflate or replaced through
     * setActionView.
     */
    public LinearLayout mActionsView;

    /**
     * Shared by every header; holds the widest measured label, and setPopupTextWidth only ever
     * writes back a value no smaller than the one it read.
     */
    public static int mTextMaxWidth;

    /**
     * Last target in the dispatch order; action 26 on it opens a removal dialog instead of running
     * directly.
     */
    public ManualStackInfo mManualStackInfo;

    /**
     * Static, so the new width is seen by all headers.
     */
    public static void setTextMaxWidth(int max) {
        mTextMaxWidth = max;
    }

    public static int getTextMaxWidth() {
        return mTextMaxWidth;
    }

    public PopupContainerHeader(Context context) {
        this(context, null);
    }

    public PopupContainerHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupContainerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The multi-vertical flag starts false here, and only setMultiVerticalView changes it.
        mLauncher = Launcher.getLauncher(context);
        mIsMultiVerticalDropView = false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // This must run before setShowForFolder and setShowForWidgetConfig, which use mActionsView
        // without a null check.
        mActionsView = (LinearLayout) findViewById(R.id.popup_container_header);
        // With TalkBack on, focus is cleared from the container once inflation is done.
        if (TalkBackUtils.isTalkbackEnabled()) {
            mActionsView.clearFocus();
        }
    }

    /**
     * 是否要显示单列布局
     *
     * @param isMultiView 是否为多项竖向布局
     */
    public void setMultiVerticalView(boolean isMultiView) {
        mIsMultiVerticalDropView = isMultiView;
    }

    /**
     * 设置shortcutinfo
     *
     * @param shortcutInfo ShortcutInfo
     */
    public void bindShortcut(ShortcutInfo shortcutInfo) {
        mShortcutInfo = shortcutInfo;
    }

    /**
     * 设置FolderInfo
     *
     * @param folderInfo FolderInfo
     */
    public void bindFolder(FolderInfo folderInfo) {
        mFolderInfo = folderInfo;
    }

    /**
     * 设置LauncherAppWidgetInfo
     *
     * @param widget LauncherAppWidgetInfo
     */
    public void bindWidget(LauncherAppWidgetInfo widget) {
        mWidgetInfo = widget;
    }

    /**
     * bind CardSet
     *
     * @param cardSetInfo CardSetInfo
     */
    public void bindCardSet(CardSetStackInfo cardSetInfo) {
        mCardSetStackInfo = cardSetInfo;
    }

    public void setSingleView(boolean isSingle) {
        mIsSingleDropView = isSingle;
    }

    public void setShowForCardStack(boolean isForCardStack) {
        // If the container is not yet found, neither the orientation nor the flag changes.
        if (mActionsView == null) {
            return;
        }
        mActionsView.setOrientation(isForCardStack ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        mIsShowForCardStack = isForCardStack;
    }

    /**
     * 设置 弹窗为文件夹
     *
     * @param isForFolder isForFolder
     */
    public void setShowForFolder(boolean isForFolder) {
        // Call this before addDropActionView, because the flag is read each time a child is
        // inflated.
        mActionsView.setOrientation(isForFolder ? LinearLayout.VERTICAL
                : LinearLayout.HORIZONTAL);
        mIsShowForFolder = isForFolder;
    }

    /**
     * setShowForWidgetConfig
     *
     * @param isForWidgetConfig boolean
     */
    public void setShowForWidgetConfig(boolean isForWidgetConfig) {
        mActionsView.setOrientation(isForWidgetConfig ? LinearLayout.VERTICAL
                : LinearLayout.HORIZONTAL);
        mIsShowWidgetConfig = isForWidgetConfig;
    }

    public final void handleClickAction(IDropActionCommand command) {
        // Commands of the launcher's own DropActionCommand type go through handleOnClickEvent; any
        // other IDropActionCommand is handled here, but only against a bound widget.
        if (command instanceof DropActionCommand) {
            handleOnClickEvent((DropActionCommand) command);
        } else if (command instanceof IDropActionCommand) {
            if (mWidgetInfo == null) {
                return;
            }
            // If no UI-operate plugin or card pop window is present, the Optional chain gives
            // false and the command runs on the widget's host view.
            boolean isIntercept = PluginManager.getUiOperate()
                    .flatMap(IPlugin.IUiOperate::getCardPopWindow)
                    .map(obj -> obj.onClickItem(command, mWidgetInfo))
                    .orElse(false);

            if (!isIntercept) {
                command.doAction(mWidgetInfo.getHostView());
            }

            // The static close flag is raised before the card popup is closed with this command's
            // action code; otherwise the launcher's shortcuts container is closed.
            if (YOYOCardPopWindowHelper.getInstance().isOpen()) {
                mIsYOYOCardPopClose = true;
                YOYOCardPopWindowHelper.getInstance().handleClosePopupWindow(true, command.getAction());
            } else {
                mLauncher.closeShortcutsContainer(true);
            }
        } else {
            Logger.warn("PopupContainerHeader ", "error type " + command.getAction());
        }
    }

    /**
     * Static and shared; in this class it is only ever set to true, in handleClickAction.
     */
    public static boolean mIsYOYOCardPopClose = false;

    /**
     * 新增功能操作
     *
     * @param dropActionCommand 操作命令
     */
    public void addDropActionView(int dropActionCommand) {
        // 海外版中不显示该操作
        if (dropActionCommand == 18 && VersionUtil.isOversea()) {
            return;
        }
        // Codes that the lookup does not know give null, and then no child is added.
        IDropActionCommand command = DropActionCommand.getDropActionCommand(dropActionCommand);
        if (command == null) {
            Logger.warn("PopupContainerHeader  addDropActionView failed.");
            return;
        }
        // The first layout id serves the vertical styles and the second the horizontal row; the
        // same flags drive the divider choice and the width measurement below.
        boolean isVertical = mIsShowForCardStack || mIsSingleDropView || mIsShowForFolder || mIsShowWidgetConfig;
        int viewId = isVertical
                ? 2131493025
                : 2131493024;
        // The view is inflated against this view but not attached, so it gets suitable layout
        // params and is then added to mActionsView explicitly.
        View view = mLauncher.getLayoutInflater().inflate(viewId, this, false);
        mActionsView.addView(view);
        mActionName = (HwTextView) view.findViewById(R.id.action_name);
        mActionIcon = (HwImageView) view.findViewById(R.id.action_icon);
        mActionRightExtIcon = (HwImageView) view.findViewById(R.id.action_right_ext_icon);
        // The right-side icon starts hidden; initActionView shows it again only for action 21.
        hideOrShowRightExtIcon(true);

        // The divider is set only on the child just added, and only when it is not the first
        // child: visible for vertical layouts, gone for the horizontal row.
        if (mActionsView.getChildCount() > 1) {
            View dropView = mActionsView.getChildAt(mActionsView.getChildCount() - 1);
            if (isVertical) {
                dropView.findViewById(R.id.divider_view).setVisibility(View.VISIBLE);
            } else {
                dropView.findViewById(R.id.divider_view).setVisibility(View.GONE);
            }
        }

        // The label must be filled before it is measured and sized below.
        initActionView(command);
        if (isVertical && !TextUtils.isEmpty(mActionName.getText())) {
            setPopupTextWidth(getContext(), mActionName.getText().toString());
        }

        DropActionHelper.setPopupContainerTextSize(mActionName);

        // setOnClickListener replaces the previous listener, so in single or multi-vertical mode a
        // tap anywhere on the container runs the command of the last entry added.
        if (mIsSingleDropView || mIsMultiVerticalDropView) {
            mActionsView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClickAction(command);
                }
            });
        } else {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClickAction(command);
                }
            });
        }
        // Generic-motion, key and focus listeners are attached to the same view that got the click
        // listener, and only when the productivity show-more setting is on.
        if (Settings.isProductivityShowMoreEnable()) {
            if (mIsSingleDropView || mIsMultiVerticalDropView) {
                mActionsView.setOnGenericMotionListener(LauncherMenuListener.getInstance());
                mActionsView.setOnKeyListener(LauncherMenuListener.getInstance());
                mActionsView.setOnFocusChangeListener(new LauncherMenuListener.FocusChangeListener());
                mActionsView.setDefaultFocusHighlightEnabled(false);
            } else {
                view.setOnGenericMotionListener(LauncherMenuListener.getInstance());
                view.setOnKeyListener(LauncherMenuListener.getInstance());
                view.setOnFocusChangeListener(new LauncherMenuListener.FocusChangeListener());
                view.setDefaultFocusHighlightEnabled(false);
            }
        }
        if (mLauncher != null && mLauncher.getResources() != null) {
            // The spoken description is the visible label followed by a fixed string resource.
            mActionName.setContentDescription(mActionName.getText().toString()
                    + mLauncher.getResources().getString(2131820816));
        }
    }

    /**
     * 小卡片设置
     *
     * @param resId 图标
     */
    public void setRightExtIcon(int resId) {
        // This field is null until the first addDropActionView; after that it refers to the latest
        // entry's icon.
        if (mActionRightExtIcon == null) {
            return;
        }
        mActionRightExtIcon.setImageResource(resId);
    }

    /**
     * 小卡片设置
     *
     * @param drawable 图标
     */
    public void setRightExtIcon(@NonNull Drawable drawable) {
        if (mActionRightExtIcon == null) {
            return;
        }
        mActionRightExtIcon.setImageDrawable(drawable);
    }

    /**
     * 显示和隐藏
     *
     * @param isHide 显示和隐藏
     */
    public void hideOrShowRightExtIcon(boolean isHide) {
        if (mActionRightExtIcon == null) {
            return;
        }
        // Hiding uses GONE, so the hidden icon takes no space in the row.
        mActionRightExtIcon.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取最大的一行宽度
     *
     * @param context  上下文
     * @param cardText 输入值
     */
    public final void setPopupTextWidth(Context context, String cardText) {
        // Example: stored width 180 and measured 220 stores 220; measured 150 leaves 180. The
        // local variable has the same name as the static field, but it only reads and writes
        // through the static getter and setter.
        if (context == null || TextUtils.isEmpty(cardText)) {
            Logger.err("PopupContainerHeader ", "setPopupTextWidth context is null or cardText is empty.");
            return;
        }
        int mTextMaxWidth = PopupContainerHeader.getTextMaxWidth();
        int textWidth = ResUtils.getTextWidth(context, FONT_SIZE, cardText);
        mTextMaxWidth = Math.max(textWidth, mTextMaxWidth);
        PopupContainerHeader.setTextMaxWidth(mTextMaxWidth);
    }

    public final void handleOnClickEvent(DropActionCommand command) {
        if (command == null) {
            Logger.err("PopupContainerHeader ", "handleOnClickEvent, command is null");
            return;
        }
        // This stays true unless the widget delete-dialog branch or manual-stack action 26 clears
        // it; intercepted widget actions set it back to true.
        boolean isNeedFindAndRemoveBlankScreens = true;
        int action = command.getAction();
        String reportTitle = "";
        // The title reported is the label of the last entry added, not necessarily the tapped one.
        if (mActionName != null && mActionName.getText() != null) {
            reportTitle = mActionName.getText().toString();
        }
        // For a shortcut the action runs first; some shortcuts also report a removal event with
        // their package name, and the click report passes true only for action 9.
        if (mShortcutInfo != null) {
            command.doAction(mLauncher, mShortcutInfo);
            if (LauncherReporterUtils.isOneKeyLockOrContacts(mShortcutInfo)) {
                LauncherReporter.reportData(mLauncher, 876,
                        "{\"widgetDelete\":\"%s\"}", mShortcutInfo.getComponent().getPackageName());
                Logger.ii("PopupContainerHeader  widget delete. intent = " + mShortcutInfo.intent);
            }
            ProductivityReporter.reportClickAppMenu(mLauncher, mShortcutInfo, reportTitle,
                    action == 9);
        } else if (mWidgetInfo != null) {
            // Same plugin check as in handleClickAction; only when nothing intercepts do actions
            // 7, 13 and 29 open a confirmation dialog instead of running.
            boolean isIntercept = PluginManager.getUiOperate()
                    .flatMap(IPlugin.IUiOperate::getCardPopWindow)
                    .map(obj -> obj.onClickItem(command, mWidgetInfo))
                    .orElse(false);
            if (!isIntercept) {
                if (action == 7
                        || action == 13
                        || action == 29) {
                    PopupDeleteWidgetDialogHelper.createDialog(mLauncher, command, mWidgetInfo);
                    // 显示删除弹窗后，不需要查找空白屏。
                    isNeedFindAndRemoveBlankScreens = false;
                } else {
                    // 其他业务仍然需要查找空白屏。
                    isNeedFindAndRemoveBlankScreens = true;
                    command.doAction(mLauncher, mWidgetInfo);
                }
            } else {
                isNeedFindAndRemoveBlankScreens = true;
            }
            ProductivityReporter.reportClickAppMenu(mLauncher, mWidgetInfo, reportTitle, false);
        } else if (mFolderInfo != null) {
            // A folder or card set action is reported even when doActionForCardSet ignores the
            // action code.
            command.doAction(mLauncher, mFolderInfo);
            ProductivityReporter.reportClickAppMenu(mLauncher, mFolderInfo, reportTitle, false);
        } else if (mCardSetStackInfo != null) {
            doActionForCardSet(command);
            ProductivityReporter.reportClickAppMenu(mLauncher, mCardSetStackInfo, reportTitle, false);
        } else if (mManualStackInfo != null) {
            // For a manual stack, action 26 opens a removal dialog, and every other code runs
            // directly.
            if (action == 26) {
                ManualStackDialogHelper.createRemoveManualStackGroupDialog(mLauncher, command, mManualStackInfo);
                // 显示删除弹窗后，不需要查找空白屏。
                isNeedFindAndRemoveBlankScreens = false;
            } else {
                command.doAction(mLauncher, mManualStackInfo);
            }
        } else {
            Logger.info("PopupContainerHeader  mShortcutInfo is null and mWidgetInfo is null"
                    + "and mFolderInfo is null and mCardStackInfo is null and mCardSetStackInfo is null.");
        }
        // 删除等操作执行后，延时查找并移除 Workspace 上的空白屏
        if (isNeedFindAndRemoveBlankScreens) {
            // Example: folder action 8 schedules a sweep; widget action 7 that opens the dialog
            // does not; the same action intercepted by a plugin does. Card set actions 13 and 29
            // also schedule one, because the flag stays true there.
            switch (action) {
                case 2:
                case 7:
                case 8:
                case 13:
                case 29:
                case 26:
                    findAndRemoveBlankScreens(mLauncher);
                    break;
                default:
                    break;
            }
        }
        // The close step also runs when no target was bound and nothing happened.
        if (YOYOCardPopWindowHelper.getInstance().isOpen()) {
            YOYOCardPopWindowHelper.getInstance().handleClosePopupWindow(true, action);
        } else {
            mLauncher.closeShortcutsContainer(true);
        }
    }

    public final void doActionForCardSet(DropActionCommand command) {
        if (mCardSetStackInfo == null || command == null) {
            Logger.err("PopupContainerHeader  RS mCardSetInfo or command is null. ");
            return;
        }

        // Actions 13 and 29 open the delete dialog for the stack's host widget; action 18 runs on
        // that widget only when it and mLauncher exist; any other code does nothing.
        if (command.getAction() == 13) {
            PopupDeleteWidgetDialogHelper.createDialog(mLauncher, command, mCardSetStackInfo.getHostWidgetInfo());
        } else if (command.getAction() == 18) {
            LauncherAppWidgetInfo widgetInfo = mCardSetStackInfo.getHostWidgetInfo();
            if (widgetInfo != null && mLauncher != null) {
                command.doAction(mLauncher, widgetInfo);
            }
        } else if (command.getAction() == 29) {
            PopupDeleteWidgetDialogHelper.createDialog(mLauncher, command, mCardSetStackInfo.getHostWidgetInfo());
        }
    }

    /**
     * 设置权重
     */
    public void setWeight() {
        if (mActionsView == null) {
            Logger.info("PopupContainerHeader  mActionsView is null.");
            return;
        }
        int viewCount = mActionsView.getChildCount();
        // A lone child keeps its params; with two or more, each gets weight 1 so they share the
        // extra space equally along the container's orientation.
        if (viewCount > 1) {
            for (int i = 0; i < viewCount; i++) {
                // The cast holds because every child was added to a LinearLayout and so carries
                // its params.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mActionsView.getChildAt(i)
                        .getLayoutParams();
                layoutParams.weight = 1;
            }
        }
    }

    /**
     * 初始化View
     *
     * @param command 命令
     */
    public final void initActionView(IDropActionCommand command) {
        // -1 marks an icon or name as not set; those are left at the layout's defaults.
        int viewName = -1;
        int viewIcon = -1;
        int action = command.getAction();
        int colorId = -1;
        Drawable drawable = null;
        // Actions 30 and 0 are settled first; all others start from a fallback pair that actions
        // 1, 22 and 29 keep, while unlisted codes clear both.
        if (action == 30) {
            viewIcon = 2131231663;
            viewName = 2131821653;
        } else if (action == 0) {
            viewIcon = 2131231662;
            viewName = 2131821645;
        } else {
            viewIcon = 2131231650;
            viewName = 2131820977;
            // Icons are shared: 2, 7, 8 and 9 share an icon and name, while 11 and the 13/26 pair
            // reuse that icon with their own names.
            if (action == 2 || action == 7 || action == 8 || action == 9) {
                viewIcon = 2131231659;
                viewName = 2131821253;
            } else if (action == 3) {
                viewIcon = 2131231647;
                viewName = 2131820902;
            } else if (action == 4) {
                viewIcon = 2131231648;
                viewName = 2131820904;
            } else if (action == 5) {
                viewIcon = 2131231657;
                viewName = 2131821414;
            } else if (action == 6) {
                viewIcon = 2131231660;
                viewName = 2131821036;
            } else if (action == 10) {
                viewIcon = 2131231631;
                viewName = 2131821483;
            } else if (action == 11) {
                viewIcon = 2131231659;
                viewName = 2131821246;
            } else if (action == 13 || action == 26) {
                viewIcon = 2131231659;
                viewName = 2131821254;
            } else if (action == 12) {
                viewIcon = 2131231661;
                viewName = 2131821255;
            } else if (action == 15) {
                viewIcon = 2131231537;
                viewName = 2131820833;
            } else if (action == 16) {
                viewIcon = 2131231538;
                viewName = 2131821107;
            } else if (action == 25) {
                viewIcon = 2131231538;
                viewName = 2131821652;
            } else if (action == 17) {
                viewIcon = 2131231536;
                viewName = 2131821579;
            } else if (action == 18) {
                viewIcon = 2131231535;
                viewName = 2131820759;
            } else if (action == 14) {
                viewIcon = 2131231655;
                viewName = 2131821240;
            } else if (action == 20) {
                // Action 20 tints a back SVG with the secondary colour; when it loads, the
                // drawable replaces the resource icon.
                viewIcon = com.hihonor.uikit.hnbubble.R.drawable.icsvg_public_back;
                viewName = 2131821238;
                colorId = getResources().getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_secondary);
                Optional<Drawable> backDrawable = ViewUtils.getSVGDrawable(mLauncher,
                        com.hihonor.uikit.hnbubble.R.drawable.icsvg_public_back, colorId);
                if (backDrawable.isPresent()) {
                    drawable = backDrawable.get();
                    viewIcon = -1;
                }
            } else if (action == 21) {
                // Action 21 shows the right-side icon and uses a tinted settings SVG, falling back
                // to the untinted resource when loading fails.
                viewName = 2131821239;
                viewIcon = -1;
                colorId = getResources().getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_secondary);
                Optional<Drawable> settingDrawable = ViewUtils.getSVGDrawable(mLauncher,
                        com.hihonor.uikit.hwcardview.R.drawable.icsvg_public_settings, colorId);
                hideOrShowRightExtIcon(false);
                setRightExtIcon(2131231702);
                if (settingDrawable.isPresent()) {
                    drawable = settingDrawable.get();
                    viewIcon = -1;
                } else {
                    viewIcon = com.hihonor.uikit.hwcardview.R.drawable.icsvg_public_settings;
                }
            } else if (action == 27) {
                viewIcon = 2131231537;
                viewName = 2131820764;
            } else if (action == 28) {
                viewIcon = 2131231538;
                viewName = 2131820756;
            } else if (action != 1 && action != 22 && action != 29) {
                // 未知操作不设置默认图标和名称
                viewIcon = -1;
                viewName = -1;
            }
        }

        // The resource icon is set first, so a tinted drawable set below replaces it; only actions
        // 20 and 21 set both colorId and drawable.
        if (viewIcon != -1) {
            mActionIcon.setImageResource(viewIcon);
        }

        if (colorId != -1 && drawable != null) {
            mActionIcon.setImageDrawable(drawable);
        }

        if (viewName != -1) {
            String actionName = getResources().getString(viewName);
            mActionName.setText(actionName);
        }

        final int curAction = action;
        // A card pop window plugin, if present, gets the final say and may change the icon and
        // label set above.
        PluginManager.getUiOperate()
                .flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .ifPresent(
                        new Consumer<IPlugin.ICardPopWindow>() {
                            @Override
                            public void accept(IPlugin.ICardPopWindow plugin) {
                                plugin.setDropViewContent(curAction, PopupContainerHeader.this, mActionIcon,
                                        mActionName);
                            }
                        });
    }

    /**
     * 获取操作名称视图
     * @return 操作名称视图
     */
    public HwTextView getActionName() {
        return mActionName;
    }

    /**
     * 根据索引 获取 Action 子 View
     * @param index 索引
     * @return Action 子 View
     */
    public View getActionsViewByIndex(int index) {
        // Indices outside 0 to childCount-1 return null instead of throwing.
        if (index < 0 || index >= mActionsView.getChildCount()) {
            return null;
        }
        return mActionsView.getChildAt(index);
    }

    public static void findAndRemoveBlankScreens(final Launcher launcher) {
        if (launcher == null) {
            return;
        }

        // The sweep runs once, 1000 ms later, on the launcher's handler; the workspace is fetched
        // when it runs, not when it is posted.
        long delay = 1000L; // 延时后再查找空白屏

        launcher.getHandler().postDelayed(() -> {
            if (launcher == null) {
                return;
            }
            GridPagedWorkspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                workspace.findAndRemoveBlankScreens();
            }
        }, delay);
    }

    public LinearLayout getActionsView() {
        return mActionsView;
    }

    public void setActionView(int viewId) {
        // Children added earlier stay in the old container; later addDropActionView calls and
        // lookups use the new one.
        mActionsView = (LinearLayout)findViewById(viewId);
    }

    public void bindManualStack(ManualStackInfo info) {
        // Binds the manual stack that handleOnClickEvent reaches only when no earlier target in
        // its order is bound.
        mManualStackInfo = info;
    }
}
