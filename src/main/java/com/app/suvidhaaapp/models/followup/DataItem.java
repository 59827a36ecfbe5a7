/*
 * Gson model of an id and name pair from follow-up data, both strings, read only through getters.
 */
package com.app.suvidhaaapp.models.followup;

import com.google.gson.annotations.SerializedName;

public class DataItem {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	public String getId(){
		return id;
	}

	public String getName(){
		return name;
	}
}
