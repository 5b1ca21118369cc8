/*
 * Response item holding a button label and an image address, read only through getters. With no
 * setters, the values must be filled by field reflection using the field names as keys.
 */
package com.zenvaro.webservice.responsepojo;

public class ExperienceModel {
    private String button_name;
    private String image_url;

    public String getButton_name() {
        return button_name;
    }

    public String getImage_url() {
        return image_url;
    }
}
