/*
 * Connects a NoteActivity's views to its fields and click handlers by resource id. bind looks each
 * view up in source through the finder, casts it into the matching field, and gives the clickable
 * ones a debouncing listener that calls the activity's handler method. unbind clears the fields
 * again. bind must run before any activity code touches those fields, so NoteActivity calls
 * ButterKnife.bind right after setContentView.
 */
package com.dordefen.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mieboo.R;

public class NoteActivity$$ViewBinder<T extends NoteActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails instead of returning null when an id is missing from the layout, and
   * its error names the field or method from the quoted description. Each listed id must therefore
   * exist in activity_note.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_serviceName, "field 'serviceName_tv'");
    target.serviceName_tv = finder.castView(view, R.id.select_serviceName, "field 'serviceName_tv'");
    view = finder.findRequiredView(source, R.id.sum_price, "field 'service_price'");
    target.service_price = finder.castView(view, R.id.sum_price, "field 'service_price'");
    view = finder.findRequiredView(source, R.id.header_textview, "field 'headertext'");
    target.headertext = finder.castView(view, R.id.header_textview, "field 'headertext'");
    view = finder.findRequiredView(source, R.id.note_edittext, "field 'note_editText'");
    target.note_editText = finder.castView(view, R.id.note_edittext, "field 'note_editText'");
    // The end date view is both a field and a click target, so the same view reference is cast
    // into the field and then given the listener.
    view = finder.findRequiredView(source, R.id.end_date, "field 'enddate' and method 'onendClicked'");
    target.enddate = finder.castView(view, R.id.end_date, "field 'enddate'");
    // DebouncingOnClickListener ignores clicks that come in quick succession after one is handled,
    // so a fast double tap on the date opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onendClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.header_imageview, "field 'headiv' and method 'onheadClicked'");
    target.headiv = finder.castView(view, R.id.header_imageview, "field 'headiv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onheadClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.select_clientName, "field 'fclientName_tv'");
    target.fclientName_tv = finder.castView(view, R.id.select_clientName, "field 'fclientName_tv'");
    view = finder.findRequiredView(source, R.id.select_client_imageview, "field 'select_client_icon'");
    target.select_client_icon = finder.castView(view, R.id.select_client_imageview, "field 'select_client_icon'");
    view = finder.findRequiredView(source, R.id.start_date, "field 'startdate' and method 'onstartClicked'");
    target.startdate = finder.castView(view, R.id.start_date, "field 'startdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onstartClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.mclient_name, "field 'mclientName_tv'");
    target.mclientName_tv = finder.castView(view, R.id.mclient_name, "field 'mclientName_tv'");
    view = finder.findRequiredView(source, R.id.close_imageview, "field 'gobackImageView' and method 'oncloseClicked'");
    target.gobackImageView = finder.castView(view, R.id.close_imageview, "field 'gobackImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.oncloseClicked();
      }
    });
    // These two rows only get click handlers here, with no field assignment; NoteActivity fills
    // its select_service and select_client fields itself with findViewById.
    view = finder.findRequiredView(source, R.id.select_service, "method 'onselectServiceClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onselectServiceClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.select_client, "method 'onselectClientClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onselectClientClicked();
      }
    });
  }

  /**
   * Only the bound fields are cleared; the listeners stay attached to their views, and the two
   * rows that have no field need nothing here.
   */
  @Override public void unbind(T target) {
    target.serviceName_tv = null;
    target.service_price = null;
    target.headertext = null;
    target.note_editText = null;
    target.enddate = null;
    target.headiv = null;
    target.fclientName_tv = null;
    target.select_client_icon = null;
    target.startdate = null;
    target.mclientName_tv = null;
    target.gobackImageView = null;
  }
}
