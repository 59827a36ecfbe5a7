/*
 * Model for one campaign, filled by Gson from JSON and passed between Android components as a
 * Parcelable. The parcel constructor reads the strings in the same order that writeToParcel writes
 * them: name, contact count, id.
 */
package com.app.suvidhaaapp.models.campaignList;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DataItem implements Parcelable {

	@SerializedName("campaign_name")
	private String campaignName;

	protected DataItem(Parcel in) {
		// This read order must stay in step with writeToParcel; if the two orders differ, values
		// land in the wrong fields.
		campaignName = in.readString();
		contactCount = in.readString();
		campaignId = in.readString();
	}

	/**
	 * Android uses this creator to rebuild items, and arrays of them, from a Parcel.
	 */
	public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
		@Override
		public DataItem createFromParcel(Parcel in) {
			return new DataItem(in);
		}

		@Override
		public DataItem[] newArray(int size) {
			return new DataItem[size];
		}
	};

	@SerializedName("contact_count")
	private String contactCount;

	@SerializedName("campaign_id")
	private String campaignId;

	public String getCampaignName(){
		return campaignName;
	}

	public String getContactCount(){
		return contactCount;
	}

	public String getCampaignId(){
		return campaignId;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the item holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(campaignName);
		parcel.writeString(contactCount);
		parcel.writeString(campaignId);
	}
}
