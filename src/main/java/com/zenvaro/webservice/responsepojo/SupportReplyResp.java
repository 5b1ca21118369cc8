/*
 * Decodes a list of reply entries under a status flag and a message, and each entry carries its
 * own status, message and creation date.
 */
package com.zenvaro.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupportReplyResp {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private List<Result> result;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        /**
         * Inside an entry, status is a string, while the outer reply's status is a boolean. The
         * same key therefore maps to different types at the two levels.
         */
        @SerializedName("status")
        private String status;
        @SerializedName("message")
        private String message;
        @SerializedName("created_date")
        private String createdDate;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public String getCreatedDate() {
            return createdDate;
        }
    }
}
