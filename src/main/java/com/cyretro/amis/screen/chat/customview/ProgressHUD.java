/*
 * Progress dialog with a custom layout that shows either a spinner area or a done icon with a
 * message. The five-argument constructor configures the window, shows the dialog and sets the
 * layout in one step. setMessage later switches to the animated done state. showDoneStatus sets a
 * fixed message, then after one second cancels the dialog and notifies the DoneListener. Views are
 * looked up by id on each call, so these methods depend on the layout set by that constructor.
 */
package com.cyretro.amis.screen.chat.customview;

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

public class ProgressHUD extends ProgressDialog {
	/**
	 * Set only by the five-argument constructor; setMessage loads its animation with it.
	 */
	private Context mContext;
	public interface DoneListener{
		void onDone();
	}
 private DoneListener doneListener;

	public DoneListener getDoneListener() {
		return doneListener;
	}

	public void setDoneListener(DoneListener doneListener) {
		this.doneListener = doneListener;
	}
	
	public ProgressHUD(Context context){
		super(context);
	}
	@Override
	public void setMessage(CharSequence message) {
		// Null or empty messages are ignored, leaving the dialog in its current state.
		if (message != null && message.length() > 0) {
			Animation animShow = AnimationUtils.loadAnimation(mContext, R.anim.anim_done);
			findViewById(vn.com.cyretro.ml.amis.R.id.ivDone).setVisibility(View.VISIBLE);
			findViewById(vn.com.cyretro.ml.amis.R.id.rlProgress).setVisibility(View.GONE);
			findViewById(vn.com.cyretro.ml.amis.R.id.ivDone).startAnimation(animShow);
			TextView txt = (TextView) findViewById(R.id.message);
			txt.setText(message);
			txt.invalidate();
		}
	}
	public void showDoneStatus(){
		try{
			setMessage("Thành công");
			// The no-argument Handler uses the calling thread's looper, so showDoneStatus must be
			// called from a thread that has one, normally the main thread.
			new  Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try{
						// Skips the cancel and the callback if the dialog was already closed
						// during the delay, so onDone fires only when this path closes it.
						if(isShowing()){
							cancel();
							if(doneListener!=null){
								doneListener.onDone();
							}
						}
					}catch(Exception e){
						MISACommon.handleException(e);
					}
				}
			}, 1000);
		}catch(Exception e){
			MISACommon.handleException(e);
		}
	}

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	public ProgressHUD(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context);
		try{
			mContext = context ;
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// Requested before the content view is set, as the window requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setCancelable(cancelable);
			setOnCancelListener(cancelListener);

			getWindow().getAttributes().gravity = Gravity.CENTER;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Dims the screen behind the dialog by a factor of 0.2.
			lp.dimAmount = 0.2f;
			getWindow().setAttributes(lp);
			setCanceledOnTouchOutside(cancelable);
			setCancelable(cancelable);
			// show runs before setContentView, so this custom layout replaces the default layout
			// that ProgressDialog installs when it is first shown.
			show();
			setContentView(R.layout.progress_dialog);
			
			// No message means loading: the spinner is visible and the done icon is hidden. A
			// message shows the done icon and the text, without animation.
			if (message == null || message.length() == 0) {
				findViewById(vn.com.cyretro.ml.amis.R.id.rlProgress).setVisibility(View.VISIBLE);
				findViewById(vn.com.cyretro.ml.amis.R.id.ivDone).setVisibility(View.GONE);
			} else {
				findViewById(vn.com.cyretro.ml.amis.R.id.rlProgress).setVisibility(View.GONE);
				findViewById(vn.com.cyretro.ml.amis.R.id.ivDone).setVisibility(View.VISIBLE);
				TextView txt = (TextView) findViewById(R.id.message);
				txt.setText(message);
			}
		}catch(Exception e){
			MISACommon.handleException(e);
		}
	}
}
