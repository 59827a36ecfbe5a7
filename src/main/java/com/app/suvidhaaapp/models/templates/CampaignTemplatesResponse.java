/*
 * Gson reply for the template request: when success is 1, data holds the templates to show;
 * otherwise msg carries the server's text.
 */
package com.app.suvidhaaapp.models.templates;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CampaignTemplatesResponse {

	@SerializedName("msg")
	private String msg;

	@SerializedName("data")
	private List<TemplateItem> data;

	@SerializedName("success")
	private int success;

	public String getMsg(){
		return msg;
	}

	public List<TemplateItem> getData(){
		return data;
	}

	public int getSuccess(){
		return success;
	}
}
