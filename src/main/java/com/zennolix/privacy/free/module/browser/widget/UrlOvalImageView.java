package com.zennolix.privacy.free.module.browser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * @Desc:圆形网址图标，没有图标时显示网址或标题的首字母
 */
public class UrlOvalImageView extends AppCompatImageView {

    /**
     * Palette indexed by the letter's char code modulo its six entries.
     */
    private static final int[] COLORS = {0xFF4A90E2, 0xFF2ED0C3, 0xFFF5A623, 0xFFFD4B46, 0xFF7B68EE, 0xFF30B26C};

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public UrlOvalImageView(Context context) {
        super(context);
    }

    public UrlOvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlOvalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the first letter of the url's host, e.g. "https://www.example.com" gives "E".
     */
    public void setIconByUrl(String url) {
        String host = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                // A scheme is added when missing so Uri.parse sees an authority; "example.com/a"
                // alone parses with a null host.
                host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
            } catch (Exception ignored) {
            }
        }
        // A null host, from a parse failure or no authority, reaches setIconByText and is shown as
        // "#".
        if (host != null && host.startsWith("www.")) {
            host = host.substring(4);
        }
        setIconByText(host);
    }

    public void setIconByText(String text) {
        String letter = TextUtils.isEmpty(text) || text.trim().isEmpty() ? "#" : text.trim().substring(0, 1).toUpperCase();
        if (TextUtils.isEmpty(letter)) {
            letter = "#";
        }
        // Example: "E" is char 69, 69 % 6 = 3, so the fourth colour.
        int color = COLORS[(letter.charAt(0) & 0x7FFFFFFF) % COLORS.length];
        setImageDrawable(new LetterDrawable(letter, color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are rebuilt on every draw so size and padding changes are followed.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addOval(bounds, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring the save count keeps the clip from affecting later drawing on the same canvas.
        canvas.restoreToCount(save);
    }

    private static class LetterDrawable extends Drawable {
        private final String letter;
        private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LetterDrawable(String letter, int color) {
            this.letter = letter;
            backgroundPaint.setColor(color);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(true);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect rect = getBounds();
            canvas.drawOval(new RectF(rect), backgroundPaint);
            textPaint.setTextSize(rect.height() * 0.5f);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Text size is half the height; shifting the baseline by half of ascent plus descent
            // centres the glyph box vertically.
            float baseline = rect.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(letter, rect.exactCenterX(), baseline, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            backgroundPaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            backgroundPaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the oval stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
