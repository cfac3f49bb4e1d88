package it.andsoft.colorchoose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar holding one colour channel value from 0 to 255, with a mark at that value.
 * Touching or dragging along it sets the value from the touch's x position: the left end gives 0,
 * the right end 255.
 */
public class IntegerInputTouch extends View {
	public static final int MAX_VALUE = 255;

	/** Set by ColorChooser once it has moved the bar from outside. */
	public boolean externalValueSet = false;

	private int value;
	private OnInputTouchValueListener listener;
	private final Paint paint = new Paint();

	public IntegerInputTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInputTouchValueListener(OnInputTouchValueListener listener) {
		this.listener = listener;
	}

	/**
	 * Moves the mark without calling the listener.
	 */
	public void setExternalSelectedValue(int value) {
		this.value = value;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int width = Math.max(1, getWidth() - 1);
		int touched = Math.round(event.getX() * MAX_VALUE / width);
		value = Math.max(0, Math.min(MAX_VALUE, touched));
		invalidate();
		if (listener != null)
			listener.onInputTouchValue(this, value);
		return true;
	}

	/**
	 * The bar is the view's background, coloured by its layout; the mark is drawn over it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float x = (float) value * (getWidth() - 1) / MAX_VALUE;
		paint.setColor(Color.WHITE);
		canvas.drawRect(x - 4, 0, x + 4, getHeight(), paint);
	}
}
