/*
 * Search bar with a back area, a SearchEditText field and a search button, inflated from
 * R.layout.action_bar_search. Every edit of the field is forwarded to onTextChanged. Tapping the
 * button or pressing Enter runs triggerSearch, which shakes the field when it is empty and
 * otherwise passes the text to onItemClicked. Taps on the back area go to onBackClicked.
 */
package com.norrelor.cuiyuan.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;

/**
 * 搜索结果ActionBar
 */

public class SearchActionBar extends LinearLayout {
    private Context mContext;

    private LinearLayout llLeft;

    private TextView tvBack;

    private SearchEditText etSearch;
    private TextView tvSearch;

    private OnItemClickListener mOnItemClickListener;

    private int searchType = 0;

    /**
     * Loaded once in initData and replayed on the field each time an empty search is attempted.
     */
    private Animation shake;

    public SearchActionBar(Context context) {
        super(context);
        initView(context);
    }

    public SearchActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.action_bar_search, this);

        llLeft = (LinearLayout) findViewById(R.id.llLeft);
        tvBack = (TextView) findViewById(R.id.tvBack);
        etSearch = (SearchEditText) findViewById(R.id.etSearch);
        tvSearch = (TextView) findViewById(R.id.tvSearch);

        initData();
        initEvent();
    }

    private void initData() {
        shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
    }

    private void initEvent() {
        llLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onBackClicked();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mOnItemClickListener != null) {
                    // Fires on every change, including ones made by setSearchText, and passes the
                    // whole current text rather than just the changed range.
                    mOnItemClickListener.onTextChanged(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerSearch();
            }
        });

        etSearch.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // only react to the key press, not to its release as well
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    triggerSearch();
                }
                // Returning false lets the field go on handling the key normally after the search
                // has been triggered.
                return false;
            }
        });
    }

    /**
     * The button and the Enter key share this path, so both apply the same empty check. Example:
     * "" shakes the field and sends no callback, while "ab" calls onItemClicked("ab"). Text of
     * only spaces counts as non-empty, because isEmpty does not trim.
     */
    private void triggerSearch() {
        String searchText = etSearch.getText().toString();

        if (TextUtils.isEmpty(searchText)) {
            etSearch.startAnimation(shake);
            return;
        }

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClicked(searchText);
        }
    }

    public void setSearchText(String text) {
        // Goes through the text watcher, so the listener also gets onTextChanged with the new
        // text.
        etSearch.setText(text);
    }

    public String getSearchText() {
        return etSearch.getText().toString();
    }

    public void setSearchHint(String hint) {
        etSearch.setHint(hint);
    }

    public String getSearchHint() {
        return etSearch.getHint().toString();
    }

    public void showSearchButton() {
        tvSearch.setVisibility(View.VISIBLE);
    }

    public void hideSearchButton() {
        tvSearch.setVisibility(View.GONE);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * onItemClicked carries a submitted, non-empty query, and onTextChanged carries every
     * intermediate edit, even an empty one.
     */
    public static interface OnItemClickListener {
        void onItemClicked(String searchText);

        void onTextChanged(String searchText);

        void onBackClicked();
    }
}
