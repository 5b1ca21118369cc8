/*
 * Decodes a profile reply in which the status, the message and the account fields all sit at the
 * top level. LoginResp nests the same account keys inside a result object, so the two replies
 * cannot share one class unless that nesting changes.
 */
package com.zenvaro.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

public class ProfileResp {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("id")
    private String id;
    @SerializedName("account_name")
    private String accountName;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("qualification")
    private String qualification;
    @SerializedName("country_name")
    private String countryName;
    /**
     * The profile string is kept exactly as the server sends it.
     */
    @SerializedName("profile")
    private String profile;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getQualification() {
        return qualification;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getProfile() {
        return profile;
    }
}
