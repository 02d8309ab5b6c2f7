/*
 * Horizontal item list that installs a custom accessibility delegate when it is constructed. That
 * delegate hands out item delegates which fill in node info only for hosts whose layout params are
 * RecyclerView.LayoutParams, so any other host gets no item accessibility info from it. Each
 * constructor chains to the three-argument one, so the delegate is set on every construction path.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * 水平item列表
 *
 */
public class ClassicWidgetFragmentHorizontalItemRecyclerView extends HwRecyclerView {
    public ClassicWidgetFragmentHorizontalItemRecyclerView(@NonNull Context context) {
        // Passes a null attribute set on to the next constructor.
        this(context, null);
    }

    public ClassicWidgetFragmentHorizontalItemRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Default style attribute 0 goes to the constructor that installs the delegate.
        this(context, attrs, 0);
    }

    public ClassicWidgetFragmentHorizontalItemRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set in the constructor so the delegate is in place before the first accessibility query.
        setAccessibilityDelegateCompat(new ItemRecyclerViewAccessibilityDelegate(this));
    }

    /**
     * 提供只为RecyclerView子项初始化无障碍信息的item代理
     */
    public class ItemRecyclerViewAccessibilityDelegate
            extends com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView.HwRecyclerViewAccessibilityDelegate {
        public ItemRecyclerViewAccessibilityDelegate(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }

        @NonNull
        @Override
        public AccessibilityDelegateCompat getItemDelegate() {
            // Returns a new item delegate on each call, bound to this list delegate.
            return new ItemRecyclerViewItemDelegate(this);
        }
    }

    public class ItemRecyclerViewItemDelegate
            extends com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView.HwItemDelegate {
        public ItemRecyclerViewItemDelegate(@NonNull RecyclerViewAccessibilityDelegate recyclerViewDelegate) {
            super(recyclerViewDelegate);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            // The superclass runs only for non-null hosts laid out as RecyclerView children; for
            // any other host the info is left as passed in.
            if (host != null && host.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                super.onInitializeAccessibilityNodeInfo(host, info);
            }
        }
    }
}
