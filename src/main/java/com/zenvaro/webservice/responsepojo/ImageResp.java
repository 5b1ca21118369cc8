/*
 * Decodes a reply with a status, a message and a profile string, each filled by Gson from its
 * annotated key.
 */
package com.zenvaro.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

public class ImageResp {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("profile")
    private String profile;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getProfile() {
        return profile;
    }
}
