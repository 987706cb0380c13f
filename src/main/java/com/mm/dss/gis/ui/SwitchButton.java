/*
 * Image-based on/off switch whose look comes from XML attributes: on, on-pressed, off, off-pressed
 * and disabled drawables plus a starting state. A touch only swaps in the pressed drawable on down
 * and restores the resting one on up or cancel. A touch never flips mButtonState, which changes
 * only through setButtonOn and setButtonOff. setEnabled gates touch handling through mIsEnable and
 * shows the disabled drawable when one was given.
 */
package com.mm.dss.gis.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mm.dss.mobile.R;

public class SwitchButton extends ImageView implements View.OnTouchListener{
	private  static final int BUTTON_ON = 0;
	private  static final int BUTTON_OFF = 1;

	private Drawable mOnBgDrawable = null;
	private Drawable mOnStayBgDrawable = null;
	private Drawable mOffBgDrawable = null;
	private Drawable mOffStayBgDrawable = null;
	/**
	 * Current switch state; it decides which pair of drawables the touch handling and setEnabled
	 * show.
	 */
	private boolean mButtonState = false;
	private boolean mIsEnable = true;
	private Drawable mDisableBgDrawable = null;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Any failure while reading attributes is printed and swallowed, so the view is still
		// built and init still runs, keeping whatever drawables were read before the failure.
		try{
			TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
			if(typeArray != null) {
				mOnBgDrawable = typeArray.getDrawable(R.styleable.SwitchButton_onBg);
				mOnStayBgDrawable = typeArray.getDrawable(R.styleable.SwitchButton_onStayBg);
				mOffBgDrawable = typeArray.getDrawable(R.styleable.SwitchButton_offBg);
				mOffStayBgDrawable = typeArray.getDrawable(R.styleable.SwitchButton_offStayBg);
				mButtonState = typeArray.getBoolean(R.styleable.SwitchButton_buttonState, false);
				
				mDisableBgDrawable = typeArray.getDrawable(R.styleable.SwitchButton_disableBg);

				if(mButtonState){
					setImageDrawable(mOnBgDrawable);
					mOnBgDrawable.setColorFilter(new ColorFilter());
				}
				else{
					setImageDrawable(mOffBgDrawable);
				}
				
				typeArray.recycle();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		init();
	}
	
	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {

		this.setOnTouchListener(this);
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false while enabled lets the event go on to other handlers such as a click
		// listener; returning true while disabled consumes it so nothing else reacts.
		boolean result = false;
		if(mIsEnable) {
			handleTouch(v, event);
		}
		else{
			result = true;
		}
		return result;
	}
	
	private void handleTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				if(mButtonState){
					setImageDrawable(mOnStayBgDrawable);
				}
				else{
					setImageDrawable(mOffStayBgDrawable);
				}
				break;
			}
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				if(mButtonState){
					setImageDrawable(mOnBgDrawable);
				}
				else{
					setImageDrawable(mOffBgDrawable);
				}

				break;
			}
			
			default:{
				break;
			}
		}
	}
	
	public void setButtonOn(){
		setImageDrawable(mOnBgDrawable);
		mButtonState = true;
	}
	
	public void setButtonOff(){
		setImageDrawable(mOffBgDrawable);
		mButtonState = false;
	}
	
	@Override
	public void setEnabled(boolean isEnable) {
		mIsEnable = isEnable;
		
		// Disabling without a disabled drawable keeps whatever image is already showing.
		if(!mIsEnable && mDisableBgDrawable != null){
			setImageDrawable(mDisableBgDrawable);
		}
		else if(mIsEnable){
			if(mButtonState){
				setImageDrawable(mOnBgDrawable);
			}
			else{
				setImageDrawable(mOffBgDrawable);
			}
		}
	}
}
