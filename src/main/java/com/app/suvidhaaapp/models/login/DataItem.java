/*
 * Gson model of one user record returned at login: account id, username, display name and mobile,
 * plus company id, name, logo and theme colour. Fields map to snake_case JSON keys such as
 * company_id and have getters but no setters, so values stay as parsed.
 */
package com.app.suvidhaaapp.models.login;

import com.google.gson.annotations.SerializedName;

public class DataItem {

	@SerializedName("id")
	private String id;

	@SerializedName("username")
	private String username;

	@SerializedName("name")
	private String name;

	@SerializedName("mobile")
	private String mobile;

	@SerializedName("company_id")
	private String companyId;

	@SerializedName("company_name")
	private String companyName;

	@SerializedName("company_logo")
	private String companyLogo;

	@SerializedName("theme_color")
	private String themeColor;

	public String getId(){
		return id;
	}

	public String getUsername(){
		return username;
	}

	public String getName(){
		return name;
	}

	public String getMobile(){
		return mobile;
	}

	public String getCompanyId(){
		return companyId;
	}

	public String getCompanyName(){
		return companyName;
	}

	public String getCompanyLogo(){
		return companyLogo;
	}

	public String getThemeColor(){
		return themeColor;
	}
}
