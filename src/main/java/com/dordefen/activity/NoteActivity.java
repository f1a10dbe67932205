/*
 * Lets the user create a new appointment or edit an existing one and passes it to a background
 * task. onCreate copies the logged-in user's details into the shared entity ae. init then reads
 * the rest from the launching Intent, fills the views and rounds both times down to the half hour.
 * The chosen person and service come back through onActivityResult, and the date views open
 * pickers that overwrite starttime and endtime. The header image checks the form, completes ae and
 * starts a post or update task; opened from the account page for an existing appointment, the form
 * is read-only.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mieboo.R;
import com.dordefen.DateTimePicker.DateTimePickerDialog;
import com.dordefen.app.App;
import com.dordefen.entity.AppointmentEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.CalanderFragment;
import com.dordefen.task.PostMySchedulerTask;
import com.dordefen.task.UpdateMySchedulerTask;
import com.dordefen.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 * @说明 预约页面
 */
public class NoteActivity extends Activity {
	@Bind(R.id.select_clientName)
	TextView fclientName_tv;// 选择客户的名字
	@Bind(R.id.mclient_name)
	TextView mclientName_tv;// 我的名字
	@Bind(R.id.select_client_imageview)
	ImageView select_client_icon;// 选择客户右边的图标
	@Bind(R.id.select_serviceName)
	TextView serviceName_tv;// 服务名称
	@Bind(R.id.sum_price)
	TextView service_price;// 服务价格
	RelativeLayout select_client; // 选择客户控件;
	RelativeLayout select_service;// 服务项目,加号图标
	@Bind(R.id.close_imageview)
	ImageView gobackImageView;
	@Bind(R.id.start_date)
	TextView startdate;// 开始时间
	@Bind(R.id.end_date)
	TextView enddate;// 结束时间
	@Bind(R.id.header_textview)
	TextView headertext;
	@Bind(R.id.header_imageview)
	ImageView headiv;
	@Bind(R.id.note_edittext)
	EditText note_editText;
	CheckBox noteCheckBox;

	/**
	 * Together with isNew this sets read-only mode: when isaccount is true and isNew is false, the
	 * note is disabled, the submit image is hidden and clicks on the dates and service are
	 * ignored.
	 */
	Boolean isaccount = false;// 是否是我的足迹进入的此页面
	Boolean isNew; // 是新增预约还是修改预约
	long starttime; // 开始时间
	long endtime; // 结束时间
	String eventName; // 预约标题
	String friendName; // 选择的朋友名字
	String serviceID = ""; // 服务项目id
	String serviceName; // 服务名称
	String servicePrice; // 服务价格
	String serviceUnit;// 服务计价单位
	String friendID; // 服务人员id
	String friendPhone; // 服务人员电话
	String clientID; // 客户id
	String clientPhone; // 客户电话
	String clientName; // 客户名字
	String address;// 服务地点
	String private_state;// 是否私密预约
	int appointmentID;// 预约id
	/**
	 * Read with a default of -1 when the extra is absent, so only an explicit 1 lets an edit be
	 * submitted.
	 */
	int isconfirm;// 是（1）否(2)被确认
	public static final int REQUEST_CLIENT = 1;
	public static final int REQUEST_SERVICE = 2;
	App app;
	/**
	 * Holds the appointment being built; the user's own id, name, phone and address are set in
	 * onCreate, and the rest only on submit.
	 */
	AppointmentEntity ae = new AppointmentEntity();
	CalanderFragment.PostMySchedulerHandler phandler;
	CalanderFragment.UpdateMySchedulerHandler uhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note);
		ButterKnife.bind(this);
		app = (App) getApplication();
		// The post and update handlers come from the App object rather than being created here,
		// and are passed to the tasks on submit.
		phandler = app.getPostMySchedulerHandler();
		uhandler = app.getUpdateMySchedulerHandler();
		// 获取我的信息;
		UserEntity userEntity = app.getUserEntity();
		clientID = userEntity.getId();
		clientPhone = userEntity.getPhone();
		clientName = userEntity.getClient_name();
		address = userEntity.getAddress();
		ae.setClient_id(clientID);
		ae.setClient_name(clientName);
		ae.setClient_phone(clientPhone);
		ae.setAddress(address);
		// init must run after ButterKnife.bind because it writes into the bound views.
		init();
	}

	private void init() {
		headertext.setText("预约");
		headiv.setClickable(true);
		headiv.setVisibility(View.VISIBLE);
		noteCheckBox = (CheckBox) this.findViewById(R.id.note_checkBox);
		select_client = (RelativeLayout) this.findViewById(R.id.select_client);
		select_service = (RelativeLayout) this.findViewById(R.id.select_service);
		Intent intent = getIntent();
		// Missing extras fall back to defaults: not from the account page, a new appointment, the
		// current time for both bounds, and appointment id 0.
		isaccount = intent.getBooleanExtra("isaccount", false);
		isNew = intent.getBooleanExtra("isNew", true);
		starttime = intent.getLongExtra("StartTime", System.currentTimeMillis());
		endtime = intent.getLongExtra("endTime", System.currentTimeMillis());
		eventName = intent.getStringExtra("eventName");
		isconfirm = intent.getIntExtra("isconfirm", -1);
		appointmentID = intent.getIntExtra("appointmentID", 0);
		friendID = intent.getStringExtra("friendID");
		friendName = intent.getStringExtra("friendName");
		serviceID = intent.getStringExtra("serviceID");
		serviceName = intent.getStringExtra("serviceName");
		servicePrice = intent.getStringExtra("servicePrice");
		serviceUnit = intent.getStringExtra("serviceUnit");
		private_state = intent.getStringExtra("private_state");
		String mclientname = intent.getStringExtra("clientName");
		// An existing appointment shows the client name it carries in the Intent; a new one, or
		// one without that extra, shows the logged-in user's name.
		if (mclientname != null && isNew == false)
			mclientName_tv.setText(mclientname);
		else
			mclientName_tv.setText(clientName);
		if (isaccount && isNew == false) {
			note_editText.setEnabled(false);
			headiv.setVisibility(View.INVISIBLE);
		}
		if (eventName != null && !eventName.equals(""))
			note_editText.setText(eventName);
		if (friendName != null && !friendName.equals(""))
			fclientName_tv.setText(friendName);
		if (serviceName != null && !serviceName.equals(""))
			serviceName_tv.setText(serviceName);
		if (servicePrice != null && !servicePrice.equals(""))
			service_price.setText("￥" + servicePrice);
		// Only the value "2" unchecks the private box; any other or missing value leaves it as the
		// layout sets it.
		if (private_state != null && !private_state.equals("") && private_state.equals("2"))
			noteCheckBox.setChecked(false);
		// 将时间取整到半小时
		starttime = setAppointmentDate(starttime);
		// For example, an end time of 15:47:20 becomes 15:30:00 and 15:12 becomes 15:00, so both
		// bounds land on :00 or :30.
		endtime = setAppointmentDate(endtime);
		// 为时间赋值
		startdate.setText(getStringDate(starttime));
		enddate.setText(getStringDate(endtime));
	}

	/**
	 * 提交预约：填充预约实体类，新增或修改预约
	 */
	@OnClick(R.id.header_imageview)
	void onheadClicked() {
		// In read-only mode a submit does nothing at all, and no message is shown.
		if (!(isaccount && isNew == false)) {
			String apmcontent = note_editText.getText().toString();
			if (apmcontent.equals("") || apmcontent == null)// 标题不能为空
				Toast.makeText(NoteActivity.this, "标题不能为空！", Toast.LENGTH_LONG).show();
			else {
				// Equal start and end times pass this check; only a start strictly later than the
				// end is refused.
				if (starttime > endtime)// 开始时间必须小于结束时间
					Toast.makeText(NoteActivity.this, "开始时间必须小于结束时间！", Toast.LENGTH_LONG).show();
				else {
					// 为预约实体类赋值
					ae.setStarttime(getDateString(starttime));
					ae.setEndtime(getDateString(endtime));
					ae.setAppointment_id(appointmentID);
					ae.setApmcontent(apmcontent);
					ae.setFriend_id1(friendID);
					ae.setFridend_name(friendName);
					ae.setService_name(serviceName);
					ae.setService_id(serviceID);
					ae.setPrices(servicePrice);
					// Private is sent as "1" and public as "2", the same code that init reads back
					// from private_state.
					if (noteCheckBox.isChecked()) {
						ae.setPrivate_or_not("1");
					} else {
						ae.setPrivate_or_not("2");
					}
					// 如果网络可达
					if (NetworkUtils.isNetworkAvailable(NoteActivity.this)) {
						// state goes back to the caller as Notestate and is true only when a new
						// appointment was posted.
						Boolean state = false;// 新增预约时为true
						if (isNew) {// 新增预约
							state = true;
							new PostMySchedulerTask(NoteActivity.this, phandler, ae).execute();
						} else {// 修改预约
							if (isconfirm == 1) {// 仅isconfirm为1时可修改
								new UpdateMySchedulerTask(NoteActivity.this, uhandler, ae).execute();
							} else {
								Toast.makeText(NoteActivity.this, "该预约已无法修改，请与预约人联系调整", Toast.LENGTH_LONG).show();
							}
						}
						// The result is set and the page closed right after the task is started,
						// without waiting for the task to finish.
						Intent intent = new Intent();
						intent.putExtra("Notestate", state);
						NoteActivity.this.setResult(RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(NoteActivity.this, "无法连接网络，请检查网络后重试！", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@OnClick(R.id.close_imageview)
	void oncloseClicked() {
		finish();
	}

	@OnClick(R.id.select_client)
	void onselectClientClicked() {
		// Choosing a person is blocked whenever the page came from the account page, even for a
		// new appointment, unlike the other controls.
		if (!isaccount) {
			Intent intent = new Intent();
			intent.setClass(NoteActivity.this, Select_ClientActivity.class);
			startActivityForResult(intent, REQUEST_CLIENT);
		}
	}

	@OnClick(R.id.select_service)
	void onselectServiceClicked() {
		// A service can only be picked after a person is chosen, because the service list is
		// requested with that person's friendID.
		if (!(isaccount && isNew == false) && friendID != null && !friendID.equals("")) {
			Intent intent = new Intent();
			intent.setClass(NoteActivity.this, Select_ServiceActivity.class);
			intent.putExtra("friendID", friendID);
			startActivityForResult(intent, REQUEST_SERVICE);
		}
	}

	/**
	 * 屏蔽菜单键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key so no options menu opens; every other key gets the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * 从选择朋友页（Select_ClientActivity），选择服务页（Select_ServiceActivity）获取数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves everything unchanged; requestCode tells which of the two pickers
		// returned.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CLIENT:// 从选择客户获取数据
				friendName = data.getStringExtra("FriendName");
				friendID = data.getStringExtra("FriendID");
				friendPhone = data.getStringExtra("phone");
				// Picking a different person clears the service, since the earlier one was chosen
				// for the previous person.
				if (!fclientName_tv.getText().equals(friendName)) {// 若已经选择了其他同事，清空服务信息
					serviceID = "";
					serviceName = "";
					servicePrice = "";
					serviceName_tv.setText("无");
					service_price.setText("￥0.00");
				}
				fclientName_tv.setText(friendName);
				break;
			case REQUEST_SERVICE:// 从选择服务获取数据
				// A new service fully replaces the old id, name and price, and the price is shown
				// with the currency sign as in init.
				serviceID = data.getStringExtra("ServiceID");
				serviceName = data.getStringExtra("ServiceName");
				servicePrice = data.getStringExtra("ServicePrice");
				serviceName_tv.setText(serviceName);
				service_price.setText("￥" + servicePrice);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 选择开始时间
	 */
	@OnClick(R.id.start_date)
	void onstartClicked() {
		if (!((isaccount && isNew == false))) {
			showDialog1();
		}
	}

	/**
	 * 显示时间的对话框
	 */
	public void showDialog1() {
		// The picker starts at the current starttime, and the chosen value is stored as picked,
		// without the half-hour rounding that init applies.
		DateTimePickerDialog dialog = new DateTimePickerDialog(this, starttime);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				startdate.setText(getStringDate(date));
				starttime = date;
			}
		});
		dialog.show();
	}

	/**
	 * 选择结束时间
	 */
	@OnClick(R.id.end_date)
	void onendClicked() {
		if (!((isaccount && isNew == false))) {
			showDialog2();
		}
	}

	/**
	 * 显示时间的对话框
	 */
	public void showDialog2() {
		// Works like showDialog1 but for endtime; neither picker checks the order of the two
		// times, which happens only on submit.
		DateTimePickerDialog dialog = new DateTimePickerDialog(this, endtime);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				enddate.setText(getStringDate(date));
				endtime = date;
			}
		});
		dialog.show();
	}

	/**
	 * 将long型时间转换为String型
	 */
	public static String getStringDate(Long time) {
		// Display format for the date views; each call builds a new formatter, which uses the
		// device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  HH:mm"); // 根据需求设置时间格式
		return formatter.format(time);
	}

	/**
	 * 将long型时间转换为String型
	 */
	public static String getDateString(Long time) {
		// Format written into the entity sent by the tasks: a 24-hour clock with seconds, so a
		// half-past-two afternoon start is written with time 14:30:00.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 根据需求设置时间格式
		return formatter.format(time);
	}

	/**
	 * Rounds a millisecond time down to the half hour in the device's time zone by zeroing the
	 * seconds and setting minutes to 0 or 30: minutes 0–29 go to :00 and 30–59 to :30.
	 */
	public static long setAppointmentDate(Long inputdate) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(inputdate);
        c.set(Calendar.SECOND, 0); 
		if (c.get(Calendar.MINUTE) >= 30)
			c.set(Calendar.MINUTE, 30);
		else
			c.set(Calendar.MINUTE, 0);
	    return c.getTimeInMillis();
	}
}
