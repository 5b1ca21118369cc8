/*
 * Has the same shape as GetQuestionResp and adds no fields of its own.
 */
package com.zenvaro.webservice.responsepojo;

public class BackQuestionResp extends GetQuestionResp {
}
