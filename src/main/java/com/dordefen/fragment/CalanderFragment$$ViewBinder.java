/*
 * Binds a CalanderFragment to its inflated layout. bind looks up the required calendar view and
 * stores it in target.widget, then puts debounced click listeners on the title and today views
 * that call onTitleCliked and onTodayClicked. unbind clears only widget, so the two listeners stay
 * on their views.
 */
package com.dordefen.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mieboo.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class CalanderFragment$$ViewBinder<T extends CalanderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so each of
    // these three ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.calendarView, "field 'widget'");
    target.widget = finder.castView(view, R.id.calendarView, "field 'widget'");
    view = finder.findRequiredView(source, R.id.calendar_title, "method 'onTitleCliked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTitleCliked();
      }
    });
    view = finder.findRequiredView(source, R.id.calendar_today, "method 'onTodayClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTodayClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.widget = null;
  }
}
