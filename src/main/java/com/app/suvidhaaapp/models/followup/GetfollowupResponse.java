/*
 * Wraps the follow-up list response and turns its data into two parallel lists for a selection
 * widget. Both lists put a placeholder at index 0 and then follow data's order, so index i in one
 * matches index i in the other.
 */
package com.app.suvidhaaapp.models.followup;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetfollowupResponse{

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

	private ArrayList<String> itemsList = new ArrayList<>();

	private ArrayList<String> followupPositionList = new ArrayList<>();


	/**
	 * Requires data to be non-null. The same list object is cleared and refilled on each call, so
	 * an earlier returned reference changes too.
	 */
	public ArrayList<String> getfollowupList() {

		itemsList.clear();
		itemsList.add(" -- Select Followup -- ");

		for (int i = 0; i < data.size(); i++) {
			itemsList.add(data.get(i).getName());
		}
		return itemsList;
	}

	/**
	 * Index 0 holds "0" to pair with the placeholder entry. Each later index holds the id of the
	 * item whose name sits at that index.
	 */
	public ArrayList<String> getFollowupPositionList() {
		followupPositionList.clear();
		followupPositionList.add("0");

		for (int i = 0; i < data.size(); i++) {
			followupPositionList.add(data.get(i).getId());
		}

		return followupPositionList;
	}

}
