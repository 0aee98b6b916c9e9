/*
 * An ImageButton that clears the callbacks of its background drawable and its image drawable when
 * it is detached from its window, so neither drawable keeps pointing back at this view.
 */
package com.sydefen.framework.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class LImageButton extends ImageButton {

    public LImageButton(Context context) {
        super(context);
    }

    public LImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // Either drawable can be null when none was set, so each one is checked before its
        // callback is cleared.
        Drawable bg = getBackground();
        if (bg != null) {
            bg.setCallback(null);
        }
        
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }
}
