/*
 * Binds the fragment's search field: the constructor looks up R.id.et_search_input in the given
 * view and assigns it to etSearch as an EditText, and unbind clears that reference.
 */
package com.dj.djmclient.ui.record.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;

public class DjmRecordFragment_ViewBinding implements Unbinder {
  private DjmRecordFragment target;

  @UiThread
  public DjmRecordFragment_ViewBinding(DjmRecordFragment target, View source) {
    this.target = target;

    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'etSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DjmRecordFragment target = this.target;
    // A second unbind call throws here, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
  }
}
