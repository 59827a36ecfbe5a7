/*
 * Gson model for one row of call statistics. Counts and the total in minutes arrive as strings, so
 * callers must parse them before doing arithmetic.
 */
package com.app.suvidhaaapp.models.callDuration;

import com.google.gson.annotations.SerializedName;

public class DataItem {

	@SerializedName("confirmed_calls")
	private String confirmedCalls;

	@SerializedName("call_date")
	private String callDate;

	@SerializedName("answered_calls")
	private String answeredCalls;

	@SerializedName("dialed_calls")
	private String dialedCalls;

	@SerializedName("total_duration_min")
	private String totalDurationMin;

	/**
	 * The Java name drops the key's suffix; getInterested returns the value of interested_calls.
	 */
	@SerializedName("interested_calls")
	private String interested;

	public String getInterested(){
		return interested;
	}

	public String getCallDate(){
		return callDate;
	}

	public String getDialedCalls(){
		return dialedCalls;
	}

	public String getConfirmedCalls(){
		return confirmedCalls;
	}

	public String getTotalDurationMin(){
		return totalDurationMin;
	}

	public String getAnsweredCalls(){
		return answeredCalls;
	}
}
