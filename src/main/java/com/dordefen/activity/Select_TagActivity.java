/*
 * Lets the user pick a tag, either from a recommended list or by typing one, and passes it to the
 * waterfall fragment through that fragment's static handler before closing. getData builds the
 * rows for the recycler view: a title row, one grid row holding the whole hot-tag array, then one
 * list row per hot tag. A row click or a non-empty search sends a SELECT_TAGS message. The
 * message's bundle carries the tag text under "selected_tag".
 */
package com.dordefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.adapter.TagRecyclerviewAdapter;
import com.dordefen.entity.TagEntity;
import com.dordefen.entity.ViewHolderType;
import com.dordefen.fragment.NewWaterfallFragment;

import java.util.ArrayList;
import java.util.List;

public class Select_TagActivity extends Activity implements View.OnClickListener{
	
	ImageView goback;
	TextView TagSearch;
	EditText TagEditText;
	List<TagEntity> tags;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_tag);
		initview();
	}
	
	public void initview(){
		TagEditText = (EditText)findViewById(R.id.tag_header_edit);
		TagSearch = (TextView)findViewById(R.id.tag_header_search);
		goback = (ImageView)findViewById(R.id.tag_header_back);
		TagSearch.setOnClickListener(this);
		goback.setOnClickListener(this);
		// NewWaterfallFragment.wHandler must already be set when this screen opens. The message is
		// obtained here, before any click, and is filled and sent only from the row click handler.
		final Message msg = NewWaterfallFragment.wHandler.obtainMessage();

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.tag_recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		// getData has to run before the adapter is created, because it is what assigns tags.
		getData();
		final TagRecyclerviewAdapter adapter = new TagRecyclerviewAdapter(this,tags);
		recyclerView.setAdapter(adapter);

		adapter.setOnItemClickListener(new TagRecyclerviewAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, TagEntity Data) {
				msg.what = NewWaterfallFragment.SELECT_TAGS;
				Bundle bundle = new Bundle();
				bundle.putString("selected_tag", Data.getTagtext());
				msg.setData(bundle); // mes利用Bundle传递数据
				NewWaterfallFragment.wHandler.sendMessage(msg);
				// Closing right after sending hands control back to the screen that receives the
				// tag.
				finish();
			}
		});
	}
	
	/**
	 * Example: with a three-entry hotTag array, tags ends up with five rows: the title, the grid
	 * row holding all three tags, then one list row for each tag.
	 */
	private boolean getData() {
		tags=new ArrayList<>();
		TagEntity t=new TagEntity();
		t.setTagtype(ViewHolderType.TAG_TITLE_VIEWHOLDER);
		t.setTitle("推荐标签：");
		tags.add(t);
		TagEntity t1=new TagEntity();
		String[] dataset = getResources().getStringArray(R.array.hotTag);
		t1.setTagtype(ViewHolderType.TAG_GRID_VIEWHOLDER);
		t1.setHotTag(dataset);
		tags.add(t1);
		for(int i=0;i<dataset.length;i++){
			TagEntity t2=new TagEntity();
			t2.setTagtype(ViewHolderType.TAG_LIST_VIEWHOLDER);
			t2.setTagtext(dataset[i]);
			tags.add(t2);
		}
		return true;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tag_header_back:
			finish();
			break;
		case R.id.tag_header_search:
			// Typed text goes out with the same message type and bundle key as a clicked row.
			String tag = TagEditText.getText().toString();
			// An empty field only shows a toast and leaves the screen open.
			if(!tag.isEmpty()){
				Message msg = NewWaterfallFragment.wHandler.obtainMessage();
				msg.what = NewWaterfallFragment.SELECT_TAGS;
				Bundle bundle = new Bundle();
				bundle.putString("selected_tag", tag);
				msg.setData(bundle); // mes利用Bundle传递数据
				NewWaterfallFragment.wHandler.sendMessage(msg);
				finish();
			}else{
				Toast.makeText(this, "请输入您想要搜索的内容", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
}
