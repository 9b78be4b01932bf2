/*
 * Connects VideoPlayerActivity's view fields and its onViewClicked handler to views found by id
 * under a source view, and undoes this in unbind(). The constructor looks up each required view,
 * assigns it to the activity field and keeps a reference to each clickable view. Those references
 * let unbind() later remove the listeners.
 */
package com.soldelor.ask.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  private VideoPlayerActivity target;

  private View tvVideoTrackView;

  private View viewClickView;

  private View ivBackView;

  private View ivScreenChangeView;

  private View viewVideoPlayView;

  @UiThread
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
    // Without an explicit source, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity target, View source) {
    this.target = target;

    View view;
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.groupVideoController = Utils.findRequiredViewAsType(source, R.id.group_video_controller, "field 'groupVideoController'", Group.class);
    target.ivVideoPlay = Utils.findRequiredViewAsType(source, R.id.iv_video_play, "field 'ivVideoPlay'", ImageView.class);
    // tv_video_track is both a bound field and a click target, so it is found once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.tv_video_track, "field 'tvVideoTrack' and method 'onViewClicked'");
    target.tvVideoTrack = Utils.castView(view, R.id.tv_video_track, "field 'tvVideoTrack'", TextView.class);
    tvVideoTrackView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession before
    // forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // view_click, iv_back, iv_screen_change and view_video_play are click targets only; no
    // activity field receives them.
    view = Utils.findRequiredView(source, R.id.view_click, "method 'onViewClicked'");
    viewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_screen_change, "method 'onViewClicked'");
    ivScreenChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_video_play, "method 'onViewClicked'");
    viewVideoPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerActivity target = this.target;
    // A second unbind() call throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.seekBar = null;
    target.tvCurrentTime = null;
    target.tvTotalTime = null;
    target.groupVideoController = null;
    target.ivVideoPlay = null;
    target.tvVideoTrack = null;
    target.tvTitle = null;

    // Removing each listener stops the views from calling back into the activity after unbinding.
    tvVideoTrackView.setOnClickListener(null);
    tvVideoTrackView = null;
    viewClickView.setOnClickListener(null);
    viewClickView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivScreenChangeView.setOnClickListener(null);
    ivScreenChangeView = null;
    viewVideoPlayView.setOnClickListener(null);
    viewVideoPlayView = null;
  }
}
