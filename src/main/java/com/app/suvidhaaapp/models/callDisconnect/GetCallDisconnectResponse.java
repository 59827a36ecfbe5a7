/*
 * Gson model for a call-disconnect response envelope with no data payload: message, tag, status
 * and integer success and error flags, which stay 0 when absent.
 */
package com.app.suvidhaaapp.models.callDisconnect;

import com.google.gson.annotations.SerializedName;

public class GetCallDisconnectResponse{

	@SerializedName("msg")
	private String msg;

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
