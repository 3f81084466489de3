/*
 * Connects the three TextViews of a DjmMainTestScoreAdapter row holder to tv_date, tv_job_number
 * and tv_score in one row view, and releases them on unbind. ButterKnife.bind in the holder's
 * constructor brings each newly inflated row through here.
 */
package com.dj.djmclient.ui.cww.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;

public class DjmMainTestScoreAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DjmMainTestScoreAdapter.ViewHolder holder;

  @UiThread
  public DjmMainTestScoreAdapter$ViewHolder_ViewBinding(DjmMainTestScoreAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // All three views are required: a missing id or a wrong view type throws, and the message
    // names the field.
    holder.date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'date'", TextView.class);
    holder.jobNumber = Utils.findRequiredViewAsType(source, R.id.tv_job_number, "field 'jobNumber'", TextView.class);
    holder.score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'score'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmMainTestScoreAdapter.ViewHolder holder = this.holder;
    // unbind works only once; after it the holder reference is null and a repeat call throws.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.date = null;
    holder.jobNumber = null;
    holder.score = null;
  }
}
