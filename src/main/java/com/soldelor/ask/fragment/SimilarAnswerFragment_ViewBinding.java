/*
 * Connects SimilarAnswerFragment's annotated fields to views found by id in the inflated layout,
 * and routes clicks on the show-more text to onViewClicked. The required-view lookups fail if an
 * id is absent or has the wrong type. unbind reverses each assignment and may run only once.
 */
package com.soldelor.ask.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.google.android.material.tabs.TabLayout;

public class SimilarAnswerFragment_ViewBinding implements Unbinder {
  private SimilarAnswerFragment target;

  /**
   * Kept so that unbind can remove the click listener after the fragment's field has been cleared.
   */
  private View tvShowMoreView;

  public SimilarAnswerFragment_ViewBinding(final SimilarAnswerFragment target, View source) {
    this.target = target;

    target.tlSimilarAnswer = Utils.findRequiredViewAsType(source, R.id.tl_similar_answer, "field 'tlSimilarAnswer'", TabLayout.class);
    target.rvAnswer = Utils.findRequiredViewAsType(source, R.id.rv_answer, "field 'rvAnswer'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.tv_show_more, "field 'tvShowMore' and method 'onViewClicked'");
    target.tvShowMore = Utils.castView(view, R.id.tv_show_more, "field 'tvShowMore'", TextView.class);
    tvShowMoreView = view;
    // The debouncing listener drops a click that arrives before the previous one's reset has run,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SimilarAnswerFragment target = this.target;
    // target becomes null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlSimilarAnswer = null;
    target.rvAnswer = null;
    target.tvShowMore = null;

    tvShowMoreView.setOnClickListener(null);
    tvShowMoreView = null;
  }
}
