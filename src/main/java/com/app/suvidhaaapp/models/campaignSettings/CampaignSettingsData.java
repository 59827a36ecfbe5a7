/*
 * Holds one set of campaign settings that Gson fills from JSON, with each field bound to its
 * snake_case key by @SerializedName. The plain getters and setters let callers read the values or
 * change them after parsing.
 */
package com.app.suvidhaaapp.models.campaignSettings;

import com.google.gson.annotations.SerializedName;

public class CampaignSettingsData {

    @SerializedName("whatsapp_template")
    private String whatsappTemplate;

    @SerializedName("brochure_url")
    private String brochureUrl;

    @SerializedName("brochure_filename")
    private String brochureFilename;

    /**
     * Kept as an int, so a response without this key leaves it at 0. A value that is not a number
     * makes Gson's parse fail instead of storing it.
     */
    @SerializedName("daily_call_target")
    private int dailyCallTarget;

    @SerializedName("company_name_dynamic")
    private String companyNameDynamic;

    @SerializedName("telecaller_name_dynamic")
    private String telecallerNameDynamic;

    public String getWhatsappTemplate() { return whatsappTemplate; }
    public void setWhatsappTemplate(String whatsappTemplate) { this.whatsappTemplate = whatsappTemplate; }

    public String getBrochureUrl() { return brochureUrl; }
    public void setBrochureUrl(String brochureUrl) { this.brochureUrl = brochureUrl; }

    public String getBrochureFilename() { return brochureFilename; }
    public void setBrochureFilename(String brochureFilename) { this.brochureFilename = brochureFilename; }

    public int getDailyCallTarget() { return dailyCallTarget; }
    public void setDailyCallTarget(int dailyCallTarget) { this.dailyCallTarget = dailyCallTarget; }

    public String getCompanyNameDynamic() { return companyNameDynamic; }
    public void setCompanyNameDynamic(String companyNameDynamic) { this.companyNameDynamic = companyNameDynamic; }

    public String getTelecallerNameDynamic() { return telecallerNameDynamic; }
    public void setTelecallerNameDynamic(String telecallerNameDynamic) { this.telecallerNameDynamic = telecallerNameDynamic; }
}
