package com.cyretro.amis.screen.chat.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the chat module's popups: the content comes from getLayout(); initView binds it, then
 * onCreate sizes the window and onViewCreated fills the views. Taps go to onClick.
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {
    protected Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(getLayout(), null, false);
        setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(true);
        initView(contentView);
        onCreate();
        onViewCreated(contentView);
    }

    public abstract int getLayout();

    public abstract void initView(View contentView);

    public abstract void onCreate();

    public abstract void onViewCreated(View view);
}
