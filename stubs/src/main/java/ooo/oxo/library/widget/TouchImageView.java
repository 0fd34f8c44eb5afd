// Stand-in for the TouchImageView library, which no package registry serves: an ImageView whose
// picture zooms with a pinch, between its fitted size and four times that.
package ooo.oxo.library.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector detector;
    private float scale = 1f;

    /**
     * Only the XML-inflation constructor exists.
     */
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                zoom.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                applyZoom();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only pinch scaling is handled; the library also pans and double-tap zooms, and here
        // every touch is consumed.
        detector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyZoom();
    }

    private void applyZoom() {
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        // Fit the picture to the view, then apply the pinch zoom on top
        float fit = Math.min((float) getWidth() / getDrawable().getIntrinsicWidth(),
                (float) getHeight() / getDrawable().getIntrinsicHeight());
        Matrix m = new Matrix();
        m.postScale(fit, fit);
        m.postTranslate((getWidth() - fit * getDrawable().getIntrinsicWidth()) / 2,
                (getHeight() - fit * getDrawable().getIntrinsicHeight()) / 2);
        m.postConcat(zoom);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(m);
    }
}
