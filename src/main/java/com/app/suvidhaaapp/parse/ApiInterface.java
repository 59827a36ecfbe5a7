/*
 * Declares the Retrofit service for the app's backend. Every method sends a form-encoded POST to
 * the same index_function.php path, resolved against the Retrofit instance's base URL, and the
 * first field, tag, carries the value that separates one operation from another. Retrofit builds
 * the implementation at runtime. Each method returns a Call that sends nothing until execute() or
 * enqueue() runs it, and the JSON reply is then mapped into the named class. Several unrelated
 * operations share one reply class.
 */
package com.app.suvidhaaapp.parse;

import com.app.suvidhaaapp.models.callDisconnect.GetCallDisconnectResponse;
import com.app.suvidhaaapp.models.callDuration.GetCallDurationResponse;
import com.app.suvidhaaapp.models.callHistory.GetCallHistoryResponse;
import com.app.suvidhaaapp.models.campaignList.CampaignListResponse;
import com.app.suvidhaaapp.models.campaignSettings.CampaignSettingsResponse;
import com.app.suvidhaaapp.models.campaigndetail.GetCampaignDetailsResponse;
import com.app.suvidhaaapp.models.dashboard.GetDashboardResponse;
import com.app.suvidhaaapp.models.faqs.CampaignFaqsResponse;
import com.app.suvidhaaapp.models.followup.GetfollowupResponse;
import com.app.suvidhaaapp.models.followuplist.GetFollouplistResponse;
import com.app.suvidhaaapp.models.login.GetLoginResponse;
import com.app.suvidhaaapp.models.statistics.GetStisticsResponse;
import com.app.suvidhaaapp.models.statusList.GetStatusResponse;
import com.app.suvidhaaapp.models.templates.CampaignTemplatesResponse;
import com.app.suvidhaaapp.models.todayPerformance.GetTodayResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetLoginResponse> login(@Field("tag") String tag, @Field("username") String username, @Field("password") String password, @Field("unique_no") String unique_no);

    /**
     * This call sends day-start, day-end and break times for tid, all as preformatted strings, and
     * its reply is parsed as the call-disconnect type rather than the login type.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetCallDisconnectResponse> LoginData(@Field("tag") String Tag, @Field("tid") String Tid, @Field("start_day") String startday, @Field("end_day") String enday, @Field("break_in") String breakin, @Field("break_out") String breakout);

    /**
     * callHistoryFilter and callHistoryViewMore below return this same reply type and narrow the
     * history with extra fields.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetCallHistoryResponse> callHistory(@Field("tag") String tag, @Field("campaign_id") String campaign_id,@Field("tid") String Tid);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetDashboardResponse> getDashboardDetail(@Field("tag") String tag , @Field("tid") String tid, @Field("cid")String cid);

    /**
     * This call sends the same three keys as getDashboardDetail (tag, tid, cid), but its reply is
     * parsed into GetStisticsResponse.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetStisticsResponse> getProspectStatistics(@Field("tag") String tag , @Field("tid") String tid, @Field("cid")String cid);

    /**
     * campaignDetail and campaignDetailHund have identical parameters and reply type, so only the
     * tag string the caller passes makes them different requests.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetCampaignDetailsResponse> campaignDetail(@Field("tag") String Tag,@Field("tid") String Tid,@Field("cid")String cid);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetCampaignDetailsResponse> campaignDetailHund(@Field("tag") String Tag,@Field("tid") String Tid,@Field("cid")String cid);

    /**
     * This call reuses the campaign-details reply type but sends only tag and tid, with no cid.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetCampaignDetailsResponse> searchProspects(@Field("tag") String Tag, @Field("tid") String Tid);

    /**
     * All ten values are Strings, so the status, follow-up type, dates, times and call type must
     * already be formatted by the caller before they are sent.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetCallDisconnectResponse> CallDisconnect(@Field("tag") String Tag, @Field("contact_id") String contact_id, @Field("call_status") String call_status, @Field("followup") String followuptype, @Field("followup_date") String followupdate, @Field("start_rec_date") String startrecdate, @Field("end_rec_date") String endrecdate, @Field("remark") String remark, @Field("call_time") String calltime, @Field("call_type") String call_type);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetCallDisconnectResponse> CallDisconnectList(@Field("tag") String Tag, @Field("hundred_call") String hundred);

    /**
     * This call sends the same form as CallDisconnectList but parses the reply into a same-named
     * class from another package, written fully qualified because the imported simple name is
     * already taken.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<com.app.suvidhaaapp.models.GetCallDisconnectResponse.GetCallDisconnectResponse> CallDisconnectListCopy(@Field("tag") String Tag, @Field("hundred_call") String hundred);

    /**
     * followupList is overloaded: the tag-only form returns GetfollowupResponse, while the
     * tag-plus-tid form below returns GetFollouplistResponse, so the argument count decides the
     * reply type.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetfollowupResponse> followupList(@Field("tag") String Tag);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetFollouplistResponse> followupList(@Field("tag") String Tag, @Field("tid") String Tid);

    /**
     * ftime is a field of its own beside fdate, so the filter takes the date and the time as
     * separate strings.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetFollouplistResponse> followupFilter(@Field("tag") String Tag, @Field("fdate") String fdate, @Field("ftime")String ftime, @Field("tid") String Tid);

    /**
     * ConfirmLeadList, InterestedLeadList and FollowUpLeadList share the (tag, tid, cid) signature
     * and reply type, so the tag value is what separates them.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetFollouplistResponse> ConfirmLeadList(@Field("tag") String Tag, @Field("tid") String Tid,@Field("cid") String cid);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetFollouplistResponse> InterestedLeadList(@Field("tag") String Tag, @Field("tid") String Tid,@Field("cid") String cid);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetFollouplistResponse> FollowUpLeadList(@Field("tag") String Tag, @Field("tid") String Tid,@Field("cid") String cid);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetCallDisconnectResponse> AddProspect(@Field("tag") String tag, @Field("tid") String tid,
                                                @Field("cid") String cid, @Field("prospect_name") String prospect_name,
                                                @Field("p_mobile_no") String p_mobile_no, @Field("s_mobile_no") String s_mobile_no,
                                                @Field("email") String email, @Field("address") String address,
                                                @Field("city") String city, @Field("detail") String detail,
                                                @Field("extra_1") String extra_1, @Field("extra_2") String extra_2,
                                                @Field("extra_3") String extra_3);

    /**
     * loginStatus is overloaded with and without unique_no, and both forms parse into
     * GetFollouplistResponse.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetFollouplistResponse> loginStatus(@Field("tag") String tag, @Field("tid") String tid);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetFollouplistResponse> loginStatus(@Field("tag") String tag, @Field("tid") String tid, @Field("unique_no") String unique_no);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetFollouplistResponse> getNotification(@Field("tag") String tag, @Field("tid") String tid);

    /**
     * statusList and AllstatusList have the same single-field form and reply type, so the tag
     * value is the only difference between them.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetStatusResponse> statusList(@Field("tag") String tag);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetStatusResponse> AllstatusList(@Field("tag") String tag);

    /**
     * statusid narrows the campaign's prospects to one status, and the reply reuses the
     * campaign-details type.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetCampaignDetailsResponse> statuswise(@Field("tag") String tag,@Field("tid") String tid,@Field("cid") String cid,@Field("statusid") String statusid);

    /**
     * This support request is a write that, like CallDisconnect and AddProspect, is parsed as
     * GetCallDisconnectResponse.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetCallDisconnectResponse> AddSupport(@Field("tag") String tag, @Field("tid") String tid,
                                               @Field("query_for") String query_for, @Field("query_detail") String query_detail);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<CampaignListResponse> campaignList(@Field("tag") String tag, @Field("tid") String tid);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<CampaignSettingsResponse> getCampaignSettings(@Field("tag") String tag, @Field("tid") String tid);

    /**
     * from_date and to_date are plain strings, so the caller fixes both the range and its date
     * format.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetCallDurationResponse> callDuration(@Field("tag") String tag, @Field("tid") String tid, @Field("from_date") String fromdate, @Field("to_date") String toDate);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetTodayResponse> getTodayPerformance(@Field("tag") String tag, @Field("tid") String tid);

    /**
     * The Java parameter fromdate is sent under the key fdate, the same key followupFilter uses.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetCallHistoryResponse> callHistoryFilter(@Field("tag") String tag, @Field("fdate") String fromdate, @Field("tid") String Tid, @Field("campaign_id") String campaign_id, @Field("call_status") String call_status);

    @FormUrlEncoded
    @POST("index_function.php")
    Call<GetCallHistoryResponse> callHistoryViewMore(@Field("tag") String tag, @Field("contact_id") String contact_id,@Field("campaign_id") String campaign_id, @Field("tid") String tid);

    /**
     * This call and the WhatsApp templates call below take the same tag, tid and campaign_id
     * triple and differ only in their reply classes.
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<CampaignFaqsResponse> getCampaignFaqs(@Field("tag") String tag, @Field("tid") String tid, @Field("campaign_id") String campaign_id);

    /**
     * Get WhatsApp templates for a campaign
     */
    @FormUrlEncoded
    @POST("index_function.php")
    Call<CampaignTemplatesResponse> getWhatsAppTemplates(@Field("tag") String tag, @Field("tid") String tid, @Field("campaign_id") String campaign_id);

}
