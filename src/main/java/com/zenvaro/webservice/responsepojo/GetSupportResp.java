/*
 * Decodes a list of support entries under a status flag; each entry holds an id, subject, message
 * and creation date as text.
 */
package com.zenvaro.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSupportResp {
    @SerializedName("status")
    private boolean status;
    /**
     * This is null when the reply has no result key, so check it before iterating.
     */
    @SerializedName("result")
    private List<Result> result;

    public boolean getStatus() {
        return status;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("id")
        private String id;
        @SerializedName("subject")
        private String subject;
        @SerializedName("message")
        private String message;
        /**
         * The date stays a raw string, and any parsing is left to the caller.
         */
        @SerializedName("created_date")
        private String createdDate;

        public String getId() {
            return id;
        }

        public String getSubject() {
            return subject;
        }

        public String getMessage() {
            return message;
        }

        public String getCreatedDate() {
            return createdDate;
        }
    }
}
