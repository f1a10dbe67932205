/*
 * ButterKnife binder for Clients_AccountActivity that looks up the header image, header text and
 * close button by id and stores them in the activity's package-private fields; unbind clears the
 * same three fields.
 */
package com.dordefen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mieboo.R;

public class Clients_AccountActivity$$ViewBinder<T extends Clients_AccountActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field name in its message if an id is absent from the
   * layout, so the fields are never left null after bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_imageview, "field 'header_imageview'");
    target.header_imageview = finder.castView(view, R.id.header_imageview, "field 'header_imageview'");
    view = finder.findRequiredView(source, R.id.header_textview, "field 'headerText'");
    target.headerText = finder.castView(view, R.id.header_textview, "field 'headerText'");
    view = finder.findRequiredView(source, R.id.close_imageview, "field 'goback'");
    target.goback = finder.castView(view, R.id.close_imageview, "field 'goback'");
  }

  @Override public void unbind(T target) {
    target.header_imageview = null;
    target.headerText = null;
    target.goback = null;
  }
}
