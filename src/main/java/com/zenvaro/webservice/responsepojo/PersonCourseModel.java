/*
 * A plain mutable holder for a course listing: id, name, start and end dates, time, price and
 * address, all strings set one at a time.
 */
package com.zenvaro.webservice.responsepojo;

public class PersonCourseModel {
    private String id;
    private String course_name;
    /**
     * Dates are raw strings, so comparing them as text orders them correctly only if the format
     * sorts that way.
     */
    private String start_date;
    private String end_date;
    private String time;
    /**
     * The price is text, for example "50", and must be parsed before any arithmetic.
     */
    private String price;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
