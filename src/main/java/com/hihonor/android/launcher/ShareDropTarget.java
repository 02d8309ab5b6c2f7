package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.model.DropActionCommand;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;

/**
 * The "share" target of the drop target bar: an app dropped on it is shared (its package is sent
 * through the share sheet) and goes back to where it was.
 */
public class ShareDropTarget extends ButtonDropTarget {
    private static final String TAG = "ShareDropTarget ";

    private static final int TYPE_SHARE = 0;

    private final ImageView mImageView;

    private final TextView mTextView;

    public ShareDropTarget(Context context) {
        super(context, null);
        setOrientation(VERTICAL);
        mHoverColor = getResources().getColor(R.color.hover_view_015a, null);
        mImageView = new ImageView(context);
        mImageView.setImageResource(R.drawable.popup_container_header_03ae);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setText(R.string.drop_action_command_044d);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    private boolean isShareable(DragSource source, Object dragInfo) {
        if (!(dragInfo instanceof ShortcutInfo)) {
            return false;
        }
        ShortcutInfo info = (ShortcutInfo) dragInfo;
        // only an installed app has a package to share
        return source != null && info.getItemType() == 0 && info.getTargetComponent() != null;
    }

    @Override
    public void onDragStart(DropTarget.DragObject dragObject, DragOptions options) {
        if (mLauncher == null || dragObject == null) {
            return;
        }
        mIsActive = isShareable(dragObject.dragSource, dragObject.dragInfo);
        setVisibility(mIsActive ? VISIBLE : GONE);
        // The word follows the wallpaper as the delete target's beside it does; white on edit mode's dark bar.
        mTextView.setTextColor(WallpaperResolver.isTextBlack() ? Color.BLACK : Color.WHITE);
    }

    @Override
    public void onDragEnd() {
        mIsActive = false;
    }

    /**
     * Shares the dropped app. The drop itself is refused, so the app goes back to where it was.
     *
     * @param dragObject the drag
     * @return false
     */
    @Override
    public boolean acceptDrop(DropTarget.DragObject dragObject) {
        if (mIsActive && dragObject.dragInfo instanceof ShortcutInfo) {
            Logger.info(TAG + "share " + ((ShortcutInfo) dragObject.dragInfo).getTargetPackage());
            new DropActionCommand.ShareCommand().doAction(mLauncher, (ShortcutInfo) dragObject.dragInfo);
        }
        return false;
    }

    @Override
    public int getDropTargetType() {
        return TYPE_SHARE;
    }
}
