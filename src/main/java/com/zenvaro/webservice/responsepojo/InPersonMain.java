/*
 * Decodes one entry with an id, name and day. Its nested course_date array is turned by Gson into
 * inPersonCourse objects from this package, and it stays null if the array is missing.
 */
package com.zenvaro.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InPersonMain {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("day")
    private String day;
    @SerializedName("course_date")
    private List<inPersonCourse> courseDate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }

    public List<inPersonCourse> getCourseDate() {
        return courseDate;
    }
}
