/*
 * A gallery that turns each fling into a single step by sending a left or right directional key
 * press, in place of a momentum scroll.
 */
package com.garlavo.btn2go.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class BTNGallery extends Gallery{

	public BTNGallery(Context context) {
		super(context);
	}

	public BTNGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		int kEvent;
		// A fling that ends to the right of where it started (e2 x greater than e1 x) maps to
		// DPAD_LEFT, the opposite direction to DPAD_RIGHT.
		if(isFlingForward(e1, e2)){
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		}else{
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);
		return false;
	}

	private boolean isFlingForward(MotionEvent e1, MotionEvent e2){
		return e2.getX() > e1.getX() ? true : false;
	}

}
