/*
 * Holds one campaign contact record read from JSON by Gson, with contact numbers, address,
 * prospect details, call status and recording dates, all kept as raw strings. It implements
 * Parcelable so a record can be passed between Android components. The Parcel constructor and
 * writeToParcel must handle the same 21 fields in the same order. No setters exist, so fields are
 * filled only by Gson or by the Parcel constructor.
 */
package com.app.suvidhaaapp.models.campaigndetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DataItem implements Parcelable {

	/**
	 * Each SerializedName key maps a snake_case JSON key to its field; Gson leaves a field null
	 * when its key is absent, and the matching getter then returns null.
	 */
	@SerializedName("s_mobile_no")
	private String sMobileNo;
	@SerializedName("address")
	private String address;
	@SerializedName("city")
	private String city;
	@SerializedName("p_mobile_no")
	private String pMobileNo;
	@SerializedName("contact_id")
	private String contactId;
	@SerializedName("extra_1")
	private String extra1;
	@SerializedName("campaign_name")
	private String campaignName;
	@SerializedName("extra_2")
	private String extra2;
	@SerializedName("disposition")
	private String disposition;
	@SerializedName("call_status")
	private String callStatus;
	@SerializedName("extra_3")
	private String extra3;
	@SerializedName("prospect_name")
	private String prospectName;
	@SerializedName("detail")
	private String detail;
	@SerializedName("email")
	private String email;
	@SerializedName("prospect_date")
	private String prospectDate;
	@SerializedName("start_rec_date")
	private String startRecDate;
	@SerializedName("end_rec_date")
	private String endRecDate;
	@SerializedName("remark")
	private String remark;
	@SerializedName("call_time")
	private String callTime;
	@SerializedName("call_status_name")
	private String callStatusName;
	/**
	 * Kept as raw text rather than parsed into a boolean.
	 */
	@SerializedName("show_alert")
	private String showAlert;

	public String getCallStatusName() {
		return callStatusName;
	}

	public String getShowAlert() {
		return showAlert;
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them. A Parcel stores no field
	 * names, so reordering or adding a field on only one side shifts every later value into the
	 * wrong field.
	 */
	protected DataItem(Parcel in) {
		sMobileNo = in.readString();
		address = in.readString();
		city = in.readString();
		pMobileNo = in.readString();
		contactId = in.readString();
		extra1 = in.readString();
		campaignName = in.readString();
		extra2 = in.readString();
		disposition = in.readString();
		callStatus = in.readString();
		extra3 = in.readString();
		prospectName = in.readString();
		detail = in.readString();
		email = in.readString();
		prospectDate = in.readString();
		startRecDate = in.readString();
		endRecDate = in.readString();
		remark = in.readString();
		callTime = in.readString();
		callStatusName = in.readString();
		showAlert = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray only
	 * allocates an empty array of the requested size.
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

	public String getSMobileNo(){
		return sMobileNo;
	}

	public String getAddress(){
		return address;
	}

	public String getCity(){
		return city;
	}

	public String getPMobileNo(){
		return pMobileNo;
	}

	public String getContactId(){
		return contactId;
	}

	public String getExtra1(){
		return extra1;
	}

	public String getCampaignName(){
		return campaignName;
	}

	public String getExtra2(){
		return extra2;
	}

	public String getDisposition(){
		return disposition;
	}

	public String getCallStatus(){
		return callStatus;
	}

	public String getRemark(){
		return remark;
	}

	public String getCallTime() {
		return callTime;
	}

	public String getProspectDate() {
		return prospectDate;
	}

	public String getStartRecDate() {
		return startRecDate;
	}

	public String getEndRecDate() {
		return endRecDate;
	}

	public String getExtra3(){
		return extra3;
	}

	public String getProspectName(){
		return prospectName;
	}

	public String getDetail(){
		return detail;
	}

	public String getEmail(){
		return email;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(sMobileNo);
		parcel.writeString(address);
		parcel.writeString(city);
		parcel.writeString(pMobileNo);
		parcel.writeString(contactId);
		parcel.writeString(extra1);
		parcel.writeString(campaignName);
		parcel.writeString(extra2);
		parcel.writeString(disposition);
		parcel.writeString(callStatus);
		parcel.writeString(extra3);
		parcel.writeString(prospectName);
		parcel.writeString(detail);
		parcel.writeString(email);
		parcel.writeString(prospectDate);
		parcel.writeString(startRecDate);
		parcel.writeString(endRecDate);
		parcel.writeString(remark);
		parcel.writeString(callTime);
		parcel.writeString(callStatusName);
		parcel.writeString(showAlert);
	}
}
