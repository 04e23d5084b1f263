package com.rd.wdb.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.rd.wdb.R;

/**
 * A ListView whose rows hold a front view (bank_row_front) over a back view (bank_row_back): a
 * horizontal swipe to the left slides the front view aside to show the back view's buttons, a
 * swipe to the right slides it back.
 */
public class SwipeListView extends ListView {
	private final int touchSlop;
	private float downX, downY;
	private View front;
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** A touch that starts on a closed row is the list's (a tap chooses the row), not its hidden buttons'. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) || ev.getAction() == MotionEvent.ACTION_DOWN && front != null && front.getTranslationX() == 0
				|| super.onInterceptTouchEvent(ev);
	}

	/** After a swipe the list lets go of the row that it pressed. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!track(ev)) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}

	/** Follows a horizontal swipe on a row; true while it owns the gesture. */
	private boolean track(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			front = row == null ? null : row.findViewById(R.id.bank_row_front);
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && front != null && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			View back = ((View) front.getParent()).findViewById(R.id.bank_row_back);
			front.setTranslationX(ev.getX() < downX ? -back.getWidth() : 0);
			return true;
		default:
			return swiping;
		}
	}

	/** Slides every open row back. */
	public void closeOpenedItems() {
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(R.id.bank_row_front);
			if (front != null) {
				front.setTranslationX(0);
			}
		}
	}
}
