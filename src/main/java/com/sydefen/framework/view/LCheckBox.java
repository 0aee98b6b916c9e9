/*
 * CheckBox that applies the application's shared Typeface from each constructor. It keeps the
 * default font when the application gives no Typeface or the lookup fails.
 */
package com.sydefen.framework.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.sydefen.framework.LBaseApplication;

/**
 * 为 CheckBox 设置字体
 */
public class LCheckBox extends CheckBox {

    public LCheckBox(Context context) {
        super(context);

        init(context);
    }

    public LCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public LCheckBox(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        init(context);
    }

    protected void init(Context context) {
        try {
            // If the application object is not an LBaseApplication, the cast fails and the
            // exception is only printed, leaving the default typeface.
            Typeface ty = ((LBaseApplication) context.getApplicationContext()).getTypeface();

            if (ty != null) {
                setTypeface(ty);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
