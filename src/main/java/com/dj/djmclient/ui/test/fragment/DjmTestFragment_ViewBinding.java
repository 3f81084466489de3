/*
 * Butter Knife binding for DjmTestFragment: the constructor finds each of the five annotated views
 * by id in the inflated layout and writes it into the fragment's package-visible fields, failing
 * with an exception if a view is missing or of another type; unbind nulls those fields and its own
 * target reference.
 */
package com.dj.djmclient.ui.test.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.test.widget.DjmXListView;

public class DjmTestFragment_ViewBinding implements Unbinder {
  private DjmTestFragment target;

  @UiThread
  public DjmTestFragment_ViewBinding(DjmTestFragment target, View source) {
    this.target = target;

    // The ids and types here must match the fragment's @BindView annotations; changing one side
    // means changing the other.
    target.mScoreListView = Utils.findRequiredViewAsType(source, R.id.lv_main_test_record, "field 'mScoreListView'", DjmXListView.class);
    target.intoTheoryTsestImageView = Utils.findRequiredViewAsType(source, R.id.iv_into_theory_test, "field 'intoTheoryTsestImageView'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search_text, "field 'etSearch'", EditText.class);
    target.ivDeleteText = Utils.findRequiredViewAsType(source, R.id.iv_delete_text, "field 'ivDeleteText'", ImageView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmTestFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScoreListView = null;
    target.intoTheoryTsestImageView = null;
    target.etSearch = null;
    target.ivDeleteText = null;
    target.llNoData = null;
  }
}
