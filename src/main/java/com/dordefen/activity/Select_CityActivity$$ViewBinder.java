/*
 * Binds Select_CityActivity's header text, header image and close image from the layout into its
 * fields by id, and routes clicks on the close image to goback. unbind clears the three fields
 * again.
 */
package com.dordefen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mieboo.R;

public class Select_CityActivity$$ViewBinder<T extends Select_CityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from the layout.
    // castView then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.header_textview, "field 'headertext'");
    target.headertext = finder.castView(view, R.id.header_textview, "field 'headertext'");
    view = finder.findRequiredView(source, R.id.header_imageview, "field 'headerImageView'");
    target.headerImageView = finder.castView(view, R.id.header_imageview, "field 'headerImageView'");
    view = finder.findRequiredView(source, R.id.close_imageview, "field 'gobackImageView' and method 'goback'");
    target.gobackImageView = finder.castView(view, R.id.close_imageview, "field 'gobackImageView'");
    // DebouncingOnClickListener drops rapid repeat clicks, so goback runs once per tap burst.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.goback();
        }
      });
  }

  /**
   * Only the fields are cleared. The click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.headertext = null;
    target.headerImageView = null;
    target.gobackImageView = null;
  }
}
