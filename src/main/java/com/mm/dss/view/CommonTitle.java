/*
 * Inflates common_title into itself and reports taps on the left or right button to one listener.
 * The title text starts from android:text in the layout and can be replaced through setText.
 */
package com.mm.dss.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.dss.mobile.R;

/**
 * Title bar: a left button (id 0), the title text (android:text in the layout, or setText) and a
 * right button (id 1).
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

	public interface OnTitleClickListener {
		void onCommonTitleClick(int id);
	}

	private ImageView mLeft;
	private TextView mText;
	private ImageView mRight;
	/**
	 * One listener only: a later setOnTitleClickListener replaces it, and with none set, taps are
	 * dropped.
	 */
	private OnTitleClickListener mListener;

	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_title, this);
		mLeft = (ImageView) findViewById(R.id.title_left);
		mText = (TextView) findViewById(R.id.title_text);
		mRight = (ImageView) findViewById(R.id.title_right);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		// Reads just android:text; a layout without it gives null, which leaves the title empty.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		mText.setText(a.getText(0));
		// The TypedArray must be recycled once it has been read.
		a.recycle();
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		mListener = listener;
	}

	public void setText(int resId) {
		mText.setText(resId);
	}

	public void setLeftIcon(int resId) {
		mLeft.setImageResource(resId);
	}

	public void setRightVisible(int visibility) {
		mRight.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// Only the two buttons carry this listener, so any view other than the left one is the
			// right one.
			mListener.onCommonTitleClick(v == mLeft ? 0 : 1);
		}
	}
}
