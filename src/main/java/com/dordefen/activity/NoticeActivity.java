/*
 * Shows the system notice page in a WebView, loaded from the notice.php path under Constant.url,
 * with a back icon that closes the activity.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mieboo.R;
import com.dordefen.constant.Constant;

public class NoticeActivity extends Activity {
	ImageView backicon_btn;
	TextView title;
	WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticelayout);
		backicon_btn = (ImageView) findViewById(R.id.id_backicon);
		title = (TextView) findViewById(R.id.id_myappointmenthead_tv);
		title.setText("系统消息");
		wv = (WebView) findViewById(R.id.webView1);
		// The address is the shared base URL plus a fixed path, so it follows any change to
		// Constant.url.
		wv.loadUrl(Constant.url + "/notice.php");
		backicon_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeActivity.this.finish();
			}
		});
	}
}
