/*
 * ButterKnife binder for Clients_CalendarActivity that fills its three view fields and wires the
 * close button to oncloseClicked; unbind clears those fields but leaves the listener on the view.
 */
package com.dordefen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mieboo.R;

public class Clients_CalendarActivity$$ViewBinder<T extends Clients_CalendarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click handler, so the quoted description names
    // both.
    view = finder.findRequiredView(source, R.id.close_imageview, "field 'gobackImageView' and method 'oncloseClicked'");
    target.gobackImageView = finder.castView(view, R.id.close_imageview, "field 'gobackImageView'");
    // DebouncingOnClickListener drops taps that arrive in quick succession after one is handled,
    // so oncloseClicked does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Calls the package-private method directly, which works because the binder is in the same
        // package as the activity.
        target.oncloseClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.header_imageview, "field 'headerImageView'");
    target.headerImageView = finder.castView(view, R.id.header_imageview, "field 'headerImageView'");
    view = finder.findRequiredView(source, R.id.header_textview, "field 'headerText'");
    target.headerText = finder.castView(view, R.id.header_textview, "field 'headerText'");
  }

  @Override public void unbind(T target) {
    target.gobackImageView = null;
    target.headerImageView = null;
    target.headerText = null;
  }
}
