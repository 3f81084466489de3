/*
 * Binder that, when constructed, looks up the question page's views in source and writes them
 * straight into the fragment's fields; unbind sets those fields back to null. The constructor
 * needs source to be the already inflated page. unbind is allowed once per binder.
 */
package com.dj.djmclient.ui.test.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.cww.widget.DjmCwwMultilineGroup;
import com.dj.djmclient.ui.widget.FlowLayout;

/**
 * Binds the question page's supplement chips, answer group, four options and title.
 * findRequiredViewAsType throws if a view is missing or of the wrong type.
 */
public class TheoryTestFragment_ViewBinding implements Unbinder {
  private TheoryTestFragment target;

  @UiThread
  public TheoryTestFragment_ViewBinding(TheoryTestFragment target, View source) {
    this.target = target;

    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.fl_theory_heathy, "field 'flowLayout'", FlowLayout.class);
    target.mAnswerGroup = Utils.findRequiredViewAsType(source, R.id.mg_answer_group, "field 'mAnswerGroup'", DjmCwwMultilineGroup.class);
    target.mAnswerA = Utils.findRequiredViewAsType(source, R.id.rb_answer_a, "field 'mAnswerA'", RadioButton.class);
    target.mAnswerB = Utils.findRequiredViewAsType(source, R.id.rb_answer_b, "field 'mAnswerB'", RadioButton.class);
    target.mAnswerC = Utils.findRequiredViewAsType(source, R.id.rb_answer_c, "field 'mAnswerC'", RadioButton.class);
    target.mAnswerD = Utils.findRequiredViewAsType(source, R.id.rb_answer_d, "field 'mAnswerD'", RadioButton.class);
    target.mTvAnswerA = Utils.findRequiredViewAsType(source, R.id.tv_answer_a, "field 'mTvAnswerA'", TextView.class);
    target.mTvAnswerB = Utils.findRequiredViewAsType(source, R.id.tv_answer_b, "field 'mTvAnswerB'", TextView.class);
    target.mTvAnswerC = Utils.findRequiredViewAsType(source, R.id.tv_answer_c, "field 'mTvAnswerC'", TextView.class);
    target.mTvAnswerD = Utils.findRequiredViewAsType(source, R.id.tv_answer_d, "field 'mTvAnswerD'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before the fields makes a second unbind throw IllegalStateException
    // instead of quietly nulling again.
    TheoryTestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code that touches these fields sees null rather than views from a
    // torn-down layout.
    target.flowLayout = null;
    target.mAnswerGroup = null;
    target.mAnswerA = null;
    target.mAnswerB = null;
    target.mAnswerC = null;
    target.mAnswerD = null;
    target.mTvAnswerA = null;
    target.mTvAnswerB = null;
    target.mTvAnswerC = null;
    target.mTvAnswerD = null;
    target.mTvTitle = null;
  }
}
