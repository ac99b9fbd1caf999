/*
 * Follows one gesture at a time in onTouchEvent, from the first finger's down to up or cancel,
 * storing the down point, row and position in fields that later events read. A down on the row's
 * visible handle starts a drag at once: a picture of the row goes into its own window that follows
 * the finger, and each new row under the finger is reported to the DropListener. During the drag,
 * layoutChildren keeps the row at the current drag position invisible. Otherwise a second finger
 * makes the gesture a two-finger swipe, a still finger fires the long press, and a lift chooses
 * between tap and sideways fling. Events not consumed on the way also reach ListView, so it can
 * scroll.
 */
package com.fp.voiceshoper.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.interfaces.ClickListener;
import com.fp.voiceshoper.interfaces.DragListener;
import com.fp.voiceshoper.interfaces.DropListener;
import com.fp.voiceshoper.interfaces.RemoveListener;
import com.fp.voiceshoper.interfaces.SwipeListener;

/**
 * A ListView that turns touches into the app's list gestures: a tap at a row's side or middle, a
 * long press, a sideways fling, two-finger swipes, and dragging a row by its handle ImageView01.
 */
public class DragNDropListView extends ListView {
	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private DragListener mDragListener;
	private ClickListener mClickListener;
	private SwipeListener mSwipeListener;

	/**
	 * These thresholds are scaled for density: mTouchSlop separates a tap from a move, and
	 * mSwipeSlop is the least travel for a fling or two-finger swipe. mMinFlingVelocity is in
	 * pixels per second, matching computeCurrentVelocity(1000).
	 */
	private int mTouchSlop;
	private int mSwipeSlop;
	private int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;

	// The gesture under way: where the first finger went down, and on which row.
	private int mFirstId;
	private float mDownX, mDownY;
	private int mDownPosition;
	private View mDownRow;
	private boolean mMoved, mLongPressed, mTwoFingers;
	private int mSecondId;
	private float mSecondDownX, mSecondDownY;

	// The drag under way: the hidden row, the picture that follows the finger, and the position
	// the dragged item now stands at.
	private View mDragRow;
	private ImageView mDragView;
	private WindowManager.LayoutParams mDragParams;
	private int mDragPosition;
	private int mDragOffsetY;

	/**
	 * This is posted only when the down lands on a row, and removed on a move past the slop, a
	 * second finger, up or cancel. Once it has run, mLongPressed stops the lift from counting as a
	 * tap or a fling.
	 */
	private Runnable mLongPress = new Runnable() {
		public void run() {
			mLongPressed = true;
			if (mSwipeListener != null) {
				mSwipeListener.onSwipe(SwipeListener.LONG_CLICK, mDownPosition, mDownRow);
			}
		}
	};

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mSwipeSlop = configuration.getScaledPagingTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	public void setSwipeListener(SwipeListener listener) {
		mSwipeListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mClickListener != null) {
				mClickListener.onTouch();
			}
			// The id is kept rather than the index, since a finger's index can change as others go
			// down and up; twoFingerSwipe looks it up again.
			mFirstId = ev.getPointerId(0);
			mDownX = ev.getX();
			mDownY = ev.getY();
			mMoved = false;
			mLongPressed = false;
			mTwoFingers = false;
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			// Child views count only the visible rows, so position 12 with 10 first visible is
			// child 2.
			mDownRow = mDownPosition == INVALID_POSITION ? null : getChildAt(mDownPosition - getFirstVisiblePosition());
			if (mDownRow != null && isOnHandle(mDownRow, (int) mDownX, (int) mDownY)) {
				startDrag(ev);
				// Returning without super keeps ListView from seeing this gesture, so the list
				// does not scroll under the drag; no long press or velocity tracking is set up.
				return true;
			}
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.clear();
			mVelocityTracker.addMovement(ev);
			if (mDownRow != null) {
				postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (mDragView == null && !mTwoFingers) {
				mTwoFingers = true;
				removeCallbacks(mLongPress);
				int index = ev.getActionIndex();
				mSecondId = ev.getPointerId(index);
				mSecondDownX = ev.getX(index);
				mSecondDownY = ev.getY(index);
				// The list stops scrolling; the rest of this gesture is a two-finger swipe.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragView != null) {
				drag(ev);
				return true;
			}
			if (mTwoFingers) {
				return true;
			}
			// Either axis past the slop counts: with a slop of 8, moving 10 right and 2 down is a
			// move, and the long press is dropped.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mMoved = true;
				removeCallbacks(mLongPress);
			}
			mVelocityTracker.addMovement(ev);
			break;
		// The pointer count here still includes the lifting finger, so 2 means exactly two were
		// down; this event never reaches ListView.
		case MotionEvent.ACTION_POINTER_UP:
			// The first finger of the two to lift ends the swipe.
			if (mTwoFingers && ev.getPointerCount() == 2) {
				twoFingerSwipe(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPress);
			if (mDragView != null) {
				stopDrag();
				return true;
			}
			if (mTwoFingers) {
				return true;
			}
			mVelocityTracker.addMovement(ev);
			// A down between rows or below the last row gives neither a tap nor a remove.
			if (mDownRow != null && !mLongPressed) {
				if (!mMoved) {
					tap();
				} else if (isSidewaysFling(ev) && mRemoveListener != null) {
					mRemoveListener.onRemove(mDownPosition);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mDragView != null) {
				stopDrag();
				return true;
			}
			break;
		}
		// Every event returns true, so the list keeps receiving the rest of the gesture.
		super.onTouchEvent(ev);
		return true;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// While dragging, the gap stays where the dragged item now stands.
		if (mDragView != null) {
			showRowsBut(mDragPosition);
		}
	}

	private void showRowsBut(int hidden) {
		for (int i = 0; i < getChildCount(); i++) {
			// INVALID_POSITION matches no child, so stopDrag uses it to show every row.
			getChildAt(i).setVisibility(getFirstVisiblePosition() + i == hidden ? INVISIBLE : VISIBLE);
		}
	}

	/**
	 * The middle third of the row's width opens its actions; either side toggles it.
	 */
	private void tap() {
		if (mClickListener == null) {
			return;
		}
		// The thirds use integer division: a 301-pixel row gives 100, so x from 100 to 199 is the
		// centre and the right side takes the spare pixel.
		int third = mDownRow.getWidth() / 3;
		float x = mDownX - mDownRow.getLeft();
		if (x >= third && x < 2 * third) {
			mClickListener.onCenterClick(mDownPosition, mDownRow);
		} else {
			mClickListener.onClick(mDownPosition);
		}
	}

	private boolean isSidewaysFling(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		mVelocityTracker.computeCurrentVelocity(1000);
		// The move must be mostly sideways, far enough and fast enough: with a slop of 16, dx -80,
		// dy 20 and an x velocity of -900 per second against a minimum of 50, the row is reported
		// removed.
		return Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > mSwipeSlop && Math.abs(mVelocityTracker.getXVelocity()) > mMinFlingVelocity;
	}

	/**
	 * Both fingers must have moved the same way along the main axis of the first finger's move.
	 */
	private void twoFingerSwipe(MotionEvent ev) {
		int first = ev.findPointerIndex(mFirstId);
		int second = ev.findPointerIndex(mSecondId);
		if (first < 0 || second < 0 || mSwipeListener == null) {
			return;
		}
		float dx = ev.getX(first) - mDownX;
		float dy = ev.getY(first) - mDownY;
		float dx2 = ev.getX(second) - mSecondDownX;
		float dy2 = ev.getY(second) - mSecondDownY;
		int type;
		if (Math.abs(dx) > Math.abs(dy)) {
			// A product at or below zero means the second finger went the other way, or not at
			// all, on that axis; dx -120 with dx2 -90 is a left swipe.
			if (Math.abs(dx) < mSwipeSlop || dx * dx2 <= 0) {
				return;
			}
			type = dx < 0 ? SwipeListener.TF_SWIPE_LEFT : SwipeListener.TF_SWIPE_RIGHT;
		} else {
			if (Math.abs(dy) < mSwipeSlop || dy * dy2 <= 0) {
				return;
			}
			type = dy < 0 ? SwipeListener.TF_SWIPE_UP : SwipeListener.TF_SWIPE_DOWN;
		}
		// The position is the first finger's down row and may be INVALID_POSITION; the list itself
		// is passed as the view.
		mSwipeListener.onSwipe(type, mDownPosition, this);
	}

	private boolean isOnHandle(View row, int x, int y) {
		View handle = row.findViewById(R.id.ImageView01);
		if (handle == null || handle.getVisibility() != VISIBLE) {
			return false;
		}
		Rect frame = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		// The handle's bounds start in its own coordinates and are moved into the list's, through
		// any parents in between, to compare with the touch point.
		offsetDescendantRectToMyCoords(handle, frame);
		return frame.contains(x, y);
	}

	private WindowManager getWindowManager() {
		return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	private void startDrag(MotionEvent ev) {
		mDragRow = mDownRow;
		mDragPosition = mDownPosition;
		// The picture is taken before the drag listener hides the row.
		Bitmap picture = Bitmap.createBitmap(mDragRow.getWidth(), mDragRow.getHeight(), Bitmap.Config.ARGB_8888);
		mDragRow.draw(new Canvas(picture));
		mDragView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.dragitem, null);
		mDragView.setImageBitmap(picture);

		int[] location = new int[2];
		getLocationOnScreen(location);
		// This keeps the finger at the same spot on the picture: touching 30 pixels below the row
		// top gives an offset of 30, so a raw y of 530 puts the picture's top at 500.
		mDragOffsetY = (int) ev.getY() - mDragRow.getTop();
		mDragParams = new WindowManager.LayoutParams();
		mDragParams.gravity = Gravity.TOP | Gravity.LEFT;
		mDragParams.x = location[0] + mDragRow.getLeft();
		mDragParams.y = (int) ev.getRawY() - mDragOffsetY;
		mDragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mDragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mDragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mDragParams.format = PixelFormat.TRANSLUCENT;
		mDragParams.token = getWindowToken();
		getWindowManager().addView(mDragView, mDragParams);

		if (mDragListener != null) {
			mDragListener.onStartDrag(mDragRow);
		}
	}

	private void drag(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		mDragParams.y = (int) ev.getRawY() - mDragOffsetY;
		getWindowManager().updateViewLayout(mDragView, mDragParams);
		if (mDragListener != null) {
			mDragListener.onDrag(x, y, this);
		}
		// Each new row under the finger is reported once, with the old and new positions and
		// whether the move is downward. A jump from 3 to 6 gives one onDrop(3, 6, true), and
		// position 6 is then hidden at the next layout.
		int position = pointToPosition(x, y);
		if (position != INVALID_POSITION && position != mDragPosition) {
			if (mDropListener != null) {
				mDropListener.onDrop(mDragPosition, position, mDragPosition < position);
			}
			mDragPosition = position;
		}
	}

	private void stopDrag() {
		getWindowManager().removeView(mDragView);
		mDragView = null;
		if (mDragListener != null) {
			mDragListener.onStopDrag(mDragRow);
		}
		showRowsBut(INVALID_POSITION);
		if (mDropListener != null) {
			mDropListener.endDrop();
		}
	}
}
