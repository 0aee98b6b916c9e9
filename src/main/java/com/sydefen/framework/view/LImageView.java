package com.sydefen.framework.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class LImageView extends ImageView {

    public LImageView(Context context) {
        super(context);
    }

    /**
     * Clears the callbacks of the background and image drawables on detach, so neither keeps
     * pointing back to this view once it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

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
