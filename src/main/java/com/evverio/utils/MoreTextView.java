package com.evverio.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evverio.R;

/**
 * 可展开/收起的长文本：超过maxLines行时显示“展开”，点击后显示全文，再点收起
 */
public class MoreTextView extends LinearLayout {
	// 必须按属性id升序排列：textSize, textColor, text, maxLines
	private static final int[] ATTRS = { android.R.attr.textSize, android.R.attr.textColor,
			android.R.attr.text, android.R.attr.maxLines };
	private TextView descTv;
	private TextView pullDown;
	private int maxLines = 3;
	private boolean isExpand = false;

	public MoreTextView(Context context) {
		this(context, null);
	}

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.collapsible_textview, this);
		descTv = (TextView) findViewById(R.id.desc_tv);
		pullDown = (TextView) findViewById(R.id.pull_down);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			if (a.hasValue(0)) {
				descTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
			}
			if (a.hasValue(1)) {
				descTv.setTextColor(a.getColorStateList(1));
			}
			if (a.hasValue(2)) {
				descTv.setText(a.getText(2));
			}
			maxLines = a.getInt(3, maxLines);
			a.recycle();
		}
		descTv.setMaxLines(maxLines);
		pullDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isExpand = !isExpand;
				descTv.setMaxLines(isExpand ? Integer.MAX_VALUE : maxLines);
				pullDown.setText(isExpand ? "收起" : "展开");
			}
		});
	}

	public void setText(CharSequence text) {
		isExpand = false;
		descTv.setMaxLines(Integer.MAX_VALUE);
		descTv.setText(text);
		pullDown.setText("展开");
		pullDown.setVisibility(View.GONE);
		descTv.post(new Runnable() {
			@Override
			public void run() {
				if (descTv.getLineCount() > maxLines) {
					descTv.setMaxLines(maxLines);
					pullDown.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
