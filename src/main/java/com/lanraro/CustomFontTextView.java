/*
 * A TextView that can take its typeface from a string attribute in layout XML. It looks the face
 * up through Fonts.getTypeFace and applies it during construction. The two XML constructors read
 * the first attribute of the CustomFontTextView styleable, and they skip all of this in the layout
 * editor. A face is applied only when the name is non-empty. The code-only constructor has no
 * attributes to read.
 */
package com.lanraro;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.Fonts;

public class CustomFontTextView extends TextView {
    String typeFace;

    public CustomFontTextView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        // Index 0 is the first attribute of the CustomFontTextView styleable. The TypedArray is
        // recycled in finally, so it goes back to the pool even if reading the string fails.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CustomFontTextView, 0, 0);
        try {
            typeFace = ta.getString(R.styleable.CustomFontTextView_fontName);
        } finally {
            ta.recycle();
        }
        if (typeFace != null && !(typeFace.equalsIgnoreCase(""))) {
            Typeface myFont = Fonts.getTypeFace(context, typeFace);
            setTypeface(myFont);
        }
        init();
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CustomFontTextView, 0, 0);
        try {
            typeFace = ta.getString(R.styleable.CustomFontTextView_fontName);
        } finally {
            ta.recycle();
        }
        if (typeFace != null && !(typeFace.equalsIgnoreCase(""))) {
            Typeface myFont = Fonts.getTypeFace(context, typeFace);
            setTypeface(myFont);
        }
        init();
    }

    public CustomFontTextView(Context context) {
        super(context);
        if (typeFace != null && !(typeFace.equalsIgnoreCase(""))) {
            Typeface myFont = Fonts.getTypeFace(context, typeFace);
            setTypeface(myFont);
        }
        init();
    }

    private void init() {
    }

    public String getTypeFace() {
        return typeFace;
    }

    /**
     * Only stores the name and asks for a redraw and relayout.
     */
    public void setTypeFace(String typeFace) {
        this.typeFace = typeFace;
        this.invalidate();
        this.requestLayout();
    }
}
