package com.evverio.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播圆点指示符：每张图一个圆点，当前页的圆点为实心高亮
 */
public class ViewFlowCircleIndicator extends View implements ViewFlowIndicator {
	private ViewFlow viewFlow;
	private int currentPosition;
	private float radius;
	private float circleSeparation;
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewFlowCircleIndicator(Context context) {
		super(context);
		init();
	}

	public ViewFlowCircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		radius = 4 * density;
		circleSeparation = 2 * radius + 6 * density;
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(0xFFFF8C00);
		mPaintInactive.setStyle(Paint.Style.FILL);
		mPaintInactive.setColor(0xFFCCCCCC);
	}

	private int getCount() {
		return viewFlow != null ? viewFlow.getSideBuffer() : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float totalWidth = (count - 1) * circleSeparation;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2;
		float top = getPaddingTop() + radius;
		int current = currentPosition % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * circleSeparation, top, radius, i == current ? mPaintActive : mPaintInactive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = getPaddingLeft() + getPaddingRight() + (int) (count > 0 ? (count - 1) * circleSeparation + 2 * radius + 1 : 0);
		int height = getPaddingTop() + getPaddingBottom() + (int) (2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		requestLayout();
		invalidate();
	}
}
