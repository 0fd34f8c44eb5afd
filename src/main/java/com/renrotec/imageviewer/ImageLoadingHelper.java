/*
 * Loads an image from a URL into an ImageView with Glide. It asks for a half-size thumbnail first
 * and crops the image to fill the view. It skips both disk and memory caches and shows the
 * nointernet drawable if loading fails.
 */
package com.renrotec.imageviewer;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrotec.bandhan.R;

public class ImageLoadingHelper {
    public Context mContext;
    public String baseUrl ;
    public ImageLoadingHelper(Context context) {
        this.mContext = context ;
    }

    public void setPostImage(ImageView postImage, String url)
    {
        if(url != null)
        {
            // Glide binds the request to the context passed to the constructor.
            Glide.with(mContext).load(url).thumbnail(0.5f).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE) .skipMemoryCache(true).error(R.drawable. nointernet).into(postImage);

        }
        else
        {
            Glide.with(mContext).load(url).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().error(R.drawable. nointernet).into(postImage);

        }
    }
}
