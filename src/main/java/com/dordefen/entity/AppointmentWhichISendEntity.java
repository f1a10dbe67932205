/*
 * Holds one appointment the user sent. Its eleven String fields cover the provider, the service,
 * its price, address, phone and time, the status, and the paid and total amounts. Each field has
 * one getter and one setter, with no checks or conversions. Prices and amounts stay as text, so
 * the caller must parse them before any sum or comparison.
 */
package com.dordefen.entity;

/**
 * 我发出去的预约类的属性
 *
 */
public class AppointmentWhichISendEntity {
	String Server_Client_Name;//	String - 服务商名字
	String Server_Client_Touxiang;//	String - 服务商头像
	String Server_Touxiang;//	String - 服务商所属服务的头像
	String Server_Project_Name;//	String - 服务大类地名字、小类名字（例如美发：剪头发）
	/**
	 * Kept as text like the other money fields; a value such as "30" must be parsed before any
	 * arithmetic.
	 */
	String Server_Project_Price;//	String - 服务的单价
	String Server_Project_Address;//	String - 所提供服务的服务商的地址
	String Server_Project_Phone;//	String - 所提供服务的服务商的电话
	String Server_Project_Time;//	String - 所提供服务的商家的服务时间
	/**
	 * Free text; this class defines no allowed status values and never reads this one itself.
	 */
	String Appointment_Status;//	String - 预约状态
	/**
	 * Set independently of Total_Money; the class keeps no relation between the two amounts.
	 */
	String Paid_Money;//	String - 已经预约总付款金额
	String Total_Money ;//String - 服务结束总金额

	public String getServer_Client_Name() {
		return Server_Client_Name;
	}

	public void setServer_Client_Name(String server_Client_Name) {
		Server_Client_Name = server_Client_Name;
	}

	public String getServer_Client_Touxiang() {
		return Server_Client_Touxiang;
	}

	public void setServer_Client_Touxiang(String server_Client_Touxiang) {
		Server_Client_Touxiang = server_Client_Touxiang;
	}

	public String getServer_Touxiang() {
		return Server_Touxiang;
	}

	public void setServer_Touxiang(String server_Touxiang) {
		Server_Touxiang = server_Touxiang;
	}

	public String getServer_Project_Name() {
		return Server_Project_Name;
	}

	public void setServer_Project_Name(String server_Project_Name) {
		Server_Project_Name = server_Project_Name;
	}

	public String getServer_Project_Price() {
		return Server_Project_Price;
	}

	public void setServer_Project_Price(String server_Project_Price) {
		Server_Project_Price = server_Project_Price;
	}

	public String getServer_Project_Address() {
		return Server_Project_Address;
	}

	public void setServer_Project_Address(String server_Project_Address) {
		Server_Project_Address = server_Project_Address;
	}

	public String getServer_Project_Phone() {
		return Server_Project_Phone;
	}

	public void setServer_Project_Phone(String server_Project_Phone) {
		Server_Project_Phone = server_Project_Phone;
	}

	public String getServer_Project_Time() {
		return Server_Project_Time;
	}

	public void setServer_Project_Time(String server_Project_Time) {
		Server_Project_Time = server_Project_Time;
	}

	public String getAppointment_Status() {
		return Appointment_Status;
	}

	public void setAppointment_Status(String appointment_Status) {
		Appointment_Status = appointment_Status;
	}

	public String getPaid_Money() {
		return Paid_Money;
	}

	public void setPaid_Money(String paid_Money) {
		Paid_Money = paid_Money;
	}

	public String getTotal_Money() {
		return Total_Money;
	}

	public void setTotal_Money(String total_Money) {
		Total_Money = total_Money;
	}
}
