/*
 * Runs the app's main screen: a six-page ViewPager driven by a bottom tab bar, under a shared
 * header whose buttons change meaning with the current page. onCreate builds the views and the
 * fragment list, attaches an unread-count badge to the message tab, listens for page changes and
 * starts an AMap location request. The static fields recommendType1 and recommendType2 hold which
 * header option is selected on page 0 and page 1; onClick writes them and setHeadBtn paints the
 * header from them. Swipes, tab clicks and a what=0 message to the static mhandler each end in
 * setHeader1, setHeader2 or setHeader3, which rebuild the header for the new page. Location
 * results update the city label, are saved to shared preferences, and are sent with the device IP
 * and user phone from a background thread.
 */
package com.dordefen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.mieboo.R;
import com.dordefen.adapter.MyFragmentPagerAdapter;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.fragment.CalanderFragment;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.fragment.ConversionFragment;
import com.dordefen.fragment.MessageFragment;
import com.dordefen.fragment.MserviceFragment;
import com.dordefen.fragment.MyFragment;
import com.dordefen.fragment.NewWaterfallFragment;
import com.dordefen.sortlistview.CharacterParser;
import com.dordefen.task.RequestAllListTask;
import com.dordefen.task.RequestFriendListTask;
import com.dordefen.utils.DensityUtil;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.utils.SendGPS_IP;
import com.readystatesoftware.viewbadger.BadgeView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click listener for tabs and header views, and as the AMap location listener
 * registered in initLocation.
 */
public class MainActivity extends FragmentActivity implements  AMapLocationListener ,View.OnClickListener,ClientsFragment.OnFragmentListener {

	public LinearLayout header_layout;
	public RelativeLayout header_center_layout;

	TextView header_left_text,header_center_text1,header_center_text2,header_center_text3;
	ImageView header_left_image, header_right_image;
	public LinearLayout bottom_layout,calander_layout,service_layout,liulanLayout,clientsLayout, messageLayout,accountLayout;
	public ImageView img_rili,img_service,img_liulan,img_clients, img_message,img_account;
	public TextView tv_liulan,tv_clients, tv_message,tv_account,tv_rili,tv_service;

	private int CurrentItem = 0;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first back
	 * press always shows the toast instead of exiting.
	 */
	private long exitTime = 0;

	/**
	 * Public static, so the value outlives this activity and is shared with anything that reads
	 * it; setHeadBtn uses it to highlight one of three header buttons on page 0.
	 */
	public static int recommendType1=0;//首页数据状态：0 最近，1推荐，2最新
	/**
	 * Read by setHeadBtn on page 1, where 0 highlights the first button and any other value
	 * highlights the third.
	 */
	public static int recommendType2=0;//好友列表数据状态：0 好友，1周围

	/**
	 * Horizontal header-button padding in pixels: setHeader2 uses margin1 for three buttons and
	 * setHeader3 uses the wider margin2 for two.
	 */
	private int margin1;
	private int margin2;

	/**
	 * Unread badge drawn over img_message; it is created in BadgeView() and recreated in the
	 * listener if it is null.
	 */
	BadgeView bv; 

	/**
	 * Static so other classes can post to it without holding the activity; it is replaced on every
	 * initView call and belongs to the main thread's looper.
	 */
	public static MainHandler	mhandler;//0 切换到最近浏览
	/**
	 * Created during construction on the main thread, so its messages are handled on the UI
	 * thread, where the dialog in handleMessage can be shown.
	 */
	public AfterUpdateMyInfoHandler aUMIHandler=new  AfterUpdateMyInfoHandler ();

	/**
	 * Page order in this list is the page index used everywhere else: 0 waterfall, 1 clients, 2
	 * calendar, 3 conversation list, 4 service, 5 account.
	 */
	private List<Fragment> mDatas;
	private ViewPager mViewPager;
	public NewWaterfallFragment waterfallFragment;
	public ClientsFragment clientsFragment;
	public MessageFragment messageFragment;
	public CalanderFragment calanderFragment;
	public MserviceFragment serviceFragment;
	public MyFragment myFragment;


	public Fragment mConversationListFragment = null;

	private MyFragmentPagerAdapter mAdapter;

	App app;
	String client_id;


	/**
	 * Shared parser handed to the friend-list tasks started from the header buttons on page 1.
	 */
	public CharacterParser characterParser = CharacterParser.getInstance();


	/**
	 * The order matters: initView must run first, because BadgeView needs img_message and
	 * viewChangeListen needs mViewPager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();
		BadgeView();

		viewChangeListen();

		initLocation();
	}


	/**
	 * Binds the views, builds the pager, and shows page 0 as selected; the tab highlight is set
	 * here because onPageSelected is not called for the initial page.
	 */
	public void initView(){
		mhandler=new MainHandler();
		app=(App)getApplication();


		// Built before initData, which puts this fragment into the page list at index 3; a null
		// here would leave that page empty.
		mConversationListFragment = initConversationListFragment();

		// 获取屏幕宽度

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size is stored in global statics so that other classes can size themselves
		// without their own DisplayMetrics lookup.
		Constant.DISPLAYWIDTH=dm.widthPixels;
		Constant.DISPLAYHEIGHT=dm.heightPixels;

		margin1=DensityUtil.dip2px(MainActivity.this, 15);
		margin2=DensityUtil.dip2px(MainActivity.this, 25);

		//底部菜单
		bottom_layout=(LinearLayout)findViewById(R.id.id_bottom_layout);
		liulanLayout=(LinearLayout)findViewById(R.id.id_liulan_layout);
		clientsLayout=(LinearLayout)findViewById(R.id.id_clients_layout);
		messageLayout=(LinearLayout)findViewById(R.id.id_message_layout);
		accountLayout=(LinearLayout)findViewById(R.id.id_account_layout);
		calander_layout=(LinearLayout)findViewById(R.id.id_calander_layout);
		service_layout=(LinearLayout)findViewById(R.id.id_service_layout);

		img_service=(ImageView)findViewById(R.id.id_img_services);
		img_rili=(ImageView)findViewById(R.id.id_img_rili);
		img_liulan=(ImageView)findViewById(R.id.id_img_liulan);
		img_clients=(ImageView)findViewById(R.id.id_img_clients);
		img_message=(ImageView)findViewById(R.id.id_img_message);
		img_account=(ImageView)findViewById(R.id.id_img_account);

		tv_liulan= (TextView) findViewById(R.id.id_tv_liulan);
		tv_clients= (TextView) findViewById(R.id.id_tv_clients);
		tv_message= (TextView) findViewById(R.id.id_tv_message);
		tv_account= (TextView) findViewById(R.id.id_tv_account);
		tv_service= (TextView) findViewById(R.id.id_tv_services);
		tv_rili= (TextView) findViewById(R.id.id_tv_rili);

		//头部菜单
		header_left_text=(TextView)findViewById(R.id.header_left_2);
		header_left_image=(ImageView)findViewById(R.id.header_left_1);

		header_center_text1=(TextView)findViewById(R.id.header_center_1);
		header_center_text2=(TextView)findViewById(R.id.header_center_2);
		header_center_text3=(TextView)findViewById(R.id.header_center_3);

		header_right_image=(ImageView)findViewById(R.id.header_imageview2);

		header_center_layout=(RelativeLayout)findViewById(R.id.header_center_layout);

		// 初始化数据
		initData();

		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// The adapter receives the list built by initData, so initData must have run before this
		// line.
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),mDatas);
		mViewPager.setAdapter(mAdapter);
		// 日历页注册预约的 handler，预约可从详情页发起，所以各页一开始就建好
		mViewPager.setOffscreenPageLimit(mDatas.size());

		tv_liulan.setTextColor(getResources().getColor(R.color.calendar_accent));
		img_liulan.setImageResource(R.drawable.tab_btn11);

		setHeader2();
		setClickEvent();
	}

	/**
	 * Badge on the message tab that follows RongIM's unread count for private conversations;
	 * nothing is registered if RongIM has no instance yet.
	 */
	private void BadgeView(){

		bv = new BadgeView(this, img_message); 
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
				@Override
				public void onMessageIncreased(int count) {
					if (bv == null) {
						bv = new BadgeView(MainActivity.this, img_message);
					}
					// Counts map as follows: 0 hides the badge, 1 to 98 show the number, and 99 or
					// more show "99+", so 150 displays as "99+" and 7 as "7".
					if (count == 0) {
						bv.hide();
					} else if (count >= 99) {
						bv.setText("99+");
						bv.setBadgePosition(2); 
						bv.show(); 
					} else {
						bv.setText(count + "");
						bv.setBadgePosition(2); 
						bv.show(); 
					}
				}

			}, Conversation.ConversationType.PRIVATE);
		}
	}

	/**
	 * Creates the six page fragments in pager order; it reads app.getUserEntity(), so app must be
	 * set before this runs.
	 */
	private void initData(){
		mDatas = new ArrayList<Fragment>();
		waterfallFragment = new NewWaterfallFragment();
		clientsFragment=new ClientsFragment();
		messageFragment=new MessageFragment();
		calanderFragment=new CalanderFragment();
		serviceFragment=new MserviceFragment();
		myFragment=new MyFragment();


		Bundle bundle =new Bundle();
		bundle.putBoolean("isselect", false);
		clientsFragment.setArguments(bundle);

		// The logged-in user's id goes to the calendar page here and to NoteActivity when a new
		// event is added from page 2.
		client_id =app.getUserEntity().getId();

		bundle.putString("client_id", client_id);
		bundle.putBoolean("isaccount", false);
		calanderFragment.setArguments(bundle);


		mDatas.add(waterfallFragment);
		mDatas.add(clientsFragment);
		mDatas.add(calanderFragment);
		mDatas.add(mConversationListFragment);
		mDatas.add(serviceFragment);
		mDatas.add(myFragment);
	}

	/**
	 * Keeps the bottom tabs and the header in step with the visible page when the user swipes; tab
	 * clicks also pass through here because setCurrentItem fires onPageSelected.
	 */
	private void viewChangeListen(){
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int position) {
				// Every tab is first set back to its normal icon and color, and then only the new
				// page's tab is highlighted, so at most one tab is highlighted at a time.
				resetTextView();
				switch (position) {
				case 0:
					tv_liulan.setTextColor(getResources().getColor(R.color.calendar_accent));
					img_liulan.setImageResource(R.drawable.tab_btn11);
					setHeader2();
					break;
				case 1:
					tv_clients.setTextColor(getResources().getColor(R.color.calendar_accent));
					img_clients.setImageResource(R.drawable.tab_btn12);
					setHeader3();
					break;
				case 2:
					tv_rili.setTextColor(getResources().getColor(R.color.calendar_accent));
					img_rili.setImageResource(R.drawable.tab_btn13);
					mAdapter.notifyDataSetChanged();
					setHeader1();
					break;
				case 3:
					tv_message.setTextColor(getResources().getColor(R.color.calendar_accent));
					img_message.setImageResource(R.drawable.tab_btn14);
					mAdapter.notifyDataSetChanged();
					setHeader1();
					break;
				case 4:
					tv_service.setTextColor(getResources().getColor(R.color.calendar_accent));
					img_service.setImageResource(R.drawable.tab_btn15);
					setHeader1();
					break;
				case 5:
					tv_account.setTextColor(getResources().getColor(R.color.calendar_accent));
					img_account.setImageResource(R.drawable.tab_btn16);
					setHeader1();
					break;
				default:
					break;
				}
			}

			// Restores the unselected icon (tab_btn0x) and the tab_btn_text color on all six tabs.
			private void resetTextView(){
				img_liulan.setImageResource(R.drawable.tab_btn01);
				img_clients.setImageResource(R.drawable.tab_btn02);
				img_rili.setImageResource(R.drawable.tab_btn03);
				img_message.setImageResource(R.drawable.tab_btn04);
				img_service.setImageResource(R.drawable.tab_btn05);
				img_account.setImageResource(R.drawable.tab_btn06);
				tv_liulan.setTextColor(getResources().getColor(R.color.tab_btn_text));
				tv_clients.setTextColor(getResources().getColor(R.color.tab_btn_text));
				tv_rili.setTextColor(getResources().getColor(R.color.tab_btn_text));
				tv_message.setTextColor(getResources().getColor(R.color.tab_btn_text));
				tv_service.setTextColor(getResources().getColor(R.color.tab_btn_text));
				tv_account.setTextColor(getResources().getColor(R.color.tab_btn_text));
			}
		});
	}
	private Fragment initConversationListFragment() {
		ConversionFragment fragment = new ConversionFragment();
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(),"false")
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
				.build();
		fragment.setUri(uri);
		return fragment;
	}


	private void setLayoutHeight(){

		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(Constant.DISPLAYHEIGHT*0.085f));
		LinearLayout.LayoutParams bottom_layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(Constant.DISPLAYHEIGHT*0.1f));
		LinearLayout.LayoutParams bottom_ImgParams=new LinearLayout.LayoutParams((int)(Constant.DISPLAYHEIGHT*0.05f), (int)(Constant.DISPLAYHEIGHT*0.05f));
		LinearLayout.LayoutParams message_ImgParams=new LinearLayout.LayoutParams((int)(Constant.DISPLAYHEIGHT*0.043f), (int)(Constant.DISPLAYHEIGHT*0.043f));

		header_layout.setLayoutParams(layoutParams);
		bottom_layout.setLayoutParams(bottom_layoutParams);

		img_message.setLayoutParams(message_ImgParams);
		img_account.setLayoutParams(message_ImgParams);

		img_liulan.setLayoutParams(bottom_ImgParams);

		img_clients.setLayoutParams(bottom_ImgParams);

	}

	/**
	 * All tab and header clicks are routed to onClick, which tells them apart by view id.
	 */
	private void setClickEvent(){
		liulanLayout.setOnClickListener(this);
		clientsLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		calander_layout.setOnClickListener(this);
		service_layout.setOnClickListener(this);

		header_left_image.setOnClickListener(this);
		header_right_image.setOnClickListener(this);
		header_center_text1.setOnClickListener(this);
		header_center_text2.setOnClickListener(this);
		header_center_text3.setOnClickListener(this);
	}


	/**
	 * The header's center buttons and its right image mean different things on each page, so each
	 * case first checks the pager's current page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_center_1://最近，好友
		{
			// On page 0 the first button selects the near list by posting CHOOSE_NEAR to the
			// waterfall fragment's static handler; on page 1 it reloads the friend list into
			// ClientsFragment.gFLHandler.
			switch (mViewPager.getCurrentItem()) {
			case 0:
				recommendType1=0;
				// The header is repainted before the data request, so the selection shows right
				// away while the load is still running.
				setHeadBtn();
				NewWaterfallFragment.wHandler.sendEmptyMessage(NewWaterfallFragment.CHOOSE_NEAR);	
				break;
			case 1:

				recommendType2=0;
				setHeadBtn();
				new RequestFriendListTask(MainActivity.this, ClientsFragment.gFLHandler,app.getUserEntity(),characterParser,app).execute();

				break;
			default:
				break;
			}
		}
		break;
		case R.id.header_center_2://推荐
		{
			// The middle button acts only on page 0; on page 1 setHeader3 makes it invisible.
			if(mViewPager.getCurrentItem()==0){
				recommendType1=1;
				setHeadBtn();
				NewWaterfallFragment.wHandler.sendEmptyMessage(NewWaterfallFragment.CHOOSE_HOTS);	

			} 
		}
		break;
		case R.id.header_center_3://最新，周围
		{
			switch (mViewPager.getCurrentItem()) {
			case 0:
				recommendType1=2;
				setHeadBtn();
				NewWaterfallFragment.wHandler.sendEmptyMessage(NewWaterfallFragment.CHOOSE_NEWS);		

				break;
			case 1:
				recommendType2=1;
				setHeadBtn();
				// The third button on page 1 loads the wider list through RequestAllListTask,
				// which reports to the same handler as the friend-list reload.
				new RequestAllListTask(MainActivity.this, ClientsFragment.gFLHandler,characterParser,app).execute();

				break;
			default:
				break;
			}

		}
		break;
		case R.id.header_imageview2://搜索，添加
		{
			// What the right image does depends on the page: search filter on 0, search on 1, new
			// calendar event on 2, add service on 4; pages 3 and 5 hide the image in setHeader1,
			// so they fall to default.
			int index =mViewPager.getCurrentItem();
			switch (index) {
			case 0:
				Intent searchIntent = new Intent();
				searchIntent.setClass(MainActivity.this, FilterSearchActivity.class);
				MainActivity.this.startActivity(searchIntent);
				break;
			case 1:
				Intent intent = new Intent(MainActivity.this, SearchActivity.class);  
				startActivity(intent);  
				break;
			case 2://添加事件
			{
				// A new event defaults to a one-hour slot from now; pressed at 14:20, it starts at
				// 14:20 and ends at 15:20.
				Calendar starttime = Calendar.getInstance();
				Calendar endTime = (Calendar) starttime.clone();
				endTime.add(Calendar.HOUR, 1);
				Intent noteIntent=new Intent(MainActivity.this, NoteActivity.class);
				noteIntent.putExtra("isNew", true);
				noteIntent.putExtra("isaccount", false);
				noteIntent.putExtra("StartTime", starttime.getTimeInMillis());
				noteIntent.putExtra("endTime", endTime.getTimeInMillis());
				noteIntent.putExtra("eventName", "");
				noteIntent.putExtra("friendID", "");
				noteIntent.putExtra("friendName", "");
				noteIntent.putExtra("serviceID", "");
				noteIntent.putExtra("serviceName", "");
				noteIntent.putExtra("servicePrice", "");
				noteIntent.putExtra("clientID", client_id);

				startActivity(noteIntent);
			}
			break;
			case 4:
				intent =new Intent(MainActivity.this, AddserviceActivity.class);
				intent.putExtra("actionType", 1);
				startActivity(intent);
				break;
			default:
				break;
			} 

		}
		break;
		case R.id.id_liulan_layout://首页
			// Each tab click records the page being left, switches pages and rebuilds the header,
			// even though onPageSelected also sets the header for that page.
			CurrentItem = mViewPager.getCurrentItem();
		mViewPager.setCurrentItem(0);
		setHeader2();
		break;
		case R.id.id_clients_layout://好友
			CurrentItem = mViewPager.getCurrentItem();
		mViewPager.setCurrentItem(1);

		setHeader3();
		break;
		case R.id.id_calander_layout://日历
			// Leaving for pages 2 to 5 resets the selection flags, so page 0 and page 1 show their
			// first option as selected when next painted.
			recommendType1=0;
		CurrentItem = mViewPager.getCurrentItem();
		mViewPager.setCurrentItem(2);
		setHeader1();
		break;
		case R.id.id_message_layout://消息
			recommendType1=0;
		recommendType2=0;
		CurrentItem = mViewPager.getCurrentItem();
		mViewPager.setCurrentItem(3);
		setHeader1();
		break;
		case R.id.id_service_layout://服务
			recommendType1=0;
		recommendType2=0;
		CurrentItem = mViewPager.getCurrentItem();
		mViewPager.setCurrentItem(4);
		setHeader1();
		break;
		case R.id.id_account_layout://我的
			recommendType1=0;
		recommendType2=0;
		CurrentItem = mViewPager.getCurrentItem();
		mViewPager.setCurrentItem(5);

		setHeader1();
		break;
		default:
			break;
		}

	}
	/**
	 * Handles what=0 by returning to page 0 with its header; other codes are ignored.
	 */
	public final class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				mViewPager.setCurrentItem(0);
				setHeader2();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Plain title header for pages 2 to 5: only the middle text stays visible, showing
	 * header_title at 18sp with no background.
	 */
	private void setHeader1(){
		header_center_text2.setTextSize(18);
		header_center_text2.setBackgroundResource(0);
		header_center_text2.setText(getString(R.string.header_title));
		header_center_text2.setTextColor(Color.WHITE);

		header_left_text.setVisibility(View.INVISIBLE);
		header_center_text1.setVisibility(View.INVISIBLE);
		header_center_text2.setVisibility(View.VISIBLE);
		header_center_text3.setVisibility(View.INVISIBLE);
		header_center_layout.setBackgroundResource(0);
		header_left_image.setVisibility(View.INVISIBLE);
		// Reads the pager's current page, which already holds the new page when this is called
		// from onClick or onPageSelected.
		if(mViewPager.getCurrentItem()==3||mViewPager.getCurrentItem()==5){	
			header_right_image.setVisibility(View.INVISIBLE);
		}else{
			header_right_image.setVisibility(View.VISIBLE);
			header_right_image.setImageResource(R.drawable.actionbar_add_icon);
		}



	}


	/**
	 * Three-option header for page 0, with the city label and left image visible and a search icon
	 * on the right; setHeadBtn then highlights the option held in recommendType1.
	 */
	private void setHeader2(){
		header_left_text.setVisibility(View.VISIBLE);
		header_center_text1.setText("最近");
		header_center_text1.setPadding(margin1, 0, margin1, 0);
		header_center_text1.setVisibility(View.VISIBLE);
		header_center_text2.setText("推荐");
		header_center_text2.setTextSize(14);
		header_center_text2.setVisibility(View.VISIBLE);
		header_center_text3.setText("最新");
		header_center_text3.setPadding(margin1, 0, margin1, 0);
		header_center_text3.setVisibility(View.VISIBLE);
		header_right_image.setVisibility(View.VISIBLE);
		header_left_image.setVisibility(View.VISIBLE);
		header_right_image.setImageResource(R.drawable.liulan_search);
		header_center_layout.setBackgroundResource(R.drawable.btn22);
		setHeadBtn();
	}
	/**
	 * Two-option header for page 1: the middle text is cleared and hidden, and the other two
	 * buttons get the wider margin2 padding.
	 */
	private void setHeader3(){
		header_center_text2.setText("");
		header_left_text.setVisibility(View.INVISIBLE);
		header_center_text1.setText("好友");
		header_center_text1.setPadding(margin2, 0, margin2, 0);
		header_center_text1.setVisibility(View.VISIBLE);
		header_center_text2.setVisibility(View.INVISIBLE);
		header_center_text3.setText("周围");
		header_center_text3.setPadding(margin2, 0, margin2, 0);
		header_center_text3.setVisibility(View.VISIBLE);
		header_right_image.setVisibility(View.VISIBLE);
		header_left_image.setVisibility(View.INVISIBLE);
		header_right_image.setImageResource(R.drawable.actionbar_add_icon);

		header_center_layout.setBackgroundResource(R.drawable.btn22);
		setHeadBtn();
	}

	/**
	 * Paints the selected center button black on the btn24 background and the others white with no
	 * background; on pages other than 0 and 1 it changes nothing.
	 */
	private void setHeadBtn(){
		switch (mViewPager.getCurrentItem()) {
		case 0://发现
			switch (recommendType1) {
			case 0:
				header_center_text1.setTextColor(Color.BLACK);
				header_center_text2.setTextColor(Color.WHITE);
				header_center_text3.setTextColor(Color.WHITE);
				header_center_text1.setBackgroundResource(R.drawable.btn24);
				header_center_text2.setBackgroundResource(0);
				header_center_text3.setBackgroundResource(0);
				break;
			case 1:
				header_center_text1.setTextColor(Color.WHITE);
				header_center_text2.setTextColor(Color.BLACK);
				header_center_text3.setTextColor(Color.WHITE);
				header_center_text1.setBackgroundResource(0);
				header_center_text2.setBackgroundResource(R.drawable.btn24);
				header_center_text3.setBackgroundResource(0);
				break;
			case 2:
				header_center_text1.setTextColor(Color.WHITE);
				header_center_text2.setTextColor(Color.WHITE);
				header_center_text3.setTextColor(Color.BLACK);
				header_center_text1.setBackgroundResource(0);
				header_center_text2.setBackgroundResource(0);
				header_center_text3.setBackgroundResource(R.drawable.btn24);
				break;

			default:
				break;
			}
			break;
		case 1://好友
			// On this page the middle button is hidden, so only the first and third buttons are
			// painted.
			switch (recommendType2) {
			case 0:
				header_center_text1.setTextColor(Color.BLACK);
				header_center_text3.setTextColor(Color.WHITE);
				header_center_text1.setBackgroundResource(R.drawable.btn24);
				header_center_text3.setBackgroundResource(0);
				break;
			default:
				header_center_text1.setTextColor(Color.WHITE);
				header_center_text3.setTextColor(Color.BLACK);
				header_center_text1.setBackgroundResource(0);
				header_center_text3.setBackgroundResource(R.drawable.btn24);
				break;
			}
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode)  {
		case KeyEvent.KEYCODE_MENU:
			break;

		case KeyEvent.KEYCODE_BACK:
			if(event.getAction()==KeyEvent.ACTION_DOWN)
			{
				// A second back press within 2000 ms exits: presses 1500 ms apart close the app,
				// while presses 2500 ms apart only show the toast again and restart the window.
				if((System.currentTimeMillis()-exitTime) > 2000){  
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					// After finish(), System.exit(0) ends the whole process as well, not only this
					// activity.
					this.finish();
					System.exit(0);
				}

			}
			else
			{
				result= super.onKeyDown(keyCode, event);
			}
			break;
		default:

			result= super.onKeyDown(keyCode, event);
			break;

		}
		return result;
	}

	@Override
	public void onFragmentAction(String clientName, String clientID,
			String phone) {

	}

	/**
	 * 初始化定位
	 */
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Gets the AMap proxy, turns GPS use on or off to match the device's GPS setting, and
	 * registers this activity for updates; results arrive in onLocationChanged(AMapLocation).
	 */
	public Boolean initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(NetworkUtils.isGpsEnabled(this));
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		return true;
	}


	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	String city;
	/**
	 * Handles AMap results; only an error code of 0 counts as success, failures with a location
	 * object are logged, and a null result is ignored.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			city = amapLocation.getCity();
			if (city != null && !city.equals("")) {
				// A trailing 市 is dropped from the city name before it is shown in brackets in the
				// header's left label.
				if (city.substring(city.length() - 1).equals("市")) {
					city = city.substring(0, city.length() - 1);
				}
				header_left_text.setText("["+city+"]");
			}

			// Full precision with a dot whatever the locale, as ClientCenterActivity parses them back.
			final String Latitude = String.valueOf(amapLocation.getLatitude());
			final String Longitude = String.valueOf(amapLocation.getLongitude());
			// Coordinates are saved under Latitude and Longitude in LocationPreferences, where
			// other screens can read them back.
			SharedPreferences lPf = this.getSharedPreferences("LocationPreferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = lPf.edit();
			editor.putString("Latitude", Latitude);
			editor.putString("Longitude", Longitude);
			editor.commit();

			// The IP lookup and the upload run on a new thread so that they stay off the UI
			// thread; the coordinates are final locals so the Runnable can capture them.
			new Thread(new Runnable() {
				@Override
				public void run() {
					//获取IP地址
					String myIpAddress = NetworkUtils.getNetWorkIp();
					String phone = app.getUserEntity().getPhone();
					SendGPS_IP.SendClient_Message(myIpAddress, phone, Latitude, Longitude);
				}

			}).start();
		} else if (amapLocation != null) {
			Log.e("AmapErr", "Location ERR:" + amapLocation.getAMapException().getErrorCode());
		}
	}


	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Shows a "修改成功" (changed successfully) dialog after the user's info has been updated.
	 */
	public class AfterUpdateMyInfoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("TAG", "this is AfterUpdateMyInfoHandler");
			Log.i("msg", msg.what + "");
			final ProgressDialog proDialog = ProgressDialog.show(MainActivity.this, "结果", "修改成功。");
			// The dialog stays up for about one second: a separate thread sleeps for 1000 ms, then
			// dismisses it, and an interrupt only shortens the wait.
			Thread thread = new Thread() {public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
				proDialog.dismiss();
			};}; 
			thread.start();
		}
	}


}
