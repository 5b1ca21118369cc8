/*
 * Decodes a list of title and description pairs under a status flag. Unlike most replies here, it
 * has no message key.
 */
package com.zenvaro.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TipsResp {
    @SerializedName("status")
    private boolean status;
    /**
     * This list is null rather than empty when the reply has no result key.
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
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
