/*
 * An EditText that paints its own row of PIN cells instead of the normal text. The constructor
 * reads the SeparatedEditText attributes, and initPaints then builds the paints and a length
 * filter from those values. onSizeChanged divides the width into maxLength cells, and onDraw
 * paints from that geometry: placeholder circles in password mode, filled dots or characters for
 * the entered text, an optional rounded border, and a blinking cursor. onTextChanged caches the
 * text and tells the InputListener whether the input is complete. A Timer started on attach flips
 * the cursor flag every cursorDuration milliseconds and is cancelled on detach.
 */
package com.zennolix.privacy.free.module.applock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.utils.DensityUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordEditText extends EditText {


	private Paint blockPaint;
	private Paint textPaint;
	private Paint dotPaint;
	private Paint borderPaint;
	private Paint cursorPaint;

	/**
	 * Latest text seen by onTextChanged; the drawing code reads this field.
	 */
	private CharSequence text;
	private RectF tempRect;

	/**
	 * Sets the number of cells, the input length limit and the length that counts as complete;
	 * defaults to 6.
	 */
	private int maxLength ;
	private int cursorWidth;
	private int cursorDuration ;
	private int blockColor ;
	private int textColor;
	private int borderColor ;
	private int cursorColor ;
	private int borderWidth ;
	private int type ;
	private int spacing ;
	private int corner ;
	private int contentHeight;
	private int viewWidth;
	private int viewHeight;
	private int cellWidth;
	private boolean password ;
	private boolean showCursor;
	/**
	 * Toggled by the blink timer; the cursor is drawn only while this is false.
	 */
	private boolean cursorOn;
	private Timer blinkTimer;
	private TimerTask blinkTask;
	private RectF boundsRect;
	private InputListener listener;

	public PasswordEditText(Context context) { this(context, null); }

	public PasswordEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
			// When an attribute is unset, its default applies: 6 cells, a 500 ms blink, cursor
			// shown, and password mode off.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeparatedEditText);

			password = typedArray.getBoolean(9, false);
			showCursor = typedArray.getBoolean(11, true);
			borderColor = typedArray.getColor(2, ContextCompat.getColor(getContext(),R.color.color_EAEAEA));
			blockColor = typedArray.getColor(0, ContextCompat.getColor(getContext(),R.color.color_EAEAEA));
			textColor = typedArray.getColor(12, ContextCompat.getColor(getContext(),R.color.color_EAEAEA));
			cursorColor = typedArray.getColor(5, ContextCompat.getColor(getContext(),R.color.color_666666));
			corner = (int) typedArray.getDimension(4, 0);
			spacing = (int) typedArray.getDimension(1, 0);
			type = typedArray.getInt(10, 1);
			maxLength = typedArray.getInt(8, 6);
			cursorDuration = typedArray.getInt(6, 500);
			cursorWidth =	(int)typedArray.getDimension(7,2);
			borderWidth = (int) typedArray.getDimension(3, 5);
			typedArray.recycle();
			// Must follow the attribute reads, because the paints and the length filter copy the
			// colors, widths and maxLength read above.
			initPaints();
	}


	@Override
	public void setSelection(int start, int stop) {
		// Any selection error, such as an index past the text end, is swallowed.
		try {
			super.setSelection(start, stop);
		} catch (Exception e) {
			// do nothing
		}
	}

	@Override
	public void setSelection(int index) {
		try {
			super.setSelection(index);
		} catch (Exception e) {
			// do nothing
		}
	}


	/**
	 * Each setter stores its value and schedules a redraw. Paints and the length filter keep the
	 * values from initPaints, and cellWidth keeps the value from the last onSizeChanged.
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
		postInvalidate();
	}

	public void setCorner(int corner) {
		this.corner = corner;
		postInvalidate();
	}


	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		postInvalidate();
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		postInvalidate();
	}

	public void setPassword(boolean password) {
		this.password = password;
		postInvalidate();
	}

	public void setShowCursor(boolean showCursor) {
		this.showCursor = showCursor;
		postInvalidate();
	}

	public void setCursorDuration(int cursorDuration) {
		this.cursorDuration = cursorDuration;
		postInvalidate();
	}

	public void setCursorWidth(int cursorWidth) {
		this.cursorWidth = cursorWidth;
		postInvalidate();
	}

	public void setCursorColor(int cursorColor) {
		this.cursorColor = cursorColor;
		postInvalidate();
	}

	public void setType(int type) {
		this.type = type;
		postInvalidate();
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		postInvalidate();
	}

	public void setBlockColor(int blockColor) {
		this.blockColor = blockColor;
		postInvalidate();
	}

	/**
	 * Overrides EditText.setTextColor so the color is stored in this class's field.
	 */
	@Override
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	private void initPaints() {
		// Takes focus on creation and hides the native cursor, because drawCursor paints its own.
		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();
		setCursorVisible(false);
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		blockPaint = new Paint();
		blockPaint.setAntiAlias(true);
		blockPaint.setColor(blockColor);
		blockPaint.setStyle(Paint.Style.FILL);
		blockPaint.setStrokeWidth(1);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setStrokeWidth(1);

		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setColor(borderColor);
		dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		dotPaint.setStrokeWidth(1);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);


		cursorPaint = new Paint();
		cursorPaint.setAntiAlias(true);
		cursorPaint.setColor(cursorColor);
		cursorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		cursorPaint.setStrokeWidth(cursorWidth);

		boundsRect = new RectF();
		tempRect = new RectF();

		// Type 1 draws one border around the whole view, so the gaps between cells are removed.
		if (type == 1) {
			spacing = 0;
		}
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// Example: width 600, spacing 10, maxLength 6 gives (600 - 70) / 6 = 88 with integer
		// division, and a text size of 88 * 2 / 3 = 58.
		cellWidth = (viewWidth - spacing * (maxLength + 1)) / maxLength;
		contentHeight = viewHeight ;
		boundsRect.set(0, 0, viewWidth, viewHeight);
		textPaint.setTextSize(cellWidth*2/3);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		drawCharacters(canvas, text);
		drawCursor(canvas);

	}

	private void drawCursor(Canvas canvas) {
		// Drawn only while the blink flag is off, the view has focus, and the text is neither
		// empty nor full.
		if (!cursorOn && showCursor && !TextUtils.isEmpty(text) && text.length() < maxLength && hasFocus()) {
			int offsetX = getScrollX();
			int offsetY = getScrollY();
			// Centre of the next empty cell; with 2 characters, spacing 10 and cellWidth 88, posX
			// = 30 + 176 + 44 = 250.
			int posX = offsetX + spacing * (text.length()+1) + cellWidth * (text.length()+1 - 1) + cellWidth / 2;
			int startY = offsetY + contentHeight / 4;
			// With zero scroll, endX equals posX, so the cursor is a vertical line from a quarter
			// to three quarters of the height.
			int endX = getScrollX() + posX;
			int endY = getScrollY() + contentHeight - contentHeight / 4;
			if (password) {
				canvas.drawLine(posX, startY, endX, endY, cursorPaint);
			}else{
				// Without password mode the ends are scaled; at height 120 the line runs from 50
				// to 112 instead of 30 to 90.
				canvas.drawLine(posX, startY*5/3, endX, endY*5/4, cursorPaint);
			}
		}
	}


	private void drawBackground(Canvas canvas) {
		int bgX = 0;
		int bgY = 0;
		if (password) {
			// A circle of 7 dp radius sits in every cell at 3/5 of the height, drawn in the border
			// color; with height 120 its centre is at y = 72.
			for (int i = 0; i < maxLength; i++) {
				bgX = i * cellWidth + spacing * (i+1) + cellWidth / 2;
				bgY = contentHeight * 3 / 5 + 0;
				canvas.drawCircle(getScrollX() + bgX, getScrollY() + bgY, DensityUtils.dpToPx(7f), dotPaint);
			}
		}
		if (type == 1) {
			canvas.drawRoundRect(boundsRect, corner, corner, borderPaint);
		}
	}

	private void drawCharacters(Canvas canvas, CharSequence chars) {
		int start = 0;
		int bottom = 0;
		for (int i = 0; i < chars.length(); i++) {
			// Left edge of cell i, found by the same spacing-plus-width steps as the placeholders.
			start = getScrollX() + spacing * (i + 1) + cellWidth * i;
			bottom = getScrollY() + 0;
			int charX = (int) (start + cellWidth / 2 - textPaint.measureText(String.valueOf(chars.charAt(i))) / 2);
			// Because ascent is negative and larger in size than descent, subtracting their sum
			// moves the baseline below the vertical middle.
			int charY = (int) (bottom + contentHeight / 2 - (textPaint.descent() + textPaint.ascent()));
			int dotX = start + cellWidth / 2;
			int dotY = bottom + contentHeight / 2;
			if(password){
				// Uses the same centre and radius as the placeholders, so each entered dot covers
				// its cell's placeholder in textPaint's color.
				dotY = bottom + contentHeight * 3 / 5;
				canvas.drawCircle(dotX, dotY, DensityUtils.dpToPx(7f), textPaint);
			}else{
				canvas.drawText(String.valueOf(chars.charAt(i)), charX, charY, textPaint);
			}

		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		this.text = text;
		invalidate();
		if (null != listener) {
			// Completion fires only when the length equals maxLength; every other change,
			// including deletions, reports incomplete.
			if (text.length() == maxLength) {
				listener.onInputComplete(text);
			} else {
				listener.onInputIncomplete(text);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// showCursor is checked only here, so turning it on later starts no timer until the next
		// attach.
		if (showCursor) {
			blinkTask = new TimerTask() {
				@Override
				public void run() {
					cursorOn = !cursorOn;
					postInvalidate();
				}
			};
			blinkTimer = new Timer();
			// Starts with no delay; postInvalidate is used because the task runs on the Timer's
			// own thread.
			blinkTimer.scheduleAtFixedRate(blinkTask, 0, cursorDuration);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (null != blinkTimer) {
			// A cancelled Timer cannot be reused, which is why each attach creates a new one.
			blinkTimer.cancel();
		}
	}

	public void setTextChangedListener(InputListener listener) {
		this.listener = listener;
	}

	public interface InputListener {

		void onInputIncomplete(CharSequence charSequence);
		void onInputComplete(CharSequence charSequence);
	}
}
