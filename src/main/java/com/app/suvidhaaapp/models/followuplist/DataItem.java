/*
 * One follow-up record, mapped from JSON by Gson through its @SerializedName keys and passed
 * between Android components as a Parcelable. writeToParcel writes all eighteen string fields, and
 * the Parcel constructor reads them back, which is the only way the shown code builds an instance.
 * Every field is read-only through a getter, and the mobile number has two getters, getpMobileNo
 * and getPMobileNo, that return the same field.
 */
package com.app.suvidhaaapp.models.followuplist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DataItem implements Parcelable {

	@SerializedName("followup")
	private String followup;
	@SerializedName("address")
	private String address;
	@SerializedName("call_status")
	private String callStatus;
	@SerializedName("city")
	private String city;
	@SerializedName("prospect_name")
	private String prospectName;
	@SerializedName("call_time")
	private String callTime;
	@SerializedName("coid")
	private String coid;
	/**
	 * Read by both getpMobileNo and getPMobileNo.
	 */
	@SerializedName("p_mobile_no")
	private String pMobileNo;
	@SerializedName("remark")
	private String remark;
	@SerializedName("last_followup_time")
	private String lastFollowupTime;
	@SerializedName("email")
	private String email;
	@SerializedName("rec_date")
	private String recDate;
	@SerializedName("call_status_name")
	private String callStatusName;
	@SerializedName("prospect_date")
	private String prospectDate;
	@SerializedName("start_rec_date")
	private String startRecDate;
	@SerializedName("end_rec_date")
	private String endRecDate;
	@SerializedName("contact_id")
	private String contact_id;
	@SerializedName("s_mobile_no")
	private String sMobileNo;

	public String getProspectDate() {
		return prospectDate;
	}

	public String getContact_id() {
		return contact_id;
	}

	public String getSMobileNo(){
		return sMobileNo;
	}

	public String getRecDate() {
		return recDate;
	}

	public String getpMobileNo() {
		return pMobileNo;
	}

	public String getCallStatusName() {
		return callStatusName;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, including endRecDate before
	 * startRecDate. Parcel values have no keys, so any change in order or count on one side makes
	 * every later field take the wrong value.
	 */
	protected DataItem(Parcel in) {
		followup = in.readString();
		address = in.readString();
		callStatus = in.readString();
		city = in.readString();
		prospectName = in.readString();
		callTime = in.readString();
		coid = in.readString();
		pMobileNo = in.readString();
		remark = in.readString();
		lastFollowupTime = in.readString();
		email = in.readString();
		recDate = in.readString();
		callStatusName = in.readString();
		prospectDate = in.readString();
		// The end date comes before the start date here to match its position in writeToParcel.
		endRecDate = in.readString();
		startRecDate = in.readString();
		contact_id = in.readString();
		sMobileNo = in.readString();
	}

	/**
	 * Android uses this to rebuild instances from a Parcel and to size arrays of them when
	 * unparcelling.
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

	public String getFollowup(){
		return followup;
	}

	public String getAddress(){
		return address;
	}

	public String getCallStatus(){
		return callStatus;
	}

	public String getCity(){
		return city;
	}

	public String getProspectName(){
		return prospectName;
	}

	public String getCallTime(){
		return callTime;
	}

	public String getCoid(){
		return coid;
	}

	/**
	 * Returns the same value as getpMobileNo.
	 */
	public String getPMobileNo(){
		return pMobileNo;
	}

	public String getStartRecDate() {
		return startRecDate;
	}

	public String getEndRecDate() {
		return endRecDate;
	}

	public String getRemark(){
		return remark;
	}

	public String getLastFollowupTime(){
		return lastFollowupTime;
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
		parcel.writeString(followup);
		parcel.writeString(address);
		parcel.writeString(callStatus);
		parcel.writeString(city);
		parcel.writeString(prospectName);
		parcel.writeString(callTime);
		parcel.writeString(coid);
		parcel.writeString(pMobileNo);
		parcel.writeString(remark);
		parcel.writeString(lastFollowupTime);
		parcel.writeString(email);
		parcel.writeString(recDate);
		parcel.writeString(callStatusName);
		parcel.writeString(prospectDate);
		parcel.writeString(endRecDate);
		parcel.writeString(startRecDate);
		parcel.writeString(contact_id);
		parcel.writeString(sMobileNo);
	}
}
