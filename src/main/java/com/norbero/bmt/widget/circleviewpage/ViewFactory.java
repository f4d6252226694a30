package com.norbero.bmt.widget.circleviewpage;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Makes the page views of the banner pager: one full-size ImageView per picture URL.
 */
public class ViewFactory {

    /**
     * The picture loads in the background; an empty URL leaves the view blank.
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (url != null && url.length() > 0) {
            Picasso.with(context).load(url).into(imageView);
        }
        return imageView;
    }
}
