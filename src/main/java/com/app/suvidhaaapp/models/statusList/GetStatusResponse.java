/*
 * Gson model for a status-list response: a result envelope of msg, success, error, tag and status
 * around a list of status items, plus two helpers that turn that list into parallel lists for a
 * selection list.
 */
package com.app.suvidhaaapp.models.statusList;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetStatusResponse {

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
	private ArrayList<String> itemsList = new ArrayList<String>();
	private ArrayList<String> statusPositionList = new ArrayList<String>();

	/**
	 * Clears and refills the shared itemsList, then returns that same object, so an earlier result
	 * changes too. Index 0 is the placeholder and index i+1 holds data.get(i)'s name. data must be
	 * non-null.
	 */
	public ArrayList<String> getStatusList() {
		itemsList.clear();
		itemsList.add(" -- Select Status -- ");
		for (int i = 0; i < data.size(); i++) {
			itemsList.add(data.get(i).getName());
		}
		return itemsList;
	}
	/**
	 * Matches getStatusList index for index, so a position chosen in one list finds its id here;
	 * two items give ["0", id0, id1].
	 */
	public ArrayList<String> getStatusPositionList() {
		statusPositionList.clear();
		statusPositionList.add("0");
		for (int i = 0; i < data.size(); i++) {
			statusPositionList.add(data.get(i).getId());
		}
		return statusPositionList;
	}
}
