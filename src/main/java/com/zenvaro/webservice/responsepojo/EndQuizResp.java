/*
 * Same status and message shape as ForgotPassResp, with nothing added.
 */
package com.zenvaro.webservice.responsepojo;

public class EndQuizResp extends ForgotPassResp {
}
