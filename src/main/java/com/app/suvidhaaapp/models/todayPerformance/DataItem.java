/*
 * Gson model for one telecaller's performance today: the caller's name, counts dialed, answered,
 * marked interested and confirmed, and total call duration, all kept as raw JSON strings. Gson
 * fills the fields by reflection, and a missing key makes its getter return null.
 */
package com.app.suvidhaaapp.models.todayPerformance;

import com.google.gson.annotations.SerializedName;

public class DataItem {

	@SerializedName("today_confirmed")
	private String todayConfirmed;

	@SerializedName("today_dialed")
	private String todayDialed;

	@SerializedName("total_call_duration")
	private String totalCallDuration;

	@SerializedName("today_answered")
	private String todayAnswered;

	@SerializedName("today_interested")
	private String todayInterested;

	@SerializedName("telecaller_name")
	private String telecallerName;

	public String getTodayConfirmed(){
		return todayConfirmed;
	}

	public String getTodayDialed(){
		return todayDialed;
	}

	public String getTotalCallDuration(){
		return totalCallDuration;
	}

	public String getTodayAnswered(){
		return todayAnswered;
	}

	public String getTodayInterested(){
		return todayInterested;
	}

	public String getTelecallerName(){
		return telecallerName;
	}
}
