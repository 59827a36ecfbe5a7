/*
 * Gson model for one call record listed under failed_inserts, mapped by the SerializedName keys.
 * Every field, times and duration included, is kept as the raw string the server sent, and it
 * stays null when its key is missing.
 */
package com.app.suvidhaaapp.models.GetCallDisconnectResponse;

import com.google.gson.annotations.SerializedName;

public class FailedInsertsItem {

	@SerializedName("duration")
	private String duration;

	@SerializedName("callDateTime")
	private String callDateTime;

	@SerializedName("contactId")
	private String contactId;

	@SerializedName("callStatus")
	private String callStatus;

	@SerializedName("followupStatus")
	private String followupStatus;

	@SerializedName("startTime")
	private String startTime;

	@SerializedName("endTime")
	private String endTime;

	@SerializedName("callType")
	private String callType;

	@SerializedName("remarks")
	private String remarks;

	public String getDuration(){
		return duration;
	}

	public String getCallDateTime(){
		return callDateTime;
	}

	public String getContactId(){
		return contactId;
	}

	public String getCallStatus(){
		return callStatus;
	}

	public String getFollowupStatus(){
		return followupStatus;
	}

	public String getStartTime(){
		return startTime;
	}

	public String getEndTime(){
		return endTime;
	}

	public String getCallType(){
		return callType;
	}

	public String getRemarks(){
		return remarks;
	}
}
