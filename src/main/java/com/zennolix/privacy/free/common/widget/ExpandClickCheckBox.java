/*
 * A checkbox that takes its button drawable from a style number read from XML attributes, and that
 * is always clickable and enabled once constructed.
 */
package com.zennolix.privacy.free.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.zennolix.privacy.free.R;

public class ExpandClickCheckBox extends AppCompatCheckBox {

    private static final int STYLE_DEFAULT = 0;
    private static final int STYLE_CIRCLE = 1;
    private int style;

    public ExpandClickCheckBox(Context context) {
        this(context, null);
    }

    public ExpandClickCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandClickCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpandClickCheckBox);
        // Reads the attribute at index 1 of the ExpandClickCheckBox styleable; a missing value
        // falls back to the default style.
        style = array.getInt(1, STYLE_DEFAULT);
        array.recycle();
        setStyle(style);
        setClickable(true);
        setEnabled(true);
    }


    /**
     * Only 0 and 1 change the button drawable; any other value leaves the current drawable as it
     * is.
     */
    public void setStyle(int type) {
        switch (type) {
            case STYLE_DEFAULT:
                setButtonDrawable(R.drawable.checkbox_selector_default);
                break;
            case STYLE_CIRCLE:
                setButtonDrawable(R.drawable.checkbox_selector_circle);
                break;
            default:
                break;
        }
    }
}
