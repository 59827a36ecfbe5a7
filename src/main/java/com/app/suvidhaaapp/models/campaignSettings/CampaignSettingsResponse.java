/*
 * Gson reply envelope for campaign settings: a message, a settings object and a success code, read
 * only through getters.
 */
package com.app.suvidhaaapp.models.campaignSettings;

import com.google.gson.annotations.SerializedName;

public class CampaignSettingsResponse {

	@SerializedName("msg")
	private String msg;

	@SerializedName("data")
	private CampaignSettingsData data;

	@SerializedName("success")
	private int success;

	public String getMsg(){
		return msg;
	}

	public CampaignSettingsData getData(){
		return data;
	}

	public int getSuccess(){
		return success;
	}
}
