/*
 * Popup with a single text entry that spans the screen width and reports taps to an
 * ISelectAllListenner. Through the BasePopupWindow overrides, initView binds tvValue with
 * ButterKnife, onCreate sizes the window from the activity's display and makes the background
 * transparent, and onViewCreated applies any stored value and the click handler. setValue stores
 * the text and also writes it to the view.
 */
package com.cyretro.amis.screen.chat.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyretro.amis.screen.chat.base.BasePopupWindow;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.listener.ISelectAllListenner;

import vn.com.cyretro.ml.amis.R;

public class SingleRightPopupWindow extends BasePopupWindow {

    public SingleRightPopupWindow(Context context) {
        super(context);
    }

    @BindView(R.id.tvValue)
    public TextView tvValue;
    /**
     * Kept so that text set before the view is bound can still be applied in onViewCreated.
     */
    public String value;
    private ISelectAllListenner iSelectAllListenner;

    @Override
    public void initView(View contentView) {
        try {
            ButterKnife.bind(this, contentView);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public int getLayout() {
        return com.cyretro.amis.R.layout.popup_single_right_view;
    }

    @Override
    public void onCreate() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.setWidth(dm.widthPixels);
            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void onViewCreated(View view) {
        try {
            if (value != null) {
                tvValue.setText(value);
            }
            tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called without a null check, so setiSelectAllListenner must
                    // be called before the user can tap.
                    iSelectAllListenner.onSelectAllListener();
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public void setValue(String value) {
        try {
            this.value = value;
            // If tvValue is not yet bound this throws and is handled, and the stored value can
            // still reach the view in onViewCreated.
            tvValue.setText(value);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public void setiSelectAllListenner(ISelectAllListenner iSelectAllListenner) {
        this.iSelectAllListenner = iSelectAllListenner;
    }

    @Override
    public void onClick(View view) {

    }
}
