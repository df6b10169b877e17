package com.cyretro.amis.screen.main.assistant;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.common.MISACommon;

/**
 * A ProgressDialog that uses a custom layout with two states, a progress spinner or a done icon
 * with a message. The five-argument constructor configures the window, shows the dialog at once
 * and picks the state from the message. setMessage switches to the done state with an animation.
 * showDoneStatus does that with a fixed text, then one second later cancels the dialog and calls
 * DoneListener.
 */
public class ProgressHUD extends ProgressDialog {
    private DoneListener doneListener;
    /**
     * Set only by the five-argument constructor; setMessage uses it to load the done animation.
     */
    private Context mContext;

    public interface DoneListener {
        void onDone();
    }

    public DoneListener getDoneListener() {
        return doneListener;
    }

    public void setDoneListener(DoneListener doneListener) {
        this.doneListener = doneListener;
    }

    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Replaces ProgressDialog's own message handling. A null or empty message is ignored. Any
     * other message hides the spinner, shows and animates the done icon, and sets the text in the
     * custom layout, so that layout must already be in place.
     */
    @Override
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_done);
            findViewById(vn.com.cyretro.ml.amis.R.id.ivDone).setVisibility(View.VISIBLE);
            findViewById(vn.com.cyretro.ml.amis.R.id.rlProgress).setVisibility(View.GONE);
            findViewById(vn.com.cyretro.ml.amis.R.id.ivDone).startAnimation(animation);
            TextView txt = this.findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public ProgressHUD(Context context, CharSequence message, boolean indeterminate,
                       boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context);
        try {
            mContext = context;
            // The background is transparent, with no title, centered, and the screen behind is
            // dimmed to 0.2.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(cancelable);
            setOnCancelListener(cancelListener);
            getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0.2f;
            getWindow().setAttributes(lp);
            // The same cancelable flag controls both back-button cancelling and cancelling by a
            // touch outside the dialog.
            setCanceledOnTouchOutside(cancelable);
            setCancelable(cancelable);
            // The dialog is shown inside the constructor before the custom layout is set; the
            // lookups below find views from that layout.
            show();
            setContentView(R.layout.progress_dialog);
            // A non-empty message opens directly in the done state without the animation; a null
            // or empty message shows the spinner.
            if (message != null && message.length() != 0) {
                findViewById(vn.com.cyretro.ml.amis.R.id.rlProgress).setVisibility(View.GONE);
                findViewById(vn.com.cyretro.ml.amis.R.id.ivDone).setVisibility(View.VISIBLE);
                TextView txt = (TextView) findViewById(R.id.message);
                txt.setText(message);
            } else {
                findViewById(vn.com.cyretro.ml.amis.R.id.rlProgress).setVisibility(View.VISIBLE);
                findViewById(vn.com.cyretro.ml.amis.R.id.ivDone).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }


    public void showDoneStatus() {
        try {
            // A fixed success text goes through setMessage, which switches to the done state and
            // plays the animation.
            setMessage("Th\u00e0nh c\u00f4ng");
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the dialog was already closed within the one-second delay, neither
                        // cancel nor the listener runs. cancel also fires the OnCancelListener
                        // given to the constructor, before onDone.
                        if (isShowing()) {
                            ProgressHUD.this.cancel();
                            if (doneListener != null) {
                                doneListener.onDone();
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            }, 1000);

        } catch (Exception e) {
            MISACommon.handleException(e);
        }

    }
}
