/*
 * Connects AnswerMe2DetailsActivity's annotated fields and click handler to the views of a given
 * root view. The constructor looks up each required view by id, casts it and stores it in the
 * matching field. It routes clicks on the play icon, accept, refuse and back views to
 * onViewClicked through DebouncingOnClickListener. unbind reverses this: it clears the fields and
 * listeners, then defers to the base binding, and may be called only once.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class AnswerMe2DetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held so unbind can clear the activity's fields; set to null once unbound.
   */
  private AnswerMe2DetailsActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View view2131231019;

  private View view2131231327;

  private View view2131231464;

  private View view2131230982;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * layout.
   */
  public AnswerMe2DetailsActivity_ViewBinding(AnswerMe2DetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AnswerMe2DetailsActivity_ViewBinding(final AnswerMe2DetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails if the id is absent or the view has the wrong type, so the layout
    // must contain all these views.
    target.tvMe2Title = Utils.findRequiredViewAsType(source, R.id.tv_me2_title, "field 'tvMe2Title'", TextView.class);
    target.tvMe2Content = Utils.findRequiredViewAsType(source, R.id.tv_me2_content, "field 'tvMe2Content'", TextView.class);
    target.groupMe2Record = Utils.findRequiredViewAsType(source, R.id.group_me2_record, "field 'groupMe2Record'", Group.class);
    target.tvMe2RecordName = Utils.findRequiredViewAsType(source, R.id.tv_me2_record_name, "field 'tvMe2RecordName'", TextView.class);
    target.tvMe2RecordDuration = Utils.findRequiredViewAsType(source, R.id.tv_me2_record_duration, "field 'tvMe2RecordDuration'", TextView.class);
    // The play icon is both a bound field and a click source, so it is found once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.iv_play_me2_record, "field 'ivPlayMe2Record' and method 'onViewClicked'");
    target.ivPlayMe2Record = Utils.castView(view, R.id.iv_play_me2_record, "field 'ivPlayMe2Record'", ImageView.class);
    view2131231019 = view;
    // The debouncing listener drops clicks that arrive too close together before forwarding them
    // to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvMe2Img = Utils.findRequiredViewAsType(source, R.id.rv_me2_img, "field 'rvMe2Img'", RecyclerView.class);
    target.groupIsHandle = Utils.findRequiredViewAsType(source, R.id.group_is_handle, "field 'groupIsHandle'", Group.class);
    // Accept, refuse and back have no fields; they are looked up only to attach the shared click
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_accept_m2, "method 'onViewClicked'");
    view2131231327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refuse_m2, "method 'onViewClicked'");
    view2131231464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131230982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AnswerMe2DetailsActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMe2Title = null;
    target.tvMe2Content = null;
    target.groupMe2Record = null;
    target.tvMe2RecordName = null;
    target.tvMe2RecordDuration = null;
    target.ivPlayMe2Record = null;
    target.rvMe2Img = null;
    target.groupIsHandle = null;

    // Listeners are removed so the views stop calling into the activity after unbinding.
    view2131231019.setOnClickListener(null);
    view2131231019 = null;
    view2131231327.setOnClickListener(null);
    view2131231327 = null;
    view2131231464.setOnClickListener(null);
    view2131231464 = null;
    view2131230982.setOnClickListener(null);
    view2131230982 = null;

    super.unbind();
  }
}
