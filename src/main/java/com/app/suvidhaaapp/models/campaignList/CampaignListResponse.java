/*
 * Gson model for a campaign-list response, with helpers that build two parallel lists for a
 * picker. Each helper puts a placeholder at index 0 before the campaigns, so index i+1 in both
 * lists matches data item i.
 */
package com.app.suvidhaaapp.models.campaignList;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CampaignListResponse{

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

	/**
	 * Reused on every getCampaignList call, so a list returned earlier is changed by the next
	 * call.
	 */
	private ArrayList<String> itemsList = new ArrayList<>();;



	private ArrayList<String> campaignPositionList = new ArrayList<>();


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

	public ArrayList<String> getCampaignList() {
		itemsList.clear();
		// With two campaigns the result has three entries: the placeholder, then both names in
		// data order.
		itemsList.add(" -- Campaign -- ");

		for (int i = 0; i < data.size(); i++) {
			itemsList.add(data.get(i).getCampaignName());
		}
		return itemsList;
	}



	public ArrayList<String> getCampaignPositionList() {
		campaignPositionList.clear();
		// The "0" entry pairs with the placeholder name, so a chosen position maps straight to a
		// campaign id.
		campaignPositionList.add("0");
		for (int i = 0; i < data.size(); i++) {
			campaignPositionList.add(data.get(i).getCampaignId());
		}
		return campaignPositionList;
	}


}
