/*
 * Filter screen for three single-choice rows (sex, distance, age) and a grid of multi-select
 * service tags. Saved choices are read from the "FilterPreferences" file on start. The tag list
 * comes from stored JSON or a resource array and may be replaced when GetServicetypeTask reports
 * back through the static fHandler. Confirming writes every choice back to the same file, signals
 * the waterfall list to refilter, and closes the screen.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mieboo.R;
import com.dordefen.adapter.FilterRecyclerviewAdapter;
import com.dordefen.fragment.NewWaterfallFragment;
import com.dordefen.layoutmanger.FullyGridLayoutManager;
import com.dordefen.task.GetServicetypeTask;
import com.dordefen.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterSearchActivity extends Activity implements View.OnClickListener {
	/**
	 * Joins and splits the saved tag names.
	 */
	public final static String SPLIT_STRING = "MiebooSplit";
	RecyclerView recyclerView;
	
	ImageView back;
	ImageView sure;
	TextView title;
	TextView[] item1,item2,item3;
	
	/**
	 * Index of the highlighted option in each row; 0, the first option, when nothing is saved.
	 */
	private int index_Sex = 0;
	private int index_Dis = 0;
	private int index_Age = 0;
	
	/**
	 * Static so the service type task can post to it; cleared in onDestroy.
	 */
	public static filterHandler fHandler;
	FilterRecyclerviewAdapter adapter;
	List<String> items;
	List<Boolean> bools;
	String type_json;
	String type_bools;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_search);
		SharedPreferences pre_filter = getSharedPreferences("FilterPreferences", 0);
		type_json = pre_filter.getString("type_name", null);
		type_bools = pre_filter.getString("bools", null);
		index_Sex = pre_filter.getInt("sex", 0);
		index_Dis = pre_filter.getInt("dis", 0);
		index_Age = pre_filter.getInt("age", 0);
		
		init();
	}
	private void init() {
		title = (TextView) findViewById(R.id.header_textview);
		sure = (ImageView) findViewById(R.id.header_imageview);
		back = (ImageView) findViewById(R.id.close_imageview);
		title.setText("筛选");
		sure.setVisibility(View.VISIBLE);
		sure.setImageResource(R.drawable.header_sure);
		sure.setOnClickListener(this);
		back.setOnClickListener(this);
		
		setItem123();
		
		items = new ArrayList<String>();
		bools = new ArrayList<Boolean>();
		recyclerView = (RecyclerView) findViewById(R.id.filter_recyclerview);
		FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 3);//这里是3，一行3个
		recyclerView.setLayoutManager(layoutManager);
		// The adapter gets the lists here, but setItems may replace items, so setBools later
		// passes the current lists again.
		adapter = new FilterRecyclerviewAdapter(FilterSearchActivity.this, bools, items);
		recyclerView.setAdapter(adapter);
		setItems();
		setBools();
		
		fHandler = new filterHandler();
		// Without a network the saved or built-in tags stay in use.
		if(NetworkUtils.isNetworkAvailable(this)){
			new GetServicetypeTask(this, fHandler).execute();
		}
	}
	private void setItems() {
		// With no stored JSON the built-in hotTag array is used; otherwise each object's
		// "type_name" is added in order.
		if(type_json==null){
			String[] so = getResources().getStringArray(R.array.hotTag);
			items = string2list(so);
		}else{
			try {
				JSONArray array = new JSONArray(type_json);
				for(int i=0;i<array.length();i++){
					items.add(array.getJSONObject(i).getString("type_name"));
				}
			} catch (JSONException e) {
				// On bad JSON the names parsed before the error stay in the list.
				e.printStackTrace();
			}
		}
	}
	/**
	 * Must run after items is final, since it builds one flag per item.
	 */
	private void setBools() {
		for(int i=0;i<items.size();i++){
			bools.add(false);
		}
		if(type_bools!=null){
			// Example: items [a, b, c] and a saved "bMiebooSplitx" give flags [false, true,
			// false]; x is not found, so it is put first, giving items [x, a, b, c] and flags
			// [true, false, true, false].
			String[] st = type_bools.split(SPLIT_STRING);
			for(int i=0;i<st.length;i++){
				int j = 0;
				for( j=0;j<items.size();j++){
					if(st[i].equals(items.get(j))){
						bools.set(j, true);
						break;
					}
				}
				// j reaches items.size() only when the inner loop ends without a match.
				if(j==items.size()){//没有找到
					items.add(0, st[i]);
					bools.add(0, true);
				}
			}
		}
		adapter.notifyData(items, bools);
	}
	private void setItem123() {
		item1 = new TextView[3];
		item1[0] = (TextView) findViewById(R.id.filter_item1_tv1);
		item1[1] = (TextView) findViewById(R.id.filter_item1_tv2);
		item1[2] = (TextView) findViewById(R.id.filter_item1_tv3);
		item2 = new TextView[4];
		item2[0] = (TextView) findViewById(R.id.filter_item2_tv1);
		item2[1] = (TextView) findViewById(R.id.filter_item2_tv2);
		item2[2] = (TextView) findViewById(R.id.filter_item2_tv3);
		item2[3] = (TextView) findViewById(R.id.filter_item2_tv4);
		item3 = new TextView[4];
		item3[0] = (TextView) findViewById(R.id.filter_item3_tv1);
		item3[1] = (TextView) findViewById(R.id.filter_item3_tv2);
		item3[2] = (TextView) findViewById(R.id.filter_item3_tv3);
		item3[3] = (TextView) findViewById(R.id.filter_item3_tv4);
		item1[0].setOnClickListener(this);
		item1[1].setOnClickListener(this);
		item1[2].setOnClickListener(this);
		item2[0].setOnClickListener(this);
		item2[1].setOnClickListener(this);
		item2[2].setOnClickListener(this);
		item2[3].setOnClickListener(this);
		item3[0].setOnClickListener(this);
		item3[1].setOnClickListener(this);
		item3[2].setOnClickListener(this);
		item3[3].setOnClickListener(this);
		
		// Highlights the saved choices when the screen opens.
		ResetItem(item1, index_Sex);
		ResetItem(item2, index_Dis);
		ResetItem(item3, index_Age);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.filter_item1_tv1:
			ResetItem(item1, 0);
			break;
		case R.id.filter_item1_tv2:
			ResetItem(item1, 1);
			break;
		case R.id.filter_item1_tv3:
			ResetItem(item1, 2);
			break;
		case R.id.filter_item2_tv1:
			ResetItem(item2, 0);
			break;
		case R.id.filter_item2_tv2:
			ResetItem(item2, 1);
			break;
		case R.id.filter_item2_tv3:
			ResetItem(item2, 2);
			break;
		case R.id.filter_item2_tv4:
			ResetItem(item2, 3);
			break;
		case R.id.filter_item3_tv1:
			ResetItem(item3, 0);
			break;
		case R.id.filter_item3_tv2:
			ResetItem(item3, 1);
			break;
		case R.id.filter_item3_tv3:
			ResetItem(item3, 2);
			break;
		case R.id.filter_item3_tv4:
			ResetItem(item3, 3);
			break;
		case R.id.close_imageview:
			finish();
			break;
		case R.id.header_imageview:
			SharedPreferences filter = getSharedPreferences("FilterPreferences", 0);
			SharedPreferences.Editor editor = filter.edit();
			editor.putInt("sex", index_Sex);
			editor.putInt("dis", index_Dis);
			editor.putInt("age", index_Age);
			// Takes the selection from the adapter, whose order matches items.
			bools = adapter.selectedTags();
			String ss = null;
			int first = 0;
			// Joins the chosen names in list order, for example "yogaMiebooSplittea"; ss stays
			// null when no tag is chosen.
			for(int i=0;i<bools.size();i++){
				if(bools.get(i)){
					if(first == 0){
						ss = items.get(i);
						first++;
					}
					else{
						ss += SPLIT_STRING + items.get(i);
					}
				}
			}
			editor.putString("bools", ss);
			// commit writes at once, so the values are stored before the waterfall list is
			// signalled.
			editor.commit();
			NewWaterfallFragment.wHandler.sendEmptyMessage(NewWaterfallFragment.SELECT_TAGS);
			finish();
			break;
		}
	}
	/**
	 * Colours the chosen option with the accent colour and the others gray, then records the
	 * position in that row's index.
	 */
	private void ResetItem(TextView[] tvs, int position) {
		for(int i=0;i<tvs.length;i++){
			if(position==i)
				tvs[i].setTextColor(getResources().getColor(R.color.calendar_accent));
			else
				tvs[i].setTextColor(getResources().getColor(R.color.gray));	
		}
		// On arrays equals compares identity, so this matches the exact field array passed in.
		if(tvs.equals(item1)){
			index_Sex = position;
		}else if(tvs.equals(item2)){
			index_Dis = position;
		}else if(tvs.equals(item3)){
			index_Age = position;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		fHandler = null;
	}

	private List<String> string2list(String[] so){
		List<String> ls = new ArrayList<String>();
		for(int i=0;i<so.length;i++){
			ls.add(so[i]);
		}
		return ls;
	}
	
	public final class filterHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				// A String[] of new type names replaces the list; clearing the flags and running
				// setBools applies the saved selection to it again.
				case 0://服务类型获取成功
					if(msg.obj!=null){
						String[] newStrings = (String[]) msg.obj;
						items = string2list(newStrings);
						bools.clear();
						setBools();
					}
					break;
				default:break;
			}
		}
	}
}
