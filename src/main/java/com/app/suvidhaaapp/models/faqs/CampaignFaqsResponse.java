/*
 * Gson reply envelope holding a list of FAQ entries, a message and a success code; data stays null
 * when the JSON omits it.
 */
package com.app.suvidhaaapp.models.faqs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CampaignFaqsResponse {

	@SerializedName("msg")
	private String msg;

	@SerializedName("data")
	private List<FaqItem> data;

	@SerializedName("success")
	private int success;

	public String getMsg(){
		return msg;
	}

	public List<FaqItem> getData(){
		return data;
	}

	public int getSuccess(){
		return success;
	}
}
