/*
 * Gson model for one call record: contact id, call and follow-up status, date and start and end
 * times, remarks, duration and call type, each held as a string under the JSON name shown.
 * Instances are built in one step through the constructor and changed field by field through the
 * setters.
 */
package com.app.suvidhaaapp.models;

import com.google.gson.annotations.SerializedName;

public class CallData {

	@SerializedName("contactId")
	private String contactId;

	@SerializedName("callStatus")
	private String callStatus;

	@SerializedName("followupStatus")
	private String followupStatus;

	@SerializedName("callDateTime")
	private String callDateTime;

	@SerializedName("startTime")
	private String startTime;

	@SerializedName("endTime")
	private String endTime;

	@SerializedName("remarks")
	private String remarks;

	/**
	 * Held as a string, so its unit and format are whatever the caller passes in.
	 */
	@SerializedName("duration")
	private String duration;

	@SerializedName("callType")
	private String callType;

	/**
	 * All nine parameters are strings, so the order contactId, callStatus, followupStatus,
	 * callDateTime, startTime, endTime, remarks, duration, callType must be kept; swapping two
	 * still compiles.
	 */
	public CallData(String contactId, String callStatus, String followupStatus, String callDateTime, String startTime, String endTime, String remarks, String duration, String callType){
		this.contactId = contactId;
		this.callStatus = callStatus;
		this.followupStatus = followupStatus;
		this.callDateTime = callDateTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.remarks = remarks;
		this.duration = duration;
		this.callType = callType;
	}

	public void setContactId(String contactId){
		this.contactId = contactId;
	}

	public void setCallStatus(String callStatus){
		this.callStatus = callStatus;
	}

	public void setFollowupStatus(String followupStatus){
		this.followupStatus = followupStatus;
	}

	public void setCallDateTime(String callDateTime){
		this.callDateTime = callDateTime;
	}

	public void setStartTime(String startTime){
		this.startTime = startTime;
	}

	public void setEndTime(String endTime){
		this.endTime = endTime;
	}

	public void setRemarks(String remarks){
		this.remarks = remarks;
	}

	public void setDuration(String duration){
		this.duration = duration;
	}

	public void setCallType(String callType){
		this.callType = callType;
	}
}
