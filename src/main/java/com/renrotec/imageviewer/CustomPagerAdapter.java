/*
 * Supplies ViewPager pages, one per bitmap in the given list. Each page is inflated from the
 * pager_item layout and shows its bitmap in iv_show_image. The inflated root view itself is
 * returned as the page key, and both the identity check and the removal step cast that key back.
 * So the layout's root must be a ConstraintLayout.
 */
package com.renrotec.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.renrotec.bandhan.MessageFormat;
import com.renrotec.bandhan.R;

import java.util.List;

public class CustomPagerAdapter  extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<MessageFormat> mMessageFormat;
    List<Bitmap> bitmap;

    public CustomPagerAdapter(Context context, List<MessageFormat> mMessageFormat, List<Bitmap> bitmap) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mMessageFormat = mMessageFormat;
        this.bitmap = bitmap;
    }

    @Override
    public int getCount() {
        // The page count comes from the bitmap list, not the message list.
        return bitmap.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ConstraintLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated without attaching so that it can be added to the container
        // explicitly below, as instantiateItem is expected to do.
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.iv_show_image);
        imageView.setImageBitmap(bitmap.get(position));
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ConstraintLayout) object);
    }

}
