/*
 * Reads register replies with LoginResp's layout and adds no fields.
 */
package com.zenvaro.webservice.responsepojo;

public class RegisterResp extends LoginResp {
}
