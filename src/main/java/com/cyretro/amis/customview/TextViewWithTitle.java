package com.cyretro.amis.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyretro.amis.R;

/**
 * A form row: a title (with a red star when the field is required), the chosen value below it and
 * an arrow that says the row opens a chooser ("Choose" shows while no value is). XML: app:twtTitle, app:twtShowRedStar.
 */
public class TextViewWithTitle extends LinearLayout {
    private final TextView tvTitle;
    private final TextView tvRedStar;
    private final TextView tvContent;
    private final ImageView ivNavigate;

    public TextViewWithTitle(Context context) {
        this(context, null);
    }

    public TextViewWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_text_view_with_title, this, true);
        tvTitle = findViewById(R.id.tvTitleWithTitle);
        tvRedStar = findViewById(R.id.tvRedStarWithTitle);
        tvContent = findViewById(R.id.tvContentWithTitle);
        ivNavigate = findViewById(R.id.ivNavigateWithTitle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewWithTitle);
            setTitle(a.getString(R.styleable.TextViewWithTitle_twtTitle));
            showRedStar(a.getBoolean(R.styleable.TextViewWithTitle_twtShowRedStar, false));
            a.recycle();
        } else {
            showRedStar(false);
        }
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /** Shows the value; null or empty shows nothing. */
    public void setContent(CharSequence content) {
        tvContent.setText(content == null ? "" : content);
    }

    /** The value shown, "" when none. */
    public String getContent() {
        return tvContent.getText().toString();
    }

    public void showRedStar(boolean isShow) {
        tvRedStar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /** The arrow and, while the row is empty, its "Choose" hint: a row that opens no chooser shows neither. */
    public void setIconNavigateVisible(boolean isVisible) {
        ivNavigate.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        tvContent.setHint(isVisible ? getContext().getString(R.string.tk2_choose) : null);
    }
}
