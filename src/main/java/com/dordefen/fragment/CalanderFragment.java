/*
 * Shows one person's appointments as a month grid, a paged week strip and an hourly WeekView, and
 * opens NoteActivity to view or create entries. init starts LoadMySchedulerTask, whose result
 * reaches GetMySchedulerHandler; Refreshevent turns each AppointmentEntity into a coloured
 * WeekViewEvent, and onMonthChange hands that list to WeekView. The handlers registered on App
 * rerun the load after a post, update or delete. Picking a day hides the month grid and shows the
 * week strip, tapping the title swaps back, and WeekCalendarUtils.weekDate carries the selected
 * day between the two.
 */
package com.dordefen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.mieboo.R;
import com.dordefen.activity.NoteActivity;
import com.dordefen.app.App;
import com.dordefen.entity.AppointmentEntity;
import com.dordefen.task.DeleteMySchedulerTask;
import com.dordefen.task.LoadMySchedulerTask;
import com.dordefen.utils.GetVIPSTatsu;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.weekcalendar.WeekCalendarUtils;
import com.dordefen.weekcalendar.WeekFragmentAdapter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateChangedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as the listener for both calendar widgets. The arguments isaccount, client_id and username,
 * read in onAttach, choose whose schedule loads and how much of it this viewer may open.
 */
public class CalanderFragment  extends Fragment implements OnDateChangedListener,
		OnMonthChangedListener, WeekView.MonthChangeListener,
		WeekView.EventClickListener, WeekView.EventLongPressListener,
		WeekView.EmptyViewClickListener, WeekView.ScrollListener {
	/**
	 * Filled by ButterKnife in onCreateView, before init configures it.
	 */
	@Bind(R.id.calendarView)
	MaterialCalendarView widget;
	View view = null;
	LinearLayout weekcalendadr;
	/**
	 * These four are static so the static setWeekCalendar can reach them. They hold the views of
	 * the most recently created or resumed instance.
	 */
	public static ViewPager weekpager;
	public static WeekFragmentAdapter weekadapter;
	public static TextView text_title;
	public static WeekView mWeekView;
	/**
	 * Indexed by each appointment's isconfirm value; Refreshevent maps any value outside 0..4 to
	 * index 0.
	 */
	private final static int[] Event_Color = {R.color.event_color_00,
			R.color.event_color_01,R.color.event_color_02,
			R.color.event_color_03,R.color.event_color_04};
	/**
	 * sdf parses appointment start and end strings, FORMAT writes the day kept in weekDate, and
	 * FORMATTER writes the year and month shown in the title.
	 */
	private final static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM");
	/**
	 * Replaced as a whole by Refreshevent and returned for every month WeekView asks about.
	 */
	private List<WeekViewEvent> events;
	private int color;
	private CalendarDay today;
	private FragmentManager mFragmentManager;
	App app;
	String myid;
	/**
	 * Null means the current user's own id is used; onAttach and onDestroyView reset it from the
	 * arguments.
	 */
	String client_id = null;
	String username;
	/**
	 * When true, private entries show no text, long press does nothing, new entries carry
	 * client_id and username as the friend, and the VIP status is loaded in the background.
	 */
	Boolean isaccount = false;
	/**
	 * Starts at VIPSTATUS, one of the two values onEventClick accepts, so events open until the
	 * background load replaces it.
	 */
	String VIPstatsu = GetVIPSTatsu.VIPSTATUS;
	private int currentTileSize = 45;
	Random random = new Random();
	/**
	 * Each handler is created along with the fragment, so it runs on the Looper of the thread that
	 * constructs the fragment.
	 */
	GetMySchedulerHandler ghandler = new GetMySchedulerHandler();
	PostMySchedulerHandler phandler = new PostMySchedulerHandler();
	DeleteMySchedulerHandler dhandler = new DeleteMySchedulerHandler();
	UpdateMySchedulerHandler uhandler = new UpdateMySchedulerHandler();
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.tab_fragment_calander, null);
		// Must come before init, which reads widget.
		ButterKnife.bind(this, view);
		init();
		return view;
	}
	
	private void init() {
		events = new ArrayList<WeekViewEvent>();	
		app = (App) getActivity().getApplication();
		// Registering these on App lets a later post, update or delete result reach this fragment
		// and reload the list.
		app.setPostMySchedulerHandler(phandler);
		app.setUpdateMySchedulerHandler(uhandler);
		app.setDeleteMySchedulerHandler(dhandler);
		if(client_id == null){
			client_id = app.getUserEntity().getId();
		}
		// The status is fetched on a worker thread; until it finishes, VIPstatsu keeps its earlier
		// value.
		if(isaccount)
			new Thread(loadVIPstatsu).start();
		// Without a network only the toast appears, and events stays empty until a later load.
		if (NetworkUtils.isNetworkAvailable(getActivity())) 
			new LoadMySchedulerTask(getActivity(), ghandler,client_id).execute();
		else 
			Toast.makeText(getActivity(), "无法连接网络，请检查网络后重试！", Toast.LENGTH_LONG).show();
		today = new CalendarDay();
		text_title = (TextView) view.findViewById(R.id.calendar_title);
		text_title.setText(FORMATTER.format(today.getDate()));
		color = view.getResources().getColor(R.color.calendar_accent);
		
		// weekDate is the shared selected day, which the week pages and onTitleCliked read back.
		WeekCalendarUtils.weekDate = FORMAT.format(today.getDate());
		weekcalendadr = (LinearLayout) view.findViewById(R.id.weekcalendar);
		weekpager = (ViewPager) view.findViewById(R.id.weekcalendar_viewPager);
		weekpager.setOnPageChangeListener(new OnPageChange());
		mFragmentManager = getChildFragmentManager();
		weekadapter = new WeekFragmentAdapter(mFragmentManager);
		weekpager.setAdapter(weekadapter);
		// 500 is the base page for today's week; setWeekCalendar and onFirstVisibleDayChanged add
		// getSelectPageNumber's offset to the same base, which leaves pages on both sides.
		weekpager.setCurrentItem(500);
		widget.setSelectedDate(today.getDate());
		widget.setOnDateChangedListener(this);
		widget.setOnMonthChangedListener(this);
		// The widget's own top bar is hidden; text_title shows the month instead, kept current by
		// onMonthChanged.
		widget.setTopbarVisible(false);
		widget.setArrowColor(color);
		widget.setSelectionColor(color);
		widget.setTileSizeDp(currentTileSize);

		mWeekView = (WeekView) view.findViewById(R.id.weekView);
		mWeekView.setMonthChangeListener(this);
		mWeekView.setOnEventClickListener(this);
		mWeekView.setEventLongPressListener(this);
		mWeekView.setEmptyViewClickListener(this);
		mWeekView.setScrollListener(this);
		// false keeps the full weekday name in the day headers.
		setupDateTimeInterpreter(false);
		// Scrolls so the hour before now is at the top, e.g. at 14:30 goToHour(13); at hour 0 the
		// view keeps its default position.
		final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour > 0){
            mWeekView.goToHour(hour-1);
        }
	}
	
	Runnable loadVIPstatsu = new Runnable() {
		@Override
		public void run() {
			// Runs on the worker thread and writes VIPstatsu when the lookup returns.
			myid = app.getUserEntity().getId();
			VIPstatsu = GetVIPSTatsu.LoadVIPSTatsu(myid, client_id);
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		// These are read before super.onAttach, so the fragment must be created with an arguments
		// Bundle, or getArguments() returns null here and this throws.
		isaccount = getArguments().getBoolean("isaccount", false);
		client_id = getArguments().getString("client_id",null);
		username = getArguments().getString("username","");
		super.onAttach(activity);
	}
	
	@Override
	public void onDateChanged(@NonNull MaterialCalendarView widget,
			@Nullable CalendarDay date) {
		// The widget parameter hides the field. The month grid gives way to the week strip, and
		// setWeekCalendar moves the strip and the hour view to the chosen day.
		widget.setVisibility(View.GONE);
		weekcalendadr.setVisibility(View.VISIBLE);
		setWeekCalendar(date.getCalendar());
	}
	
	@Override
	public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
		text_title.setText(FORMATTER.format(date.getDate()));
	}

	@OnClick(R.id.calendar_title)
	void onTitleCliked() {
		Date date=null;
		try {
			// If weekDate does not parse, date stays null and is passed on as it is.
			date = FORMAT.parse(WeekCalendarUtils.weekDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		weekcalendadr.setVisibility(View.GONE);
		widget.setVisibility(View.VISIBLE);
		widget.setSelectedDate(date);
	}

	@OnClick(R.id.calendar_today)
	void onTodayClicked() {
		// A new CalendarDay is today, and the onDateChanged call always leaves the screen in
		// week-strip mode.
		CalendarDay calendar = new CalendarDay();
		widget.setSelectedDate(calendar.getDate());
		mWeekView.goToToday();
		onDateChanged(widget, calendar);
	}

	/**
	 * Uses the static views set by the latest init or onResume, so it must not be called before one has run.
	 */
	public static void setWeekCalendar(final Calendar date) {
		text_title.setText(FORMATTER.format(date.getTime()));
		mWeekView.goToDate(date);
		// getSelectPageNumber is given a clone rather than date itself.
		Calendar c = (Calendar) date.clone();
		int page = WeekCalendarUtils.getSelectPageNumber(c,
				Calendar.getInstance());
		WeekCalendarUtils.weekDate = FORMAT.format(date.getTime());
		// The adapter is refreshed after weekDate changes, and then the pager moves to the target
		// week's page counted from 500.
		weekadapter.notifyDataSetChanged();
		weekpager.setCurrentItem(page + 500);
	}

	/**
	 * Builds a fresh events list from the loaded appointments and tells WeekView to redraw;
	 * getIsconfirm and getClient_id must hold numeric strings, since Integer.parseInt and
	 * Long.parseLong throw on anything else.
	 */
	private void Refreshevent(ArrayList<AppointmentEntity> mList){
		events = new ArrayList<WeekViewEvent>();
        for(int i=0;i<mList.size();i++){
        	AppointmentEntity appointmentEntity = mList.get(i);
        	String starttime = appointmentEntity.getStarttime();
        	String endtime = appointmentEntity.getEndtime();
        	String apmcontent = appointmentEntity.getApmcontent();
        	String clientname = appointmentEntity.getClient_name();
        	String friendname = appointmentEntity.getFridend_name();
        	String friendid = appointmentEntity.getFriend_id1();
        	String serviceid = appointmentEntity.getService_id();
        	String servicename = appointmentEntity.getService_name();
        	String serviceprice = appointmentEntity.getPrices();
        	String private_state = appointmentEntity.getPrivate_or_not();
        	int appointmentID = appointmentEntity.getAppointment_id();
        	int index = Integer.parseInt(appointmentEntity.getIsconfirm());
        	// This local hides the client_id field; it becomes the event id, which onEventClick
        	// later sends as "clientID".
        	long client_id = Long.parseLong(appointmentEntity.getClient_id());
        	 Date startDate = null;
        	 Date endDate = null;
			try {
				startDate = sdf.parse(starttime);
				endDate = sdf.parse(endtime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// If either string fails to parse, both start and end stay at the current moment.
			Calendar startTime = Calendar.getInstance();
			Calendar endTime = Calendar.getInstance();
			if (startDate != null && endDate != null) {
				startTime.setTime(startDate);
				endTime.setTime(endDate);
			}
			// Content is blanked for private entries when isaccount is set, and for every entry
			// when VIPstatsu equals VIPSTATUS3 as well.
			if (isaccount && private_state.equals("1")) {
				apmcontent = "";
			}
			if(isaccount && VIPstatsu.equals(GetVIPSTatsu.VIPSTATUS3))
				apmcontent = "";
			 WeekViewEvent event = new WeekViewEvent(client_id, appointmentID, apmcontent,
					startTime, endTime, clientname, friendid, friendname,
					serviceid, servicename, serviceprice,private_state,index);
			 // getResources needs the fragment to be attached; when it is not, the event keeps
			 // WeekViewEvent's own colour. For example, isconfirm "7" becomes index 0 and takes
			 // event_color_00.
			 if(isAdded()){
	        	 if(index < 0 || index >4)
	 			 index=0;
	        	 event.setColor(this.getResources().getColor(Event_Color[index]));
        	 }
			 events.add(event);
        }
        // WeekView then calls onMonthChange again, which returns the new list.
        mWeekView.notifyDatasetChanged();
	}
	
	private void setupDateTimeInterpreter(final boolean shortDate) {
		mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
			@SuppressLint("DefaultLocale")
			@Override
			public String interpretDate(Calendar date) {
				// For a Wednesday, March 5 in an English locale this gives "WED 3/5", and with
				// shortDate set it gives "W 3/5".
				SimpleDateFormat weekdayNameFormat = new SimpleDateFormat(
						"EEE", Locale.getDefault());
				String weekday = weekdayNameFormat.format(date.getTime());
				SimpleDateFormat format = new SimpleDateFormat(" M/d",
						Locale.getDefault());

				// Short form uses only the first character of the weekday name.
				if (shortDate)
					weekday = String.valueOf(weekday.charAt(0));
				return weekday.toUpperCase() + format.format(date.getTime());
			}

			@Override
			public String interpretTime(int hour) {
					// 0 gives "12 am", 9 gives "9 am", 12 gives "12 pm" and 15 gives "3 pm".
					return hour > 11 ? (hour == 12 ? 12 : hour - 12) + " pm" : (hour == 0 ? "12 am" : hour
							+ " am");
			}
		});
	}

	/**
	 * The same full list is returned whatever the year and month.
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
		// Populate the week view with the loaded events.
		return events;
	}
	
	@SuppressLint("DefaultLocale")
	private String getEventTitle(Calendar time) {
		// For 09:05 on March 5 this gives "Event of 09:05 3/5"; the month is zero-based in
		// Calendar, hence the +1.
		return String.format("Event of %02d:%02d %s/%d",
				time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
				time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onEventClick(WeekViewEvent event, RectF eventRect) {
		// 根据权限跳转页面
		if (isaccount && event.getPrivate_state().equals("1")) {
			Toast.makeText(getActivity(), "对不起，你当前无权限查阅对方的预约",
					Toast.LENGTH_SHORT).show();
		} else if(VIPstatsu.equals(GetVIPSTatsu.VIPSTATUS)||VIPstatsu.equals(GetVIPSTatsu.VIPSTATUS1)) {
			// Sends every field of the event so NoteActivity opens the existing appointment with
			// isNew set to false.
			Intent intent = new Intent();
			intent.setClass(view.getContext(), NoteActivity.class);
			intent.putExtra("isaccount", isaccount);
			intent.putExtra("isNew", false);
			intent.putExtra("isconfirm", event.getIsconfirm());
			intent.putExtra("StartTime", event.getStartTime().getTimeInMillis());
			intent.putExtra("endTime", event.getEndTime().getTimeInMillis());
			intent.putExtra("eventName", event.getName());
			intent.putExtra("friendID", event.getFriendid());
			intent.putExtra("friendName", event.getFriendName());
			intent.putExtra("serviceID", event.getServiceid());
			intent.putExtra("serviceName", event.getServicename());
			intent.putExtra("servicePrice", event.getServiceprice());
			intent.putExtra("clientID", event.getId());
			intent.putExtra("private_state", event.getPrivate_state());
			intent.putExtra("appointmentID", event.getAppointmentID());
			if (isaccount)
				intent.putExtra("clientName", event.getClientname());
			startActivity(intent);
		}else{
			Toast.makeText(getActivity(), "对不起，你当前无权限查阅对方的预约",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onEventLongPress(final WeekViewEvent event, RectF eventRect) {
		// Only allowed when isaccount is false. After confirmation the delete result goes to
		// dhandler, which reloads the list.
		if (!isaccount) {
			new AlertDialog.Builder(view.getContext())
					.setTitle("确认删除吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									new DeleteMySchedulerTask(getActivity(),
											dhandler, event.getAppointmentID()).execute();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}
	}
	
	@Override
	public void onEmptyViewClicked(Calendar starttime) {
		// Cloned so the Calendar from WeekView is left unchanged; the new slot lasts one hour,
		// e.g. a tap at 10:00 proposes 10:00 to 11:00.
		Calendar endTime = (Calendar) starttime.clone();
		endTime.add(Calendar.HOUR, 1);
		// 跳转到建立预约页面(主)
		Intent intent = new Intent();
		intent.setClass(view.getContext(), NoteActivity.class);
		intent.putExtra("isNew", true);
		intent.putExtra("isaccount", isaccount);
		intent.putExtra("StartTime", starttime.getTimeInMillis());
		intent.putExtra("endTime", endTime.getTimeInMillis());
		intent.putExtra("eventName", "");
		intent.putExtra("serviceID", "");
		intent.putExtra("serviceName", "");
		intent.putExtra("servicePrice", "");
		// With isaccount set, the viewed person is filled in as the friend; otherwise the friend
		// fields are left empty.
		if (isaccount) {
			intent.putExtra("friendID", client_id);
			intent.putExtra("friendName", username);
		} else {
			intent.putExtra("friendID", "");
			intent.putExtra("friendName", "");
		}
		intent.putExtra("clientID", client_id);
		startActivity(intent);
	}

	@Override
	public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay,
			Calendar oldFirstVisibleDay, String day) {
		// The title always follows the hour view. Then whichever calendar is on screen, the month
		// grid or the week pager, is moved to the same day.
		text_title.setText(FORMATTER.format(newFirstVisibleDay.getTime()));
		if (widget.getVisibility() == View.VISIBLE) {
			WeekCalendarUtils.weekDate = FORMAT
					.format(newFirstVisibleDay.getTime());
			widget.setSelectedDate(newFirstVisibleDay);
		} else {
			Calendar c = (Calendar) newFirstVisibleDay.clone();
			int page = WeekCalendarUtils.getSelectPageNumber(c,
					Calendar.getInstance());
			WeekCalendarUtils.weekDate = FORMAT
					.format(newFirstVisibleDay.getTime());
			weekadapter.notifyDataSetChanged();
			weekpager.setCurrentItem(page + 500);
		}
	}
	
    /**
     * Only onPageSelected does anything: it sets the title to the month of the selected page's
     * week.
     */
    public class OnPageChange implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
           Calendar cal = WeekCalendarUtils.getSelectWeekCalendar(position);
           text_title.setText(FORMATTER.format(cal.getTime()));
        }

    }
    
    public class GetMySchedulerHandler extends Handler{
    	ArrayList<AppointmentEntity> mList = new ArrayList<AppointmentEntity>();
    	 @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            // msg.obj must be an ArrayList of AppointmentEntity; each message replaces mList
	            // as a whole.
	            mList = (ArrayList<AppointmentEntity>) msg.obj;
	         	Refreshevent(mList);
	        }
    }
    
    public class PostMySchedulerHandler extends Handler{
    	@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores the message content and reloads the full schedule, using the current user's
            // id when no client_id was given.
            if(client_id == null){
            	client_id = app.getUserEntity().getId();
            }
            new LoadMySchedulerTask(getActivity(), ghandler,client_id).execute();
        }
    }
    
    public class DeleteMySchedulerHandler extends Handler{
    	@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Same reload as after a post: the message content is not read.
            if(client_id == null){
            	client_id = app.getUserEntity().getId();
            }
            new LoadMySchedulerTask(getActivity(), ghandler,client_id).execute();
        }
    }
    
    public class UpdateMySchedulerHandler extends Handler{
    	@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Same reload as after a post: the message content is not read.
            if(client_id == null){
            	client_id = app.getUserEntity().getId();
            }
            new LoadMySchedulerTask(getActivity(), ghandler,client_id).execute();
        }
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view made again without a new attach still loads the account given in the arguments;
		// without one, init and the handlers fall back to the current user's id.
		client_id = getArguments().getString("client_id",null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// A friend's calendar took the static views and App's handlers: take them back and reload.
		if (mWeekView != view.findViewById(R.id.weekView)) {
			mWeekView = (WeekView) view.findViewById(R.id.weekView);
			weekpager = (ViewPager) view.findViewById(R.id.weekcalendar_viewPager);
			weekadapter = (WeekFragmentAdapter) weekpager.getAdapter();
			text_title = (TextView) view.findViewById(R.id.calendar_title);
			app.setPostMySchedulerHandler(phandler);
			app.setUpdateMySchedulerHandler(uhandler);
			app.setDeleteMySchedulerHandler(dhandler);
			new LoadMySchedulerTask(getActivity(), ghandler, client_id).execute();
		}
	}

}
