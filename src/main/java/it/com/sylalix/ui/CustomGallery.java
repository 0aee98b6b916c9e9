package it.com.sylalix.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery. Each child is scaled, faded, desaturated and turned about its vertical axis
 * by how far its centre is from the gallery's centre: not at all in the centre, fully at the
 * action distance or beyond.
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

    /**
     * Action distance meaning half the gallery's width.
     */
    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    private float unselectedAlpha = 1f;
    private float unselectedSaturation = 1f;
    private float unselectedScale = 1f;
    private int maxRotation;
    private float scaleDownGravity = 0.5f;
    private int actionDistance = ACTION_DISTANCE_AUTO;

    private Camera transformationCamera = new Camera();

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /**
     * 0 scales unselected children towards their top edge, 1 towards their bottom edge.
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int distance = actionDistance == ACTION_DISTANCE_AUTO ? getWidth() / 2 : actionDistance;
        int childWidth = child.getWidth();
        int childHeight = child.getHeight();
        int galleryCenter = getWidth() / 2;
        int childCenter = child.getLeft() + childWidth / 2;
        // -1 at the action distance on the left, 0 in the centre, 1 at the action distance on the right.
        float effectsAmount = distance <= 0 ? 0
                : Math.min(1f, Math.max(-1f, (float) (childCenter - galleryCenter) / distance));
        float amount = Math.abs(effectsAmount);

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);

        if (unselectedAlpha != 1f) {
            t.setAlpha(1f - (1f - unselectedAlpha) * amount);
        }

        if (unselectedSaturation != 1f) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(1f - (1f - unselectedSaturation) * amount);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            child.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }

        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            transformationCamera.save();
            transformationCamera.rotateY(-maxRotation * effectsAmount);
            transformationCamera.getMatrix(matrix);
            transformationCamera.restore();
            matrix.preTranslate(-childWidth / 2f, -childHeight / 2f);
            matrix.postTranslate(childWidth / 2f, childHeight / 2f);
        }

        if (unselectedScale != 1f) {
            float scale = 1f - (1f - unselectedScale) * amount;
            matrix.postScale(scale, scale, childWidth / 2f, childHeight * scaleDownGravity);
        }
        return true;
    }
}
