/*
 * Serializable Gson model of one message template tied to a campaign. The no-argument constructor
 * serves deserialization and the full constructor builds a template in code. The getters for
 * title, text and default flag replace null with a fallback, so callers need no null checks.
 */
package com.app.suvidhaaapp.models.templates;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Message template model class
 */
public class TemplateItem implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("campaign_id")
    private String campaignId;

    @SerializedName("title")
    private String title;

    @SerializedName("template_text")
    private String templateText;

    @SerializedName("is_default")
    private String isDefault; // "0" or "1"

    public TemplateItem() {
    }

    public TemplateItem(String id, String campaignId, String title, String templateText, String isDefault) {
        this.id = id;
        this.campaignId = campaignId;
        this.title = title;
        this.templateText = templateText;
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    /**
     * Returns "" when the field is unset, as happens after the no-argument constructor or when the
     * JSON key is missing.
     */
    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTemplateText() {
        return templateText != null ? templateText : "";
    }

    public void setTemplateText(String templateText) {
        this.templateText = templateText;
    }

    public String getIsDefault() {
        return isDefault != null ? isDefault : "0";
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Reads the raw field rather than getIsDefault, so only the exact string "1" counts; null, "0"
     * or "true" all give false.
     */
    public boolean isDefaultTemplate() {
        return "1".equals(isDefault);
    }
}
