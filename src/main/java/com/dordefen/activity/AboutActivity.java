/*
 * Shows the about layout, sets the header title text, and finishes when the back icon is tapped,
 * returning to whichever screen opened it.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mieboo.R;

/**
 * 关于我们：静态说明页。
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.id_myappointmenthead_tv)).setText("关于我们");
		findViewById(R.id.id_backicon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
