/*
 * Edits one profile field, gender or birthday, chosen by the "Code" extra, and sends the new value
 * to the server when the submit icon is tapped. init takes the user from the App, shows the
 * matching layout and seeds the editor from the "item" extra. Listeners then keep result in step
 * with the current choice. A submit click runs UpdateMyInfoTask with type, result and the user's
 * phone. AfterUpdateMyInfoHandler stores the returned value on the shared user entity, sets a
 * result code and closes the screen.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.app.App;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.UpdateMyInfoTask;
import com.dordefen.utils.NetworkUtils;

/**
 * @Description:  用户修改个人资料（性别、生日）
 */
public class UpdateInfoActivity extends Activity implements View.OnClickListener{
	
	/**
	 * 标题
	 */
	TextView title;
	
	/**
	 * 返回上一页
	 */
	ImageView goback;
	
	/**
	 * 提交更改
	 */
	ImageView update;
	
	/**
	 * 更改类型
	 */
	int type;
	
	/**
	 * Taken from the logged-in user and sent with the update to identify whose record changes.
	 */
	String phone;
	
	/**
	 * 性别选择
	 */
	RadioButton btn1,btn2;
	RadioGroup radioGroup;
	
	/**
	 * 日期选择
	 */
	DatePicker datePicker;
	
	/**
	 * 控制显示那个布局
	 */
	LinearLayout layout4,layout5;
	
	/**
	 * The value to submit. It starts as the "item" extra and is replaced by every editor change.
	 */
	String result = null;	
	App app;
	UserEntity ue;
	
	/**
	 * Created along with the activity, so the task's reply is handled on the thread that built it.
	 */
	AfterUpdateMyInfoHandler aUMIHandler = new AfterUpdateMyInfoHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateinfo);
		init();
	}
	
	private void init(){
		app = (App) getApplication();
		ue = app.getUserEntity();
		phone = ue.getPhone();
		title = (TextView)findViewById(R.id.id_myappointmenthead_tv);
		goback = (ImageView)findViewById(R.id.id_backicon);
		update = (ImageView)findViewById(R.id.id_search_icon);
		update.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		update.setOnClickListener(this);
		layout4 = (LinearLayout)findViewById(R.id.updateinfo_sex);
		layout5 = (LinearLayout)findViewById(R.id.updateinfo_birthday);
		Intent intent = getIntent();
		/**
		 * 得到当前更改的菜单项的代码
		 * 界面初始化
		 */
		String code = intent.getStringExtra("Code");
		String item = intent.getStringExtra("item");
		result = item;
		// "Code" must be present, because a switch on a null string throws NullPointerException.
		// "4" maps to type 3 (gender) and "5" to type 4 (birthday). Any other code leaves type at
		// 0 and shows no editor.
		switch (code) {
		case "4":
			type = 3;
			title.setText("修改性别");
			layout4.setVisibility(View.VISIBLE);
			btn1 = (RadioButton)findViewById(R.id.updateinfo_radiobutton1);
			btn2 = (RadioButton)findViewById(R.id.updateinfo_radiobutton2);
			radioGroup = (RadioGroup)findViewById(R.id.updateinfo_radiogroup);
			// An unrecognised value checks the first button and takes its label, so result always
			// holds one of the two labels.
			switch (result) {
			case "男":
				radioGroup.check(R.id.updateinfo_radiobutton1);
				break;
			case "女":
				radioGroup.check(R.id.updateinfo_radiobutton2);
				break;
			default:
				radioGroup.check(R.id.updateinfo_radiobutton1);
				result = btn1.getText().toString();
				break;
			}

			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.updateinfo_radiobutton1:
						result = btn1.getText().toString();
						break;
					case R.id.updateinfo_radiobutton2:
						result = btn2.getText().toString();
						break;
					default:
						break;
					}
				}
			});
			break;
		case "5":
			type = 4;
			title.setText("修改生日");
			layout5.setVisibility(View.VISIBLE);
			// These defaults apply unless item splits into exactly three dash-separated parts.
			// Example: "1990-07-15" gives year 1990, month 6 (DatePicker months start at zero) and
			// day 15. A non-numeric part makes parseInt throw.
			int year=2000,month=0,day=1;
			String[]strings =result.split("-");
			if(strings.length==3){
				year =Integer.parseInt(strings[0]);
				month=Integer.parseInt(strings[1])-1;
				day=Integer.parseInt(strings[2]);
			}
			datePicker = (DatePicker)findViewById(R.id.updateinfo_datepicker);
			datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
				
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// Converts back to a one-based month with no zero padding; picking 5 July 1990
					// gives "1990-7-5".
					result = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				}
			});
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_backicon:
			finish();
			break;
		case R.id.id_search_icon:
			//检查当前的网络状态
    		 if(!NetworkUtils.isNetworkAvailable(this)){
    			 //如果网络连接错误或没有网络连接，则弹出全局提示框
    			 Toast.makeText(this, "无法连接网络，请检查网络后重试！", Toast.LENGTH_LONG).show();
    		 }else{
    			 // type tells the server which field to change; result is its new value.
    			 new UpdateMyInfoTask(this,aUMIHandler,type,result,phone).execute();
    		 }
			break;
		default:
			break;
		}
	}
	
	public class AfterUpdateMyInfoHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply carries "type" as the string "3" or "4", matching the type that was sent.
			// Result code 4 is for gender and 5 for birthday, the same numbers as the incoming
			// Code.
			String type = (String)msg.getData().get("type");
			String newinfo = (String)msg.getData().get("newinfo");
			Intent intent =new Intent();
			intent.putExtra("result", newinfo);
			switch (type) {
			case "3":
				ue.setGender(newinfo);
				setResult(4, intent);
				break;
			case "4":
				ue.setBirthday(newinfo);
				setResult(5, intent);
				break;
			default:
				break;
			}
			// For any other type the entity is saved back unchanged, and the success toast and
			// close still happen.
			app.setUserEntity(ue);
			Toast.makeText(UpdateInfoActivity.this, "更新资料成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
