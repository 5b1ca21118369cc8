/*
 * Shared reply shape of a success flag and a message, used by the account screens to decide
 * whether to close. A reply that lacks "status" reads as false, because the field is a primitive
 * boolean.
 */
package com.zenvaro.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

public class ForgotPassResp {
    /**
     * Mapped from the JSON key "status"; callers finish their screen only when it is true.
     */
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
