/*
 * Read-only result of the dashboard request, filled only by Gson because the class has no setters.
 * Beside the msg, tag, status, success and error envelope, it carries eight numbered groups, each
 * made of a statusN, totalN and percentageN value. Every group value stays a String exactly as
 * received, so any caller doing arithmetic or formatting must parse it first and handle a missing
 * key, which leaves the field null.
 */
package com.app.suvidhaaapp.models.dashboard;

import com.google.gson.annotations.SerializedName;

public class GetDashboardResponse {

	@SerializedName("msg")
	private String msg;

	@SerializedName("percentage1")
	private String percentage1;

	@SerializedName("percentage2")
	private String percentage2;

	@SerializedName("percentage7")
	private String percentage7;

	@SerializedName("status7")
	private String status7;

	@SerializedName("total7")
	private String total7;

	@SerializedName("status6")
	private String status6;

	@SerializedName("total1")
	private String total1;

	@SerializedName("percentage3")
	private String percentage3;

	@SerializedName("total2")
	private String total2;

	@SerializedName("percentage4")
	private String percentage4;

	@SerializedName("total3")
	private String total3;

	@SerializedName("percentage5")
	private String percentage5;

	/**
	 * An int, unlike the string fields, so a missing key reads as 0 rather than null.
	 */
	@SerializedName("error")
	private int error;

	@SerializedName("status2")
	private String status2;

	@SerializedName("percentage6")
	private String percentage6;

	@SerializedName("status3")
	private String status3;

	@SerializedName("status4")
	private String status4;

	@SerializedName("status5")
	private String status5;

	@SerializedName("status1")
	private String status1;

	@SerializedName("total4")
	private String total4;

	@SerializedName("total5")
	private String total5;

	/**
	 * Also an int, so a missing key reads as 0.
	 */
	@SerializedName("success")
	private int success;

	@SerializedName("total6")
	private String total6;

	@SerializedName("tag")
	private String tag;

	@SerializedName("status")
	private String status;

	/**
	 * Eighth status/total/percentage group, whose getters are listed first below, ahead of the
	 * others.
	 */
	@SerializedName("total8")
	private String total8;
	@SerializedName("status8")
	private String status8;
	@SerializedName("percentage8")
	private String percentage8;

	/**
	 * Like every other group getter, returns the raw string or null and does no parsing.
	 */
	public String getPercentage8() {
		return percentage8;
	}

	public String getStatus8() {
		return status8;
	}

	public String getTotal8() {
		return total8;
	}

	public String getMsg(){
		return msg;
	}

	public String getPercentage1(){
		return percentage1;
	}

	public String getPercentage2(){
		return percentage2;
	}

	public String getPercentage7(){
		return percentage7;
	}

	public String getStatus7(){
		return status7;
	}

	public String getTotal7(){
		return total7;
	}

	public String getStatus6(){
		return status6;
	}

	public String getTotal1(){
		return total1;
	}

	public String getPercentage3(){
		return percentage3;
	}

	public String getTotal2(){
		return total2;
	}

	public String getPercentage4(){
		return percentage4;
	}

	public String getTotal3(){
		return total3;
	}

	public String getPercentage5(){
		return percentage5;
	}

	public int getError(){
		return error;
	}

	public String getStatus2(){
		return status2;
	}

	public String getPercentage6(){
		return percentage6;
	}

	public String getStatus3(){
		return status3;
	}

	public String getStatus4(){
		return status4;
	}

	public String getStatus5(){
		return status5;
	}

	public String getStatus1(){
		return status1;
	}

	public String getTotal4(){
		return total4;
	}

	public String getTotal5(){
		return total5;
	}

	public int getSuccess(){
		return success;
	}

	public String getTotal6(){
		return total6;
	}

	public String getTag(){
		return tag;
	}

	public String getStatus(){
		return status;
	}
}
