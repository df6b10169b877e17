package com.cyretro.amis.customview.searchview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyretro.amis.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Search box: a search icon, the text field, a clear button (shown while there is text) and a
 * cancel label. The text-change consumer gets the text once typing pauses for the search delay.
 */
public class SearchView extends LinearLayout {
    private final EditText etSearch;
    private final ImageView ivClear;
    private final ImageView ivSearchIcon;
    private final TextView tvCancel;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeSearchDelay = 300;
    private Function1<String, Unit> onTextChangeConsumer;
    private Function0<Unit> clearConsumer;
    private Function1<String, Unit> onSearchConsumer;
    private Function0<Unit> onCancelConsumer;
    private final Runnable searchRunnable = () -> {
        // a search still waiting when its screen has closed (a row picked meanwhile) is dropped
        if (onTextChangeConsumer != null && isAttachedToWindow()) {
            onTextChangeConsumer.invoke(getQuery());
        }
    };

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true);
        etSearch = findViewById(R.id.etSearch);
        ivClear = findViewById(R.id.ivClear);
        ivSearchIcon = findViewById(R.id.ivSearchIcon);
        tvCancel = findViewById(R.id.tvCancel);
        ivClear.setVisibility(View.GONE);
        ivClear.setOnClickListener(v -> {
            etSearch.setText("");
            if (clearConsumer != null) {
                clearConsumer.invoke();
            }
        });
        tvCancel.setOnClickListener(v -> {
            etSearch.setText("");
            if (onCancelConsumer != null) {
                onCancelConsumer.invoke();
            }
        });
        // The keyboard's search key hands the query over at once.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && onSearchConsumer != null) {
                onSearchConsumer.invoke(getQuery());
                return true;
            }
            return false;
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, timeSearchDelay);
            }
        });
    }

    public EditText getEtSearch() {
        return etSearch;
    }

    public ImageView getIvClear() {
        return ivClear;
    }

    public ImageView getIvSearchIcon() {
        return ivSearchIcon;
    }

    public TextView getTvCancel() {
        return tvCancel;
    }

    /** The text typed, trimmed. */
    public String getQuery() {
        return etSearch.getText().toString().trim();
    }

    /**
     * Look of the search box inside a choose form: the cancel word is not used there, the clear
     * icon does the same.
     */
    public void setStyleInChooseForm(Context context) {
        tvCancel.setVisibility(View.GONE);
    }

    /** Look of the search box on a coloured toolbar: a white box. */
    public void setStyleWhite(Context context) {
        setBackgroundColor(context.getResources().getColor(R.color.white, context.getTheme()));
    }

    public void setHint(int resId) {
        etSearch.setHint(resId);
    }

    public void setHint(String hint) {
        etSearch.setHint(hint);
    }

    public void setTimeSearchDelay(long timeSearchDelay) {
        this.timeSearchDelay = timeSearchDelay;
    }

    public void setOnTextChangeConsumer(Function1<String, Unit> onTextChangeConsumer) {
        this.onTextChangeConsumer = onTextChangeConsumer;
    }

    public void setOnSearchConsumer(Function1<String, Unit> onSearchConsumer) {
        this.onSearchConsumer = onSearchConsumer;
    }

    public void setClearConsumer(Function0<Unit> clearConsumer) {
        this.clearConsumer = clearConsumer;
    }

    /** Whether the Cancel button shows beside the field. */
    public boolean getVisibleCancelButton() {
        return tvCancel.getVisibility() == View.VISIBLE;
    }

    public void setVisibleCancelButton(boolean visible) {
        tvCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Runs after Cancel has emptied the field. */
    public Function0<Unit> getOnCancelConsumer() {
        return onCancelConsumer;
    }

    public void setOnCancelConsumer(Function0<Unit> onCancelConsumer) {
        this.onCancelConsumer = onCancelConsumer;
    }
}
