/*
 * Gson model for a call-disconnect response envelope with a nested Data object. Missing string
 * keys leave fields null, and missing success or error leave them 0.
 */
package com.app.suvidhaaapp.models.GetCallDisconnectResponse;

import com.google.gson.annotations.SerializedName;

public class GetCallDisconnectResponse{

	@SerializedName("msg")
	private String msg;

	@SerializedName("data")
	private Data data;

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

	public Data getData(){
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
