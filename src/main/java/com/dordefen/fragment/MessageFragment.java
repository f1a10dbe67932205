/*
 * Only inflates the message layout and returns it as the fragment's view.
 */
package com.dordefen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mieboo.R;

/**
 * 消息页（MainActivity 创建但不放进 ViewPager，会话列表由 ConversionFragment 显示）。
 */
public class MessageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing container supplies the layout params, and false leaves attaching the view to the
		// fragment manager, so it is not added twice.
		return inflater.inflate(R.layout.fragment_message, container, false);
	}
}
