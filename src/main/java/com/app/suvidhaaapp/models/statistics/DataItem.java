/*
 * Gson model for one set of call statistics: counts of calls dialed, answered, marked interested
 * and confirmed, each given for today, for yesterday and for the month, under the snake_case JSON
 * keys on each field. Every value is kept as the raw String from the JSON, so callers must parse
 * it before doing arithmetic. Gson fills the fields through reflection, since there are no setters
 * or constructor, and a key missing from the response leaves its getter returning null.
 */
package com.app.suvidhaaapp.models.statistics;

import com.google.gson.annotations.SerializedName;

public class DataItem {

	@SerializedName("today_confirmed")
	private String todayConfirmed;

	@SerializedName("today_dialed")
	private String todayDialed;

	@SerializedName("month_answered")
	private String monthAnswered;

	@SerializedName("today_answered")
	private String todayAnswered;

	@SerializedName("yesterday_dialed")
	private String yesterdayDialed;

	@SerializedName("today_interested")
	private String todayInterested;

	@SerializedName("yesterday_answered")
	private String yesterdayAnswered;

	@SerializedName("yesterday_interested")
	private String yesterdayInterested;

	@SerializedName("month_dialed")
	private String monthDialed;

	@SerializedName("yesterday_confirmed")
	private String yesterdayConfirmed;

	@SerializedName("month_interested")
	private String monthInterested;

	@SerializedName("month_confirmed")
	private String monthConfirmed;

	public String getTodayConfirmed(){
		return todayConfirmed;
	}

	public String getTodayDialed(){
		return todayDialed;
	}

	public String getMonthAnswered(){
		return monthAnswered;
	}

	public String getTodayAnswered(){
		return todayAnswered;
	}

	public String getYesterdayDialed(){
		return yesterdayDialed;
	}

	public String getTodayInterested(){
		return todayInterested;
	}

	public String getYesterdayAnswered(){
		return yesterdayAnswered;
	}

	public String getYesterdayInterested(){
		return yesterdayInterested;
	}

	public String getMonthDialed(){
		return monthDialed;
	}

	public String getYesterdayConfirmed(){
		return yesterdayConfirmed;
	}

	public String getMonthInterested(){
		return monthInterested;
	}

	public String getMonthConfirmed(){
		return monthConfirmed;
	}
}
