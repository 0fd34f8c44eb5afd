// Stand-in for the ImagePopup library, which no package registry serves: a dialog that shows one
// image, from a drawable or loaded from a URL by Glide.
package com.ceylonlabs.imageviewpopup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Unlike the library's ImagePopup, which extends ImageView, this stub is a plain class that only
 * holds its own ImageView and close icon.
 */
public class ImagePopup {

    private final Context context;
    private final ImageView imageView;
    private final ImageView closeView;
    private int backgroundColor;
    private Dialog dialog;

    public ImagePopup(Context context) {
        this.context = context;
        this.imageView = new ImageView(context);
        this.imageView.setAdjustViewBounds(true);
        this.closeView = new ImageView(context);
        this.closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setHideCloseIcon(boolean hide) {
        closeView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void initiatePopup(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void initiatePopupWithGlide(String imageUrl) {
        Glide.with(context).load(imageUrl).into(imageView);
    }

    public void viewPopup() {
        if (dialog == null) {
            FrameLayout layout = new FrameLayout(context);
            layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog = new Dialog(context);
            dialog.setContentView(layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
}
