// Stand-in for the modified android-week-view the app calls, which no registry serves: one appointment on the WeekView.
package com.alamkanak.weekview;

import java.util.Calendar;

public class WeekViewEvent {
	private long id;
	private int appointmentID, isconfirm;
	private String name, clientname, friendid, friendName, serviceid, servicename, serviceprice, private_state;
	private Calendar startTime, endTime;
	/** 0 until setColor; WeekView then draws its default colour. */
	int color;

	public WeekViewEvent(long id, int appointmentID, String name, Calendar startTime, Calendar endTime,
			String clientname, String friendid, String friendName, String serviceid, String servicename,
			String serviceprice, String private_state, int isconfirm) {
		this.id = id;
		this.appointmentID = appointmentID;
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.clientname = clientname;
		this.friendid = friendid;
		this.friendName = friendName;
		this.serviceid = serviceid;
		this.servicename = servicename;
		this.serviceprice = serviceprice;
		this.private_state = private_state;
		this.isconfirm = isconfirm;
	}

	public void setColor(int color) { this.color = color; }
	public long getId() { return id; }
	public int getAppointmentID() { return appointmentID; }
	public String getName() { return name; }
	public Calendar getStartTime() { return startTime; }
	public Calendar getEndTime() { return endTime; }
	public String getClientname() { return clientname; }
	public String getFriendid() { return friendid; }
	public String getFriendName() { return friendName; }
	public String getServiceid() { return serviceid; }
	public String getServicename() { return servicename; }
	public String getServiceprice() { return serviceprice; }
	public String getPrivate_state() { return private_state; }
	public int getIsconfirm() { return isconfirm; }
}
