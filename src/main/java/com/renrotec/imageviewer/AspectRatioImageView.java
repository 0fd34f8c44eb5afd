/*
 * Sizes an image view so that its height follows the drawable's aspect ratio at the width it is
 * offered, while never growing wider than twice the drawable's natural width. Without a drawable,
 * the normal image-view measuring applies.
 */
package com.renrotec.imageviewer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectRatioImageView extends AppCompatImageView {

    final int MAX_SCALE_FACTOR = 2;
    private Context context;

    public AspectRatioImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int allowedWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            // Caps upscaling. With a 100 px wide drawable and 300 px available, the width becomes
            // 200.
            if (allowedWidth > MAX_SCALE_FACTOR * drawable.getIntrinsicWidth()) {
                allowedWidth = MAX_SCALE_FACTOR * drawable.getIntrinsicWidth();
            }
            // Height is width times intrinsic height over intrinsic width, rounded up, so 200 * 50
            // / 100 gives 100. Only the size of the width spec is read, not its mode.
            setMeasuredDimension(allowedWidth,
                    (int) Math.ceil((float)allowedWidth *
                            drawable.getIntrinsicHeight() /
                            drawable.getIntrinsicWidth()));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
