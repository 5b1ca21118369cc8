/*
 * Reads its reply with ForgotPassResp's fields and adds none of its own.
 */
package com.zenvaro.webservice.responsepojo;

public class SubmitReplyResp extends ForgotPassResp {
}
