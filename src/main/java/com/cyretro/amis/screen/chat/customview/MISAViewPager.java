/*
 * ViewPager that can block swiping in one or both directions. Every touch event passes through
 * IsSwipeAllowed before the pager's own handling, and a blocked event is reported as not handled.
 * The finger's X position is recorded on ACTION_DOWN and later moves are compared with it. The
 * allowed direction is set through setAllowedSwipeDirection.
 */
package com.cyretro.amis.screen.chat.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MISAViewPager extends ViewPager {

	/**
	 * Shared by the intercept and touch paths; only ACTION_DOWN updates it.
	 */
	private float initialXValue;
	private SwipeDirection direction = SwipeDirection.ALL;

	public MISAViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean IsSwipeAllowed(MotionEvent event) {
		if (direction == SwipeDirection.ALL)
			return true;

		if (direction == SwipeDirection.NONE)
			return false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			initialXValue = event.getX();
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			try {
				float diffX = event.getX() - initialXValue;
				// Example with a start x of 100: moving to 150 gives diffX 50, which is blocked
				// under RIGHT, and moving to 50 gives -50, which is blocked under LEFT. Other
				// actions, such as up or cancel, fall through as allowed.
				if (diffX > 0 && direction == SwipeDirection.RIGHT) {
					return false;
				} else return diffX >= 0 || direction != SwipeDirection.LEFT;
			} catch (Exception e ) {
				e.printStackTrace();
			}
		}

		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (IsSwipeAllowed(event))
			return super.onInterceptTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (IsSwipeAllowed(event))
			return super.onTouchEvent(event);
		return false;
	}

	public void setAllowedSwipeDirection(SwipeDirection direction) {
		this.direction = direction;
	}
}
