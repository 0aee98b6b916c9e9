/*
 * An EditText that, in each of its constructors, applies the typeface held by the LBaseApplication
 * instance. If the application context is not an LBaseApplication, the cast throws, the exception
 * is printed and the widget keeps its default typeface.
 */
package com.sydefen.framework.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sydefen.framework.LBaseApplication;

/**
 * 定制EditText
 */
public class LEditText extends EditText {

    public LEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public LEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public LEditText(Context context) {
        super(context);

        init(context);
    }

    protected void init(Context context) {
        try {
            LBaseApplication application =(LBaseApplication) context.getApplicationContext();
            Typeface ty = application.getTypeface();
            // A null typeface means the application has none set, so the widget's own typeface is
            // left in place.
            if (ty != null) {
                setTypeface(ty);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
