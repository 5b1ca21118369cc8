/*
 * Reads submit replies with exactly GetQuestionResp's fields and getters.
 */
package com.zenvaro.webservice.responsepojo;

public class SubmitQuestionResp extends GetQuestionResp {
}
