/*
 * Holds one call-history record parsed by Gson from the server's JSON and carried between Android
 * components as a Parcelable. Each field is a nullable String filled either by Gson from its
 * snake_case key or by the Parcel constructor. writeToParcel and the constructor must move the
 * seventeen fields in exactly the same order. Only getters are exposed, so a record never changes
 * after it is built.
 */
package com.app.suvidhaaapp.models.callHistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DataItem implements Parcelable {

	/**
	 * Each field is filled by name from the matching JSON key, so renaming a Java field leaves it
	 * unaffected as long as its annotation value stays the same.
	 */
	@SerializedName("followup")
	private String followup;

	@SerializedName("start_rec_date")
	private String startRecDate;

	/**
	 * Reads the values in the same order writeToParcel wrote them. Because every field is a
	 * String, a mismatch fails silently. For example, swapping the first two reads would put
	 * callStatus into followup with no error. Any added field needs a matching read here and a
	 * matching write below.
	 */
	protected DataItem(Parcel in) {
		followup = in.readString();
		callStatus = in.readString();
		callTime = in.readString();
		prospectName = in.readString();
		recDate = in.readString();
		callStatusName = in.readString();
		followupDate = in.readString();
		remark = in.readString();
		contactId = in.readString();
		p_mobile_no = in.readString();
		startRecDate = in.readString();
		endRecDate = in.readString();
		prospectDate = in.readString();
		sMobileNo = in.readString();
		address = in.readString();
		city = in.readString();
		email = in.readString();
	}

	@SerializedName("end_rec_date")
	private String endRecDate;

	@SerializedName("remark")
	private String remark;



	@SerializedName("followup_date")
	private String followupDate;

	@SerializedName("call_status_name")
	private String callStatusName;

	@SerializedName("rec_date")
	private String recDate;

	@SerializedName("prospect_name")
	private String prospectName;

	@SerializedName("call_time")
	private String callTime;

	@SerializedName("call_status")
	private String callStatus;

	@SerializedName("prospect_date")
	private String prospectDate;

	@SerializedName("contact_id")
	private String contactId;

	@SerializedName("s_mobile_no")
	private String sMobileNo;

	@SerializedName("address")
	private String address;

	@SerializedName("city")
	private String city;

	@SerializedName("p_mobile_no")
	private String p_mobile_no;

	@SerializedName("email")
	private String email;

	public String getProspectDate(){
		return prospectDate;
	}

	public String getStartRecDate() {
		return startRecDate;
	}

	public String getEndRecDate() {
		return endRecDate;
	}

	public String getFollowup(){
		return followup;
	}

	public String getCallStatus(){
		return callStatus;
	}

	public String getCallTime(){
		return callTime;
	}

	public String getProspectName(){
		return prospectName;
	}

	public String getRecDate(){
		return recDate;
	}

	public String getCallStatusName(){
		return callStatusName;
	}

	public String getSMobileNo() {
		return sMobileNo;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getEmail() {
		return email;
	}

	public String getFollowupDate(){
		return followupDate;
	}

	public String getRemark(){
		return remark;
	}

	public String getContactId(){
		return contactId;
	}
	public String getP_mobile_no(){
		return p_mobile_no;
	}

	/**
	 * Android uses this static CREATOR to rebuild records from a Parcel, such as when a list is
	 * passed in an Intent. newArray only allocates an empty array for the framework to fill.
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

	/**
	 * Returns zero because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument is ignored. writeString also accepts null, so missing JSON keys survive
	 * the round trip as null.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(followup);
		parcel.writeString(callStatus);
		parcel.writeString(callTime);
		parcel.writeString(prospectName);
		parcel.writeString(recDate);
		parcel.writeString(callStatusName);
		parcel.writeString(followupDate);
		parcel.writeString(remark);
		parcel.writeString(contactId);
		parcel.writeString(p_mobile_no);
		parcel.writeString(startRecDate);
		parcel.writeString(endRecDate);
		parcel.writeString(prospectDate);
		parcel.writeString(sMobileNo);
		parcel.writeString(address);
		parcel.writeString(city);
		parcel.writeString(email);
	}
}
