/*
 * Binds a row's ViewHolder fields to views looked up by id inside the inflated row, and clears
 * them again on unbind. findRequiredViewAsType requires each view to exist with the given type,
 * and the description string names the field in the error it raises. unbind can run only once,
 * because the target is nulled and a second call throws IllegalStateException.
 */
package com.dj.djmclient.ui.video.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DjmVideoCacheListAdapter$ViewHolder_ViewBinding implements Unbinder {
   /**
    * Null after unbind; that null is how a repeated unbind is detected.
    */
   private DjmVideoCacheListAdapter.ViewHolder target;

   @UiThread
   public DjmVideoCacheListAdapter$ViewHolder_ViewBinding(DjmVideoCacheListAdapter.ViewHolder holder, View source) {
      this.target = holder;
      holder.cbEdit = Utils.findRequiredViewAsType(source, 2131297722, "field 'cbEdit'", Button.class);
      holder.imgVideo = Utils.findRequiredViewAsType(source, 2131297728, "field 'imgVideo'", ImageView.class);
      holder.tvVideoName = Utils.findRequiredViewAsType(source, 2131297729, "field 'tvVideoName'", TextView.class);
      holder.ibCache = Utils.findRequiredViewAsType(source, 2131297723, "field 'ibCache'", ImageButton.class);
      holder.ibShare = Utils.findRequiredViewAsType(source, 2131297725, "field 'ibShare'", ImageButton.class);
      holder.cbStart = Utils.findRequiredViewAsType(source, 2131297727, "field 'cbStart'", ImageButton.class);
      holder.tvSpeed = Utils.findRequiredViewAsType(source, 2131297726, "field 'tvSpeed'", TextView.class);
      holder.tvFileSize = Utils.findRequiredViewAsType(source, 2131297724, "field 'tvFileSize'", TextView.class);
      holder.tvProgressBar = Utils.findRequiredViewAsType(source, 2131297730, "field 'tvProgressBar'", ProgressBar.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      DjmVideoCacheListAdapter.ViewHolder holder = this.target;
      if(holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // The target is cleared before the fields so the holder is marked unbound even if it is
         // shared elsewhere.
         this.target = null;
         holder.cbEdit = null;
         holder.imgVideo = null;
         holder.tvVideoName = null;
         holder.ibCache = null;
         holder.ibShare = null;
         holder.cbStart = null;
         holder.tvSpeed = null;
         holder.tvFileSize = null;
         holder.tvProgressBar = null;
      }
   }
}
