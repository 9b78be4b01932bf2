/*
 * Loads each banner page's image through Glide with center cropping, showing the same drawable
 * while loading and on failure. The path object goes to Glide unchanged.
 */
package com.soldelor.ask.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soldelor.ask.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载器：Banner 为每一页调用它，用 Glide 把图片地址加载进该页的 ImageView（居中裁剪）。
 */
public class BannerGlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context)
                .load(path)
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(imageView);
    }
}
