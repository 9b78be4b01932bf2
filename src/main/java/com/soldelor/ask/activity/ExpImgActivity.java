/*
 * Shows one image full screen, in portrait only and with the screen kept on. The ImgBean comes as
 * JSON in the IMG_BEAN extra. Glide loads its big URL into the ImageView and uses the small URL as
 * a quick thumbnail, while GlideProgressInterceptor reports download progress for that same big
 * URL to a circular bar. The bar is hidden once the load ends either way, RESULT_OK is set only
 * when the image arrives, and a tap anywhere closes the screen.
 */
package com.soldelor.ask.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.soldelor.ask.R;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.Glide.GlideProgressInterceptor;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.gson.Gson;

public class ExpImgActivity extends AppCompatActivity {

    @BindView(R.id.iv_exp_img)
    ImageView ivExpImg;

    @BindView(R.id.cp_loading)
    CircleProgressBar cpLoading;

    ImgBean imgBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_exp_img_activity);
        ButterKnife.bind(this);

        // Gson returns null for a missing extra, so the caller must put ImgBean JSON under
        // IMG_BEAN; otherwise imgBean is null and the lines below cannot read its URLs.
        imgBean = new Gson().fromJson(getIntent().getStringExtra("IMG_BEAN"), ImgBean.class);
        cpLoading.setMax(100);
        // The listener is keyed by the big URL and is registered before the load starts, so early
        // progress values are not missed; the bar draws them against the max of 100 set above.
        GlideProgressInterceptor.addListener(imgBean.getBig(), progress -> cpLoading.setProgress(progress));

        GlideApp.with(this)
                .load(imgBean.getBig())
                .thumbnail(GlideApp.with(this).load(imgBean.getSmall()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        cpLoading.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        setResult(RESULT_OK);
                        cpLoading.setVisibility(View.GONE);
                        // Returning false lets Glide put the drawable into ivExpImg itself; this
                        // listener only records success and hides the bar.
                        return false;
                    }
                })
                .into(ivExpImg);

        // Tapping anywhere closes the preview
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    onBackPressed();
                }
                // Returning true consumes ACTION_DOWN as well, which is what makes the decor view
                // receive the later ACTION_UP that closes the screen.
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
