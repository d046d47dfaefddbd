/*
 * A ScrollView with rubber-band overscroll. While a drag goes down at the top, or goes up, it
 * moves the content by half the finger distance itself. On release it posts itself as a Runnable
 * that steps the offset back to zero. onTouchEvent and run share mLastDownY, mDistance, mStep and
 * mPositive. Other touches fall through to the normal ScrollView handling.
 */
package com.norratec.aytParent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class Pull_ScrollView extends ScrollView implements Runnable {

	/* 最后一次按下屏幕的位置 */
	private float mLastDownY = 0;
	private int mDistance = 0;
	private int mStep = 10;
	private boolean mPositive = false;

	public Pull_ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Pull_ScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Pull_ScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean returnVal = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is recorded only when idle; during a spring-back, mDistance is
			// non-zero and the event goes to ScrollView.
			if (mLastDownY == 0 && mDistance == 0) {
				mLastDownY = event.getY();
				return returnVal;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Starts the spring-back at step 1 and records the direction, so run can tell when it
			// has crossed zero.
			if (0 != mDistance) {
				mStep = 1;
				mPositive = (mDistance >= 0);
				post(Pull_ScrollView.this);
				return returnVal;
			}
			mLastDownY = 0;
			mDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (0 != mLastDownY) {
				// A positive value means the finger moved up. Down at 500 and moving to 300 gives
				// 200, which is halved to 100, so the content is scrolled to 100.
				mDistance = (int) (mLastDownY - event.getY());
				// Pulling down overscrolls only while the view is scrolled to the top; any upward drag is
				// taken over here.
				if (mDistance < 0 && getScrollY() == 0 || mDistance > 0) {
					mDistance = mDistance / 2;
					scrollTo(0, mDistance);
					return returnVal;
				}
			}
			// Reset so a stale distance cannot start a spring-back on the next up.
			mDistance = 0;
			break;
		default:
			break;
		}
		returnVal = super.onTouchEvent(event);
		return returnVal;
	}

	@Override
	public void run() {
		// Moves toward zero by a step that grows by one each frame: starting from 100, the offsets
		// go 99, 97, 94, and so on.
		mDistance += (mDistance > 0 ? -mStep : mStep);
		scrollTo(0, mDistance);
		// Once the offset reaches or crosses zero it snaps to 0 and clears state, so the overshoot
		// is never shown.
		if ((mPositive && mDistance <= 0) || (!mPositive && mDistance >= 0)) {
			scrollTo(0, 0);
			mDistance = 0;
			mLastDownY = 0;
		} else {
			mStep++;
			// Runs the next frame in 10 ms.
			postDelayed(this, 10);
		}
	}
}
