/*
 * Holds one decoded reply with a success flag, a message and a list of GameModel entries, which
 * Gson fills from the annotated JSON keys.
 */
package com.zenvaro.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameResp {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private List<GameModel> result;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<GameModel> getResult() {
        return result;
    }
}
