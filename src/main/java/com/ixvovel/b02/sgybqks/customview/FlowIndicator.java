package com.ixvovel.b02.sgybqks.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots under a banner: one dot per page, the selected one highlighted, centred in the view.
 */
public class FlowIndicator extends View {

	private static final int NORMAL_COLOR = 0xffcccccc;
	private static final int SELECTED_COLOR = 0xffff6600;

	private int count;
	private int seletion;
	private final float radius;
	private final float space;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		space = 6 * density;
	}

	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	public void setSeletion(int index) {
		seletion = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (count * 2 * radius + Math.max(count - 1, 0) * space) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float total = count * 2 * radius + Math.max(count - 1, 0) * space;
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == seletion ? SELECTED_COLOR : NORMAL_COLOR);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + space;
		}
	}
}
