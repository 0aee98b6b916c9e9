/*
 * Button that applies the application's shared Typeface in every constructor. It falls back to the
 * default font when no Typeface is set or the lookup fails.
 */
package com.sydefen.framework.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.sydefen.framework.LBaseApplication;

/**
 * 为 Button 设置字体
 */
public class LButton extends Button {

    public LButton(Context context) {
        super(context);

        init(context);
    }

    public LButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public LButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    protected void init(Context context) {
        try {
            // The cast throws ClassCastException if the application is not an LBaseApplication;
            // the catch below swallows it, so the button keeps its default typeface.
            Typeface ty = ((LBaseApplication) context.getApplicationContext()).getTypeface();

            if (ty != null) {
                setTypeface(ty);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
