/*
 * An EditText that draws a gray line along its bottom edge after its normal drawing.
 */
package com.norratec.aytParent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {
	private Paint mPaint;

	public LineEditText(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE); 
		mPaint.setColor(android.graphics.Color.GRAY); 
	} 

	@Override
	public void onDraw(Canvas canvas) { 
		super.onDraw(canvas);
		// The line is drawn at height minus one so it stays inside the last pixel row; drawing at
		// height would fall off the canvas.
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaint);
	}
}
