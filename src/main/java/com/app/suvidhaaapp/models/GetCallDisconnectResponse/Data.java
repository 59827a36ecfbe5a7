/*
 * Gson model for the data object of a call-disconnect response, holding a status and any failed
 * inserts.
 */
package com.app.suvidhaaapp.models.GetCallDisconnectResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

	/**
	 * Each entry is one call record that the server reported it could not insert.
	 */
	@SerializedName("failed_inserts")
	private List<FailedInsertsItem> failedInserts;

	@SerializedName("status")
	private String status;

	public List<FailedInsertsItem> getFailedInserts(){
		return failedInserts;
	}

	public String getStatus(){
		return status;
	}
}
