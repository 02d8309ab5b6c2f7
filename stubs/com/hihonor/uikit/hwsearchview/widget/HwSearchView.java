/*
 * Stand-in for the UI kit's HwSearchView (com.hihonor.uikit.hwsearchview.widget.HwSearchView): the
 * appcompat SearchView, with the kit's query field and a hook that lets variants fit a big start
 * title into the bar while it is measured.
 */
package com.hihonor.uikit.hwsearchview.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class HwSearchView extends SearchView {
    public HwSearchView(Context context) {
        this(context, null);
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.searchViewStyle);
    }

    public HwSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(withKitField(withBarTheme(context)), attrs, defStyleAttr);
        // The kit's bar starts with a back button; its users find it by id and set its action.
        HwImageView backButton = new HwImageView(getContext());
        backButton.setId(com.hihonor.uikit.hwsearchview.R.id.hwsearchview_back_button);
        backButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        addView(backButton, 0, new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        // The kit's bar and its search icon carry the kit's ids; its users find them by those.
        findViewById(androidx.appcompat.R.id.search_bar)
                .setId(com.hihonor.uikit.hwsearchview.R.id.hwsearchview_search_bar);
        findViewById(androidx.appcompat.R.id.search_mag_icon)
                .setId(com.hihonor.uikit.hwsearchview.R.id.hwsearchview_search_src_icon);
    }

    /**
     * The kit's bar brings its own theme: in a window whose theme lacks the appcompat search-bar
     * attributes (the launcher's platform themes), the bar is built in the appcompat light theme.
     */
    private static Context withBarTheme(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.searchViewStyle, value, true)) {
            return context;
        }
        return new ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    /**
     * The kit's bar has its own query field: where the appcompat bar's layout names its field, the
     * kit's HwSearchAutoComplete is made.
     */
    private static Context withKitField(Context context) {
        return new ContextWrapper(context) {
            private LayoutInflater mInflater;

            @Override
            public Object getSystemService(String name) {
                if (!Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
                    return super.getSystemService(name);
                }
                if (mInflater == null) {
                    mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
                    if (mInflater.getFactory() == null) {
                        mInflater.setFactory2(new LayoutInflater.Factory2() {
                            @Override
                            public View onCreateView(View parent, String tag, Context viewContext, AttributeSet attrs) {
                                return onCreateView(tag, viewContext, attrs);
                            }

                            @Override
                            public View onCreateView(String tag, Context viewContext, AttributeSet attrs) {
                                return SearchView.SearchAutoComplete.class.getName().equals(tag)
                                        ? new HwSearchAutoComplete(viewContext, attrs) : null;
                            }
                        });
                    }
                }
                return mInflater;
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        handleBigTitleMode(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Called before each measure pass with the bar's measure specs. The base bar shows no start
     * title, so it leaves its children as they are; variants that show one size it here.
     */
    public void handleBigTitleMode(int widthMeasureSpec, int heightMeasureSpec) {
    }

    /**
     * The query text field of the kit's search bar (its layout's search_src_text).
     */
    public static class HwSearchAutoComplete extends SearchView.SearchAutoComplete {
        public HwSearchAutoComplete(Context context) {
            this(context, null);
        }

        public HwSearchAutoComplete(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public HwSearchAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
    }
}
