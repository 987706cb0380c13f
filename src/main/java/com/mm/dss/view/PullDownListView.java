/*
 * Watches touches in dispatchTouchEvent before passing them on, so the list keeps scrolling
 * normally. A drag begins only on a down touch while not refreshing and with the list at its top.
 * mDownY then holds that touch's y, and each later event measures the pull from it. mRefreshing
 * keeps the header on "refreshing" and blocks new drags until onRefreshComplete.
 */
package com.mm.dss.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.dss.mobile.R;

/**
 * A vertical layout around a list (its child in the layout): a drag down that starts with the
 * list at its top and ends farther than the threshold calls onRefresh; the header above the list
 * shows the pull, then "refreshing" until onRefreshComplete.
 */
public class PullDownListView extends LinearLayout {

	public interface OnRefreshListioner {
		void onRefresh();

		void onLoadMore();
	}

	private OnRefreshListioner mListener;
	private final TextView mHeader;
	private final int mThreshold;
	/** y of the touch that started a drag at the list's top, or -1 */
	private float mDownY = -1;
	private boolean mRefreshing = false;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp in pixels, e.g. 120 at density 2; a release more than this far below the down
		// point starts a refresh.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, mThreshold / 4, 0, mThreshold / 4);
		mHeader.setVisibility(GONE);
		// Added in the constructor, before the layout's own children, so it sits above the list.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setRefreshListioner(OnRefreshListioner listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only meaningful while mDownY is not -1; each case below checks that first.
		float pulled = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = !mRefreshing && isListAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY >= 0 && pulled > 0) {
				mHeader.setText(R.string.pull_down_to_refresh);
				mHeader.setVisibility(VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel never refreshes, however far the pull went.
			if (mDownY >= 0 && pulled > mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				mHeader.setText(R.string.pull_down_refreshing);
				mHeader.setVisibility(VISIBLE);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mRefreshing) {
				mHeader.setVisibility(GONE);
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		// a drag from the top is followed even when the list takes no touch
		return super.dispatchTouchEvent(ev) || mDownY >= 0;
	}

	private boolean isListAtTop() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				AbsListView list = (AbsListView) getChildAt(i);
				// The first AbsListView child decides; an empty list counts as at its top.
				return list.getFirstVisiblePosition() == 0
						&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
			}
		}
		// With no list child, a drag may start anywhere.
		return true;
	}
}
