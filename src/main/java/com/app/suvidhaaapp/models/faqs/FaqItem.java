/*
 * One question or objection and its answer, parsed from JSON, plus an expanded flag kept only in
 * memory.
 */
package com.app.suvidhaaapp.models.faqs;

import com.google.gson.annotations.SerializedName;

public class FaqItem {

	@SerializedName("question_objection")
	private String questionObjection;

	@SerializedName("answer_pitch")
	private String answerPitch;

	/**
	 * Because the field is transient, Gson neither reads nor writes it, so every parsed item
	 * starts collapsed (false).
	 */
	private transient boolean expanded;

	public String getQuestionObjection(){
		return questionObjection;
	}

	public String getAnswerPitch(){
		return answerPitch;
	}

	public boolean isExpanded(){
		return expanded;
	}

	public void setExpanded(boolean expanded){
		this.expanded = expanded;
	}
}
