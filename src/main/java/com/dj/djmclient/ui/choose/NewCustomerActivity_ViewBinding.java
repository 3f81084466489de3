/*
 * Connects NewCustomerActivity to its layout. Each annotated field gets its view by id, and both
 * gender radio buttons get a change listener that forwards to onSexCheckChanged. The two radio
 * views are also kept here, because unbind needs them to remove those listeners after clearing the
 * activity's fields. unbind may run once only.
 */
package com.dj.djmclient.ui.choose;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.choose.ranking.widget.DjmRankingCircleImageView;

public class NewCustomerActivity_ViewBinding implements Unbinder {
  private NewCustomerActivity activity;

  private View girlView;

  private View boyView;

  @UiThread
  public NewCustomerActivity_ViewBinding(final NewCustomerActivity activity, View source) {
    this.activity = activity;

    activity.civ_image = Utils.findRequiredViewAsType(source, R.id.civ_image, "field 'civ_image'", DjmRankingCircleImageView.class);
    activity.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    activity.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    activity.etAge = Utils.findRequiredViewAsType(source, R.id.et_age, "field 'etAge'", EditText.class);
    View view;
    // The error text names both the field and the method, because this one view serves both.
    view = Utils.findRequiredView(source, R.id.rb_girl, "field 'rbGirl' and method 'onSexCheckChanged'");
    activity.rbGirl = Utils.castView(view, R.id.rb_girl, "field 'rbGirl'", RadioButton.class);
    girlView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onSexCheckChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_boy, "field 'rbBoy' and method 'onSexCheckChanged'");
    activity.rbBoy = Utils.castView(view, R.id.rb_boy, "field 'rbBoy'", RadioButton.class);
    boyView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onSexCheckChanged(buttonView, isChecked);
      }
    });
    activity.tv_customer_title = Utils.findRequiredViewAsType(source, R.id.tv_customer_title, "field 'tv_customer_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCustomerActivity target = this.activity;
    // A second unbind throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.civ_image = null;
    target.etPhone = null;
    target.etName = null;
    target.etAge = null;
    target.rbGirl = null;
    target.rbBoy = null;
    target.tv_customer_title = null;

    ((CompoundButton) girlView).setOnCheckedChangeListener(null);
    girlView = null;
    ((CompoundButton) boyView).setOnCheckedChangeListener(null);
    boyView = null;
  }
}
