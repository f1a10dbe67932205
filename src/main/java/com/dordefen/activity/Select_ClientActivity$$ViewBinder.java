/*
 * Connects the client-selection screen's close icon and header text to the activity's fields, and
 * sends a click on the icon to its close handler through a debouncing listener. bind looks the
 * views up by id, so it needs the layout already in place. unbind only clears the two fields.
 */
package com.dordefen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mieboo.R;

// Generated code from Butter Knife. Do not modify!
public class Select_ClientActivity$$ViewBinder<T extends com.dordefen.activity.Select_ClientActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_imageview, "field 'gobackImageView' and method 'oncloseClicked'");
    target.gobackImageView = finder.castView(view, R.id.close_imageview, "field 'gobackImageView'");
    // One listener does both jobs: the same view fills the gobackImageView field and gets this
    // click handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.oncloseClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.header_textview, "field 'headerText'");
    target.headerText = finder.castView(view, R.id.header_textview, "field 'headerText'");
  }

  @Override public void unbind(T target) {
    target.gobackImageView = null;
    target.headerText = null;
  }
}
