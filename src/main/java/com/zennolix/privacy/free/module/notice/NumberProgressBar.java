/*
 * A ProgressBar subclass draws a ring gauge with a centered percent label; NotificationHelper
 * renders it off-screen as a bitmap. The geometry is fixed at 30dp regardless of the view's
 * measured size. onDraw paints a full background circle, then a progress arc starting at 90
 * degrees, then the text. setProgress clamps the value, picks the arc color and requests a redraw.
 */
package com.zennolix.privacy.free.module.notice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.utils.DensityUtils;

public class NumberProgressBar extends ProgressBar {

  private int backgroundColor;
  private int progressColor;
  private float textSize;
  /**
   * A separate field from ProgressBar's own progress, since setProgress here does not call super.
   */
  private int progress = 30; //0-100
  private int max = 100;
  /**
   * The drawing uses this fixed size, not the view's actual bounds.
   */
  private int size = DensityUtils.dpToPx(30);
  private float defaultTextSize = DensityUtils.spToPx(10);
  private int strokeWidth;
  float center;
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private RectF arcBounds;

  public NumberProgressBar(Context context) {
    this(context, null);
  }

  public NumberProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    paint.setAntiAlias(true);
    paint.setDither(true);
    arcBounds = new RectF();

    strokeWidth = DensityUtils.dpToPx(3);
    center = size / 2;

    TypedArray attributes = context
        .obtainStyledAttributes(attrs, R.styleable.NumberProgressBar);

    // Styled attributes are read by index: 0 is progress color, 1 is max, 2 is background color
    // and 3 is text size. With null attrs, as in NotificationHelper, the defaults give white, gray
    // and 100.
    backgroundColor = attributes.getColor(2,
        Color.WHITE);

    textSize = attributes
        .getDimension(3, 15.f);

    max = attributes.getInteger(1, 100);

    progressColor = attributes.getColor(0,
        Color.GRAY);

    attributes.recycle();
  }


  @Override
  protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    paint.setColor(backgroundColor);

    // Insetting by the stroke width keeps the stroke inside the 30dp square.
    arcBounds.left = strokeWidth;
    arcBounds.top = strokeWidth;
    arcBounds.right = size - strokeWidth;
    arcBounds.bottom = size - strokeWidth;

    canvas.drawArc(arcBounds, 0, 360, false, paint);

    paint.setColor(progressColor);

    // The sweep scales by 100 rather than max; for example, progress 72 gives 25920 / 100 = 259
    // degrees in integer math.
    canvas.drawArc(arcBounds, 90, progress * 360 / 100, false, paint);

    // Overwrites the attribute text size with the fixed 10sp on every draw.
    textSize = defaultTextSize;
    // draw text
    paint.setColor(Color.WHITE);
    paint.setTextSize(textSize);
    paint.setStyle(Paint.Style.FILL);

    // The label uses max; for example, 72 of 100 shows 72%.
    int percent = (int) (((float) progress / (float) max) * 100);
    float textWidth = paint.measureText(percent + "%");

    // Placing the baseline a third of the text size below center roughly centers the digits
    // vertically.
    canvas.drawText(percent + "%", center - textWidth / 2, center + textSize / 3, paint);
  }

  @Override
  public synchronized void setProgress(int progress) {
    // The ProgressBar constructor calls this before the fields of this class are set.
    if (paint == null) {
      return;
    }
    // Clamps to the range 0 to max; for example, 120 becomes 100 and -5 becomes 0.
    if (progress < 0) {
      progress = 0;
    } else if (progress > max) {
      progress = max;
    }

    this.progress = progress;

    // The arc switches to the danger color at 75 or more.
    if (progress < 75) {
      progressColor = getResources().getColor(R.color.highBgColor);
    } else {
      progressColor = getResources().getColor(R.color.dangerColor);
    }

    // postInvalidate may be called from any thread, unlike invalidate.
    postInvalidate();
  }
}
