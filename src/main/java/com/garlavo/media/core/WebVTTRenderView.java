/*
 * A View that shows subtitle text over video. postSample queues samples under the queue lock;
 * updatePosition makes each sample whose dts has been reached current, in queue order, and clears
 * the current one once its pts has passed; onDraw paints the current text on a black box. Drawing
 * is requested through renderCC, which invalidates the view.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

public class WebVTTRenderView extends View implements WebVTTRender {

	/**
	 * dts is the position at which the text appears and pts the position after which
	 * updatePosition clears it.
	 */
	private class WebVTTSample {
		public long dts = 0;
		public long pts = 0;
		public String text = "";
		public WebVTTSample(long dts, long pts, String text) {
			set(dts, pts, text);
		}
		public void set(long dts, long pts, String text) {
			this.dts = dts;
			this.pts = pts;
			this.text = text;
		}
	}
	
	private Paint mTextPaint = null;
	private Paint mBackPaint = null;
	private Rect  mTextRect = new Rect();
	private int mTextSize = 24;
	/**
	 * Width of a 32-character reference string, used to centre text as if every line were 32
	 * characters wide.
	 */
	private int mChar32Width = 0;
	private double mFontRatio = 0.70;
	
	private WebVTTSample mCurrentWebVTT = null;
	private LinkedList<WebVTTSample> mWebVTTSamples = new LinkedList<WebVTTSample>();
	
	public WebVTTRenderView(Context context) {
		super(context);
		init();
	}
	
	public WebVTTRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public WebVTTRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Align.LEFT);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(mTextSize);
		mChar32Width = (int)(mTextPaint.measureText("ABCDEFGHIJKLMNOPQRSTUVWXYZ123456")+0.9);
		
		mBackPaint = new Paint();
		mBackPaint.setColor(Color.BLACK);
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// The text size fits 32 characters into 70% of the width: w = 1080 gives (int)(1080 * 0.70
    	// / 32) = 23.
    	mTextSize = (int) (w * mFontRatio / 32);
    	mTextPaint.setTextSize(mTextSize);
		mChar32Width = (int)(mTextPaint.measureText("ABCDEFGHIJKLMNOPQRSTUVWXYZ123456")+0.9);
    }
    
	@Override
	public void reset() {
		// The queue and current sample are cleared together under the lock, then the view is
		// redrawn empty.
		synchronized (mWebVTTSamples) {
			mWebVTTSamples.clear();
			mCurrentWebVTT = null;
		}
		
		renderCC(null);
	}

	@Override
	public void postSample(long dts, long pts, String text) {
		synchronized (mWebVTTSamples) {
			WebVTTSample sample = new WebVTTSample(dts, pts, text);
			mWebVTTSamples.add(sample);
		}
	}

	@Override
	public void updatePosition(long ms) {
		while(true) {
			// Compared with the position before new samples are taken, so a sample that has
			// expired is cleared before the next one replaces it.
			if(mCurrentWebVTT != null && mCurrentWebVTT.pts < ms) {
				renderCC(null);
				mCurrentWebVTT = null;
			}
			
			synchronized (mWebVTTSamples) {
				if(mWebVTTSamples.size() > 0) {
					WebVTTSample sample = mWebVTTSamples.get(0);
					// Several due samples are consumed in one call; each is drawn in turn and only
					// the last stays current. Example: queue [dts 100, pts 500] at ms 200 makes it
					// current; at ms 600 it is cleared.
					if(sample.dts <= ms) {
						mCurrentWebVTT = sample;
						mWebVTTSamples.remove(0);
					}
					else {
						break;
					}
				}
				else {
					break;
				}
			}
			
			renderCC(mCurrentWebVTT);
		}

	}

	private void renderCC(WebVTTSample sample) {
		// Every branch calls invalidate; the argument does not change the result, since onDraw
		// reads mCurrentWebVTT itself.
		if (sample != null) {
			if(sample.text != null && sample.text.length() >= 0) {
				invalidate();
			}
			else {
				invalidate();
			}
		}
		else {
			invalidate();
		}
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	if(mCurrentWebVTT != null) {
	    	super.onDraw(canvas);
	    	// Centred on the reference width, not on the measured text, so longer text extends to
	    	// the right.
	    	final int textX = (getWidth() - mChar32Width)/2;
	    	final int textY = (mTextSize + mTextSize/12);
	    	final int textH = (mTextSize + mTextSize/3);
	    	final int lines = 16;
	    	int heightPerLine = getHeight()/lines;
	    	int baseHeight = 0;
	    	// The view is divided into 16 rows and baseHeight 0 picks the top one: height 800
	    	// gives rows of 50 and offsetY = (800 - 750) / 2 = 25.
	    	int offsetY = (getHeight() - heightPerLine * (lines-1))/2;
	    	int realY   = baseHeight * heightPerLine + offsetY;
	    	
	    	int width = (int)mTextPaint.measureText(mCurrentWebVTT.text);
	    	mTextRect.set(0, 0, width, textH);
	    	mTextRect.offsetTo(textX, realY);
	    	// The box is drawn first so the text sits over it; at size 24 it is 32 high with the
	    	// baseline 26 below its top.
	    	canvas.drawRect(mTextRect, mBackPaint);
	    	
	    	canvas.drawText(mCurrentWebVTT.text, textX, textY + realY, mTextPaint);
    	}
    }

}
