/*
 * A plain mutable holder for an id, a question title, a time, a video file and a video flag,
 * filled through setters. There are no key annotations, so a mapper working from field names would
 * need JSON keys spelled exactly as these snake_case names.
 */
package com.zenvaro.webservice.responsepojo;

public class IntroduceModel {
    private String id;
    private String question_title;
    private String time;
    private String video_file;
    private boolean video;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVideo_file() {
        return video_file;
    }

    public void setVideo_file(String video_file) {
        this.video_file = video_file;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
