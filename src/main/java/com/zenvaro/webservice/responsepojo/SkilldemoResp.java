/*
 * Decodes a list of entries, each a title and a video string, under a status flag and a message.
 */
package com.zenvaro.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SkilldemoResp {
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
        @SerializedName("title")
        private String title;
        /**
         * The video value is whatever string the server sends under that key; nothing here checks
         * that it is a URL or a path.
         */
        @SerializedName("video")
        private String video;

        public String getTitle() {
            return title;
        }

        public String getVideo() {
            return video;
        }
    }
}
