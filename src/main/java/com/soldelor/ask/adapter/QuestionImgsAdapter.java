/*
 * Shows one question image per row. The large image is loaded with the small one as a thumbnail,
 * and a circular bar tracks download progress. setImgList passes the list to BaseAdapter. Each
 * bind registers a progress listener with GlideProgressInterceptor, keyed by the large image's
 * address, before starting the load. The Glide request listener hides the bar once the load
 * succeeds or fails.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.Glide.GlideProgressInterceptor;
import com.dinuscxj.progressbar.CircleProgressBar;

import java.util.List;

public class QuestionImgsAdapter extends BaseAdapter<ImgBean> {

    private Context mContext;

    public void setImgList(List<ImgBean> imgList) {
        super.setDataList(imgList);
    }


    public QuestionImgsAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int bindLayout(ImgBean data, int position) {
        return R.layout.item_img;
    }

    @Override
    public void bindData(BaseViewHolder holder, ImgBean data, int dataPos, int layoutPos) {
        ImageView ivImgsPreview = holder.getView(R.id.iv_questions_img);
        CircleProgressBar cpb_progress = holder.getView(R.id.cp_loading);
        // Forwards progress for the large image's address to this row's bar. It is registered
        // before the request is built, so it is in place when the download begins.
        GlideProgressInterceptor.addListener(data.getBig(), cpb_progress::setProgress);
        // The small image is requested as a thumbnail and shows until the large image is ready;
        // the placeholder covers the time before either arrives.
        GlideApp.with(mContext)
                .load(data.getBig())
                .thumbnail(
                        Glide
                                .with(mContext).load(data.getSmall())
                )
                .placeholder(R.drawable.ic_placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Both callbacks only hide the bar and return false, which lets Glide
                        // continue its normal handling: the error drawable on failure, the loaded
                        // image on success.
                        cpb_progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        cpb_progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .error(R.drawable.ic_placeholder)
                .into(ivImgsPreview);
    }

    /**
     * Left empty, so the empty holder keeps whatever BaseAdapter gives it.
     */
    @Override
    public void showEmpty(EmptyHolder holder) {

    }

}
