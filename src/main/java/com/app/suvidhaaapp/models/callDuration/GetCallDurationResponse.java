/*
 * Gson model for a call-statistics response whose data is a list of DataItem rows, plus message,
 * tag, status and integer success and error flags.
 */
package com.app.suvidhaaapp.models.callDuration;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCallDurationResponse{

	@SerializedName("msg")
	private String msg;

	@SerializedName("data")
	private List<DataItem> data;

	@SerializedName("success")
	private int success;

	@SerializedName("tag")
	private String tag;

	@SerializedName("error")
	private int error;

	@SerializedName("status")
	private String status;

	public String getMsg(){
		return msg;
	}

	public List<DataItem> getData(){
		return data;
	}

	public int getSuccess(){
		return success;
	}

	public String getTag(){
		return tag;
	}

	public int getError(){
		return error;
	}

	public String getStatus(){
		return status;
	}
}
