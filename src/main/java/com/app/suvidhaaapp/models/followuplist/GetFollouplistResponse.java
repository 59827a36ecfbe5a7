/*
 * Response envelope for the follow-up list, with read-only getters over what Gson parsed: the
 * record list, a total count, and the msg, tag, status, success and error fields.
 */
package com.app.suvidhaaapp.models.followuplist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFollouplistResponse{

	@SerializedName("msg")
	private String msg;

	@SerializedName("data")
	private List<DataItem> data;

	/**
	 * The total stays a String as received and is not checked against the size of data.
	 */
	@SerializedName("total")
	private String total;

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

	public String getTotal(){
		return total;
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
