/*
 * Keeps a list of photo urls and builds one ImageView per position in instantiateItem, loading the
 * url into it with Picasso; destroyItem removes that view again. The public constructor turns a
 * PhotoList into a new url list in gallery mode, and the package constructor takes a ready list
 * and a mode. The pager matches pages through isViewFromObject, which works because each page's
 * key object is its own view.
 */
package com.dorlatia.socialfeed.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.intent.IntentFactoryImpl;
import com.selretra.sdk.model.Photo;
import com.selretra.sdk.model.PhotoList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One page per photo. In a post's gallery the photos fill their pages and a tap opens them all in
 * the photo viewer at the tapped one; in the viewer each photo is shown whole.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> urls;
    private final boolean gallery;

    public PhotoPagerAdapter(Context context, PhotoList photos) {
        // Starts in gallery mode with an empty list, which the loop below fills in the PhotoList's
        // order.
        this(context, new ArrayList<String>(), true);
        for (Photo photo : photos) {
            urls.add(photo.getUrl());
        }
    }

    PhotoPagerAdapter(Context context, ArrayList<String> urls, boolean gallery) {
        this.context = context;
        // The list is kept as given, so the count and urls follow that list.
        this.urls = urls;
        this.gallery = gallery;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        if (gallery) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each page captures its own position, and the whole list is passed, so the
                    // viewer can page through all photos starting at the tapped one.
                    context.startActivity(new IntentFactoryImpl(context).createPhotoViewerIntent(urls, position));
                }
            });
            // A light gray placeholder fills the cropped page until the photo arrives.
            Picasso.with(context).load(urls.get(position)).placeholder(R.color.gray_light).into(imageView);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Picasso.with(context).load(urls.get(position)).into(imageView);
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so an identity check is enough.
        return view == object;
    }
}
