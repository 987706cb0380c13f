/*
 * Draws a page indicator whose index view slides sideways as a pager scrolls, moving one 20 dp
 * step per page.
 */
package com.mm.dss.login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dahua.common.utils.DisplayUtil;
import com.mm.dss.mobile.R;

public class PagerIndicator extends FrameLayout{
	public PagerIndicator(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.startup_pager_indicator, this);
		mIndex = findViewById(R.id.index);
		mUnitLength = (int)(20 * DisplayUtil.getScreenDensity(context));
	}
	public void init(){
		
	}
	View mIndex;
	public void ScrollChild(int which, float offset){
		
		// Example: density 2 gives a unit of 40 px, so page 2 at offset 0.5 scrolls to x = -100,
		// which moves the index right.
		mIndex.scrollTo(-(int)((which + offset) * mUnitLength), 0);
	}
	
	int mUnitLength;
}
