/*
 * Form for creating or editing a service: name, description, price, unit, one type chosen from a
 * three-column tag grid, and an optional picture. The type tags start from a resource array and
 * are replaced when GetServicetypeTask reports back on the handler. Submitting validates the
 * fields, then posts or updates an MServiceEntity. The handler's success message then uploads the
 * picked picture against the service id, and the activity finishes with a toast only after that
 * step. The types and bools lists are kept at equal length and in the same order.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mieboo.R;
import com.dordefen.adapter.FilterRecyclerviewAdapter;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.layoutmanger.FullyGridLayoutManager;
import com.dordefen.task.GetServicetypeTask;
import com.dordefen.task.PostServiceTask;
import com.dordefen.task.UpdateServiceTask;
import com.dordefen.task.UploadServicePictureTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布服务（actionType 1）或编辑服务（其他值；服务各字段由 MserviceFragment 以 extras 传入：
 * service_id, service_name, service_content, service_type, service_price, service_unit, img1）。
 */
public class AddserviceActivity extends Activity implements OnClickListener {
	/**
	 * This is the preferred folder for copied pictures. picDir falls back to the app's own
	 * external folder when this one cannot be written.
	 */
	public static final String PICDIR = "/sdcard/Mieboo/service/";
	boolean isAdd;
	EditText et_name, et_content, et_price, et_unit;
	ImageView img;
	/**
	 * Set only after a picture is picked; while it is null, saving skips the upload.
	 */
	String filePath = null;
	/**
	 * When adding, this stays null until the post succeeds and message 2 supplies the new id.
	 */
	String serviceId;
	List<String> types = new ArrayList<String>();
	/**
	 * bools.get(i) tells whether types.get(i) is selected; setTypes flags only entries equal to
	 * the selected name.
	 */
	List<Boolean> bools = new ArrayList<Boolean>();
	FilterRecyclerviewAdapter adapter;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addservice);
		Intent intent = getIntent();
		// A missing extra counts as 1, so an intent without actionType opens the add form.
		isAdd = intent.getIntExtra("actionType", 1) == 1;
		((TextView) findViewById(R.id.header_textview)).setText(isAdd ? "发布服务" : "编辑服务");
		findViewById(R.id.close_imageview).setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.addservice_name_et);
		et_content = (EditText) findViewById(R.id.addservice_content_et);
		et_price = (EditText) findViewById(R.id.addservice_price_et);
		et_unit = (EditText) findViewById(R.id.addservice_unit_et);
		img = (ImageView) findViewById(R.id.addservice_img);
		img.setOnClickListener(this);
		Button submit = (Button) findViewById(R.id.addservice_submit_btn);
		submit.setText(isAdd ? "发布" : "保存");
		submit.setOnClickListener(this);

		RecyclerView rv = (RecyclerView) findViewById(R.id.addservice_type_recyclerview);
		rv.setLayoutManager(new FullyGridLayoutManager(this, 3));
		// 单选：点一个标签就只选中它
		adapter = new FilterRecyclerviewAdapter(this, bools, types) {
			@Override
			public void onBindViewHolder(ViewHolder viewHolder, final int position) {
				super.onBindViewHolder(viewHolder, position);
				viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sets the adapter's selection flags so that only the tapped index is
						// true. For example, tapping the third of four tags gives false, false,
						// true, false.
						for (int i = 0; i < selectedTags.size(); i++) {
							selectedTags.set(i, i == position);
						}
						notifyDataSetChanged();
					}
				});
			}
		};
		rv.setAdapter(adapter);

		String type = null;
		if (!isAdd) {
			serviceId = intent.getStringExtra("service_id");
			et_name.setText(intent.getStringExtra("service_name"));
			et_content.setText(intent.getStringExtra("service_content"));
			et_price.setText(intent.getStringExtra("service_price"));
			et_unit.setText(intent.getStringExtra("service_unit"));
			type = intent.getStringExtra("service_type");
			String img1 = intent.getStringExtra("img1");
			// The string "null" counts as no picture, just like null and the empty string.
			if (img1 != null && !img1.equals("") && !img1.equals("null")) {
				Glide.with(this).load(Constant.url + "/" + img1).placeholder(R.drawable.service_img_error).into(img);
			}
		}
		// Fills the grid from the built-in tag list at once, preselecting the edited service's
		// type.
		setTypes(getResources().getStringArray(R.array.hotTag), type);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:// 服务类型
					if (msg.obj != null) {
						// Passing the current choice keeps it selected when the server's tag list
						// replaces the built-in one.
						setTypes((String[]) msg.obj, selectedType());
					}
					break;
				case 2:// 发布成功，带回新服务 id
					serviceId = msg.getData().getString("service_id");
					uploadOrFinish();
					break;
				case 3:// 修改成功
					uploadOrFinish();
					break;
				case 4:// 图片上传完毕
					done();
					break;
				}
			}
		};
		new GetServicetypeTask(this, handler).execute();
	}

	/**
	 * Rebuilds both lists from names and flags the entries equal to selected. A selected value
	 * missing from names is inserted at the front, so an edited service keeps its own type visible
	 * and chosen. For example, names {A, B} with selected C give C, A, B and true, false, false. A
	 * null or empty selected leaves nothing chosen.
	 */
	private void setTypes(String[] names, String selected) {
		types.clear();
		bools.clear();
		for (String name : names) {
			types.add(name);
		}
		if (selected != null && !selected.equals("") && !types.contains(selected)) {
			types.add(0, selected);
		}
		for (String name : types) {
			bools.add(name.equals(selected));
		}
		adapter.notifyData(types, bools);
	}

	/**
	 * Returns the first flagged type, or null when none is flagged; submit reports null as a
	 * missing type.
	 */
	private String selectedType() {
		for (int i = 0; i < bools.size(); i++) {
			if (bools.get(i)) {
				return types.get(i);
			}
		}
		return null;
	}

	/**
	 * Runs after the server has saved the service, because the upload needs serviceId. Without a
	 * picture it finishes straight away.
	 */
	private void uploadOrFinish() {
		if (filePath != null) {
			new UploadServicePictureTask(this, filePath, "img1", serviceId, handler).execute();
		} else {
			done();
		}
	}

	private void done() {
		Toast.makeText(this, isAdd ? "发布成功" : "保存成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	private void submit() {
		String name = et_name.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		String type = selectedType();
		String price = et_price.getText().toString().trim();
		String unit = et_unit.getText().toString().trim();
		String tip = null;
		// The checks run in form order and only the first missing field is reported.
		if (name.equals("")) {
			tip = "请输入服务名称";
		} else if (content.equals("")) {
			tip = "请输入服务描述";
		} else if (type == null) {
			tip = "请选择服务类型";
		} else if (price.equals("")) {
			tip = "请输入服务价格";
		} else if (unit.equals("")) {
			tip = "请输入计价单位";
		}
		if (tip != null) {
			Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
			return;
		}
		MServiceEntity mse = new MServiceEntity();
		// This is null when adding; the server's new id comes back later in message 2.
		mse.setId(serviceId);
		mse.setClient_id(((App) getApplication()).getUserEntity().getId());
		mse.setService_name(name);
		mse.setService_content(content);
		mse.setService_type(type);
		mse.setService_price(price);
		mse.setService_unit(unit);
		if (isAdd) {
			new PostServiceTask(this, handler, mse).execute();
		} else {
			new UpdateServiceTask(this, handler, mse).execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_imageview:
			finish();
			break;
		case R.id.addservice_img:
			// Request code 101 is matched in onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
			break;
		case R.id.addservice_submit_btn:
			submit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
			// The picked image is copied and scaled into the picture folder before use. A null
			// result keeps the previous picture and filePath.
			String path = SelectPictureActivity.copyImage(this, data.getData(),
					SelectPictureActivity.picDir(this, PICDIR, "service"));
			if (path != null) {
				filePath = path;
				img.setImageBitmap(BitmapFactory.decodeFile(path));
			}
		}
	}
}
