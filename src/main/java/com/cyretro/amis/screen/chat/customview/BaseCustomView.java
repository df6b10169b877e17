/*
 * Base for compound views whose content comes from one layout resource. Each constructor stores
 * the context and calls initView, which inflates the subclass's layout into this LinearLayout and
 * then lets the subclass look up its child views. Both abstract methods therefore run inside the
 * super constructor, before the subclass constructor body.
 */
package com.cyretro.amis.screen.chat.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class BaseCustomView extends LinearLayout {
	
	public abstract int getLayoutId();
	public abstract void findViewIdControl();
	
	public Context mContext ;
	public BaseCustomView(Context context) {
		super(context);
		mContext = context ;
		initView();
	}
	public void initView(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// With attachToRoot false, inflate returns the layout's root view, which addView then adds
		// as a child.
		addView(inflater.inflate(getLayoutId(), this, false));
		findViewIdControl();
	}
	
	public BaseCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context ;
		initView();
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context ;
		initView();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context ;
		initView();
	}

}
