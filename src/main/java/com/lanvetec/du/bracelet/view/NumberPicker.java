/*
 * A vertical picker of three rows (previous, editable current, next) for a value in [minValue,
 * maxValue] that wraps at both ends. Taps on the outer rows, vertical drags and typed text all go
 * through changeValue(). It clamps via setValue() and notifies the listener only when the value
 * really changes; setValue() alone is silent. updateTexts() refreshes all three rows from value,
 * range and displayedValues after every change.
 */
package com.lanvetec.du.bracelet.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字选择器：在[minValue, maxValue]内循环选值（可用setDisplayedValues显示文字），
 * 上下拖动或点击上/下一项改变取值，每次改变通过OnValueChangeListener通知
 */
public class NumberPicker extends LinearLayout {

	public interface OnValueChangeListener {
		/**
		 * @param editText 显示当前值的输入框
		 */
		void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
	}

	/** 同OnValueChangeListener（两种写法的调用方都用它） */
	public interface OnValueChangedListener extends OnValueChangeListener {
	}

	/**
	 * Built in the constructor in this order, so the children run previous, input, next from top
	 * to bottom.
	 */
	private final TextView previousText;
	private final EditText inputText;
	private final TextView nextText;
	private int minValue;
	private int maxValue;
	private int value;
	/**
	 * Labels are indexed from minValue, so displayedValues[0] shows for minValue. Values past the
	 * array's end fall back to their number.
	 */
	private String[] displayedValues;
	private OnValueChangeListener listener;
	/**
	 * Y of the previous touch event; the drag distance accumulates from it.
	 */
	private float lastY;
	/**
	 * Drag distance not yet turned into steps; positive means dragged down.
	 */
	private float dragged;
	/**
	 * Becomes true once a move in the intercept phase passes a quarter of the row height, so the
	 * picker takes the gesture from its children.
	 */
	private boolean dragging;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		previousText = createItem(context, false);
		inputText = (EditText) createItem(context, true);
		nextText = createItem(context, false);
		previousText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				step(-1);
			}
		});
		nextText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				step(1);
			}
		});
		// Typed text is applied only when the input loses focus.
		inputText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					commitInput();
				}
			}
		});
		// Before any range is set, min, max and value are all 0, so the picker shows "0" with
		// empty neighbours.
		updateTexts();
	}

	private TextView createItem(Context context, boolean input) {
		TextView view = input ? new EditText(context) : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, input ? 22 : 16);
		if (!input) {
			view.setTextColor(Color.GRAY);
		}
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		view.setPadding(padding, padding, padding, padding);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return view;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		// Keeps maxValue >= minValue, so the range size used by step() and updateTexts() is at
		// least 1. The current value is then clamped again.
		if (maxValue < minValue) {
			maxValue = minValue;
		}
		setValue(value);
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		if (minValue > maxValue) {
			minValue = maxValue;
		}
		setValue(value);
	}

	/** 设置当前值（超出范围时取边界值），不通知监听器 */
	public void setValue(int value) {
		// Clamps without wrapping: value 15 in [0, 10] becomes 10.
		this.value = Math.max(minValue, Math.min(maxValue, value));
		updateTexts();
	}

	public void setDisplayedValues(String[] displayedValues) {
		this.displayedValues = displayedValues;
		updateTexts();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	/** 循环前进/后退delta项，并通知监听器 */
	private void step(int delta) {
		int count = maxValue - minValue + 1;
		// Uses a double modulo because Java's % keeps the sign of a negative dividend. Example:
		// range 1..12, value 1, delta -1 gives (0 - 1) % 12 = -1, then +12 = 11, then % 12 = 11,
		// so the result is 12. Value 12 with delta +1 gives 1.
		int newValue = minValue + (((value - minValue + delta) % count) + count) % count;
		changeValue(newValue);
	}

	private void changeValue(int newValue) {
		int oldValue = value;
		setValue(newValue);
		// Stays silent when the clamped value equals the old one, as in a one-value range.
		if (oldValue != value && listener != null) {
			listener.onValueChange(this, oldValue, value, inputText);
		}
	}

	private void commitInput() {
		String text = inputText.getText().toString().trim();
		// Accepts the trimmed text only if it exactly matches the label of a value in range;
		// otherwise updateTexts() restores the current label. With duplicate labels the lowest
		// matching value wins.
		for (int v = minValue; v <= maxValue; v++) {
			if (format(v).equals(text)) {
				changeValue(v);
				return;
			}
		}
		updateTexts();
	}

	private String format(int v) {
		int index = v - minValue;
		if (displayedValues != null && index >= 0 && index < displayedValues.length) {
			return displayedValues[index];
		}
		return String.valueOf(v);
	}

	private void updateTexts() {
		int count = maxValue - minValue + 1;
		// Neighbours wrap, so at minValue the row above shows maxValue. Example: range 0..59 at 0
		// shows 59 above and 1 below. A one-value range shows blanks.
		previousText.setText(count > 1 ? format(minValue + ((value - minValue - 1 + count) % count)) : "");
		inputText.setText(format(value));
		nextText.setText(count > 1 ? format(minValue + ((value - minValue + 1) % count)) : "");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Reset on each press. The picker intercepts only after the finger moves more than a
		// quarter of the current row height from the press point, so taps still reach the rows.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			dragged = 0;
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getY() - lastY) > inputText.getHeight() / 4f) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragged = 0;
				return true;
			case MotionEvent.ACTION_MOVE:
				dragged += event.getY() - lastY;
				lastY = event.getY();
				// The row height is floored at 1, so an unlaid-out view cannot make the loop below
				// run forever.
				float itemHeight = Math.max(1, inputText.getHeight());
				// 向下拖出上一项，向上拖出下一项
				while (Math.abs(dragged) >= itemHeight) {
					// One step per full row height of drag, with the remainder kept. Example: with
					// a 60 px row, a drag of +130 steps back twice and keeps 10.
					step(dragged > 0 ? -1 : 1);
					dragged += dragged > 0 ? -itemHeight : itemHeight;
				}
				return true;
			default:
				// Up and cancel end the drag, so the next gesture must pass the threshold again.
				dragging = false;
				return true;
		}
	}
}
