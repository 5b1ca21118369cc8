/*
 * Holds one course entry from InPersonMain's course_date list: its name, start and end dates,
 * price, location and day, each as text. The entry's day is read separately from the parent's day
 * field.
 */
package com.zenvaro.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

public class inPersonCourse {
    @SerializedName("course_name")
    private String courseName;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("price")
    private String price;
    @SerializedName("location")
    private String location;
    @SerializedName("day")
    private String day;

    public String getCourseName() {
        return courseName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPrice() {
        return price;
    }

    public String getLocation() {
        return location;
    }

    public String getDay() {
        return day;
    }
}
