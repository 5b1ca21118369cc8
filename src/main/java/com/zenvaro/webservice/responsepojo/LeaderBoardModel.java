/*
 * A plain mutable holder for one leaderboard row: name, total_question, currect_ans, title and
 * time, all kept as strings.
 */
package com.zenvaro.webservice.responsepojo;

public class LeaderBoardModel {
    private String name;
    /**
     * Counts are text, so rows must be parsed before ranking; compared as strings, "10" sorts
     * before "9".
     */
    private String total_question;
    private String currect_ans;
    private String title;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal_question() {
        return total_question;
    }

    public void setTotal_question(String total_question) {
        this.total_question = total_question;
    }

    public void setCurrect_ans(String currect_ans) {
        this.currect_ans = currect_ans;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
