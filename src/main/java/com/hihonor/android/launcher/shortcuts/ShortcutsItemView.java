/*
 * Deep shortcut rows inside a launcher popup: the rows are added with dividers, their icons are
 * scaled in or out when the popup opens or closes, and a long press on an icon turns it into a
 * workspace drag. The touch listener keeps mIconLastTouchPos current, and onLongClick reads it to
 * place the dragged icon under the finger. mDeepShortcutViews gathers the rows added as SHORTCUT
 * items. getDeepShortcutViews can reverse that shared list in place.
 */
package com.hihonor.android.launcher.shortcuts;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.anim.PropertyListBuilder;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.popup.PopupItemView;
import com.hihonor.android.launcher.popup.PopupPopulator;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecommedUtils;
import com.hihonor.android.launcher.yoyo.dialog.YOYOCardPopWindowHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortcutsItemView extends PopupItemView implements View.OnLongClickListener, View.OnTouchListener {
    /**
     * Drag offset passed to beginDragShared. It is recomputed on every long press that reaches the
     * drag.
     */
    public final Point mIconShift = new Point();
    /**
     * Last DOWN or MOVE position, in the coordinates of the view that received the event.
     */
    public final Point mIconLastTouchPos = new Point();

    /**
     * Holds only views added with type SHORTCUT, in the order they were added.
     */
    public final List<DeepShortcutView> mDeepShortcutViews = new ArrayList<>(8);

    public LinearLayout mShortcutsLayout;

    public Launcher mLauncher;

    public ShortcutsItemView(Context context) {
        this(context, null, 0);
    }

    public ShortcutsItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ShortcutsItemView(Context context, AttributeSet attributeSet, int future) {
        super(context, attributeSet, future);
        mLauncher = Launcher.getLauncher(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Must run before addShortcutView, the animation methods or the getters, because all of
        // them dereference mShortcutsLayout.
        mShortcutsLayout = (LinearLayout) findViewById(R.id.shortcuts_layout);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Only records the point. Returning false lets the same events go on to click and
            // long-press detection.
            mIconLastTouchPos.set((int) ev.getX(), (int) ev.getY());
        }
        return false;
    }

    @Override
    public boolean onLongClick(final View view) {
        // A drag can start only from a view whose parent is a DeepShortcutView and whose tag is a
        // ShortcutInfo. Every path through this method returns false.
        if (!(view.getParent() instanceof DeepShortcutView) || !(view.getTag() instanceof ShortcutInfo)) {
            return false;
        }
        if (!mLauncher.isDraggingEnabled()) {
            return false;
        }
        // Return early if an item is already being dragged.
        if (mLauncher.getDragController().isDragging()) {
            return false;
        }

        final DeepShortcutView deepShortcutView = (DeepShortcutView) view.getParent();
        // Runs before the plugin check, and is undone when the plugin takes the long press and
        // no drag starts.
        deepShortcutView.setWillDrawIcon(false);
        if (YOYORecommedUtils.isClickYOYOApp(deepShortcutView.getBubbleText())) {
            boolean handled =
                    PluginManager.getAction()
                            .map(action -> action.onPrepareLongClicked(deepShortcutView.getFinalInfo(), deepShortcutView))
                            .orElse(false);
            if (handled) {
                deepShortcutView.setWillDrawIcon(true);
                return false;
            }
        }
        // The icon is centred horizontally on the touch and its bottom edge is put at the touch.
        // For example, a touch at (60, 40) on a row measured 200 by 120 gives a shift of (60 -
        // 100, 40 - 120) = (-40, -80).
        mIconShift.x = mIconLastTouchPos.x - deepShortcutView.getMeasuredWidth() / 2;
        mIconShift.y = mIconLastTouchPos.y - deepShortcutView.getMeasuredHeight();

        // The workspace is told which item is being dragged before the shared drag begins. After
        // that the folder is closed and full screen is entered.
        mLauncher.getWorkspace().onDragStartedWithItem(deepShortcutView.getBubbleText());
        mLauncher.getWorkspace().beginDragShared(deepShortcutView.getBubbleText(), (PopupContainerWithArrow) getParent(),
                deepShortcutView.getFinalInfo(), new DragOptions(view), mIconShift);
        mLauncher.closeFolder();
        mLauncher.fullScreen(true);

        // Unlike the prepare hook above, this plugin call runs after the drag has already begun,
        // and its result is ignored.
        if (YOYORecommedUtils.isClickYOYOApp(deepShortcutView.getBubbleText())) {
            PluginManager.getAction().ifPresent(action -> action.onLongClicked(deepShortcutView.getFinalInfo(),
                    deepShortcutView));
        }
        // The container is closed and the long press is reported on every path that began a drag.
        YOYOCardPopWindowHelper.getInstance().closeShortcutsContainer(mLauncher, getParent());
        reportLongClickShortcut((ShortcutInfo) view.getTag());
        return false;
    }

    public final void reportLongClickShortcut(ShortcutInfo info) {
        // Event 1084 carries the intent's "shortcut_id" extra and the fixed scene "DEEPSHORTCUT".
        LauncherReporter.reportData(getContext(), 1084,
                "{\"shortcutid\":\"%s\", \"scene\":\"%s\"}",
                info.getIntent().getStringExtra("shortcut_id"),
                "DEEPSHORTCUT");
    }

    /**
     * Appends a shortcut view to the end of the shortcuts layout.
     *
     * @param v         the view to add
     * @param type      the popup item type of the view
     */
    public void addShortcutView(View v, PopupPopulator.Item type) {
        if (v == null) {
            return;
        }
        // An index of -1 makes ViewGroup.addView append the view at the end.
        addShortcutView(v, type, -1);
    }

    /**
     * If type is SHORTCUT, v must be a DeepShortcutView, or the cast throws. Unlike the
     * two-argument overload, this one does not check for null.
     */
    public final void addShortcutView(View v, PopupPopulator.Item type, int index) {
        if (type == PopupPopulator.Item.SHORTCUT) {
            mDeepShortcutViews.add((DeepShortcutView) v);
        }

        // setup divider
        if (mShortcutsLayout.getChildCount() > 0) {
            View lastView = mShortcutsLayout.getChildAt(mShortcutsLayout.getChildCount() - 1);
            if (lastView instanceof DeepShortcutView) {
                View dividerView = lastView.findViewById(R.id.divider);
                dividerView.setVisibility(View.VISIBLE);
            }
        }
        mShortcutsLayout.addView(v, index);
    }

    /**
     * Returns the deep shortcut views, reversing the stored order first when requested.
     *
     * @param invert      whether to reverse the list in place
     *
     * @return            List<DeepShortcutView>
     */
    public List<DeepShortcutView> getDeepShortcutViews(boolean invert) {
        // The reverse changes the stored list itself. Two calls with true therefore restore the
        // original order, and every caller sees the same list.
        if (invert) {
            Collections.reverse(mDeepShortcutViews);
        }
        return mDeepShortcutViews;
    }

    @Override
    public Animator createOpenAnimation(boolean reducedMotion, boolean animate) {
        AnimatorSet anim = LauncherAnimUtils.createAnimatorSet();
        // Each play() call without with() or after() joins the set unordered, so the parent
        // animation and every icon scale start together.
        anim.play(super.createOpenAnimation(reducedMotion, animate));

        int childCount = mShortcutsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (mShortcutsLayout.getChildAt(i) instanceof DeepShortcutView) {
                View view = ((DeepShortcutView) mShortcutsLayout.getChildAt(i)).getIconView();
                // Icons are snapped to scale 0 so they grow from nothing. Children that are not
                // DeepShortcutView are skipped.
                view.setScaleX(0);
                view.setScaleY(0);
                anim.play(LauncherAnimUtils.ofPropertyValuesHolder(view,
                        new PropertyListBuilder().scale(1).build()));
            }
        }
        return anim;
    }

    @Override
    public Animator createCloseAnimation(boolean reducedMotion, boolean isAnimated, long duration) {
        AnimatorSet anim = LauncherAnimUtils.createAnimatorSet();
        anim.play(super.createCloseAnimation(reducedMotion, isAnimated, duration));

        int childCount = mShortcutsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (mShortcutsLayout.getChildAt(i) instanceof DeepShortcutView) {
                View view = ((DeepShortcutView) mShortcutsLayout.getChildAt(i)).getIconView();
                // Scale is reset to 1 first, so the close animation always shrinks each icon from
                // full size, even if the open animation did not finish.
                view.setScaleX(1);
                view.setScaleY(1);
                anim.play(LauncherAnimUtils.ofPropertyValuesHolder(view,
                        new PropertyListBuilder().scale(0).build()));
            }
        }
        return anim;
    }

    /**
     * getShortcutsLayout
     *
     * @return       LinearLayout
     */
    public LinearLayout getShortcutsLayout() {
        return mShortcutsLayout;
    }

    /**
     * Description : Get the TextView of deep shortcuts.
     *
     * @param index : deep shortcuts index.
     * @return deep shortcuts TextView.
     */
    public View getDeepShortcutTextView(int index) {
        // The index counts every child of the layout, not just the entries in mDeepShortcutViews.
        // A child that is not a shortcut gives null.
        if (index < 0 || index >= mShortcutsLayout.getChildCount()) {
            return null;
        }
        if (mShortcutsLayout.getChildAt(index) instanceof DeepShortcutView) {
            return ((DeepShortcutView) mShortcutsLayout.getChildAt(index)).getBubbleText();
        }
        return null;
    }
}
