/*
 * Decodes a result summary: a status flag, a title, total_questions and total_currect as text, and
 * one Result per question. Each Result carries the question, four answer texts, the ans value, the
 * selected_ans value and stringvalue.
 */
package com.zenvaro.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetResultResp {
    @SerializedName("status")
    private boolean status;
    @SerializedName("title")
    private String title;
    /**
     * Both totals are strings and must be parsed before computing a score: Integer.parseInt("10")
     * gives 10, and a non-numeric value throws NumberFormatException.
     */
    @SerializedName("total_questions")
    private String totalQuestions;
    @SerializedName("total_currect")
    private String totalCurrect;
    /**
     * This list is null, not empty, when the reply lacks the result key.
     */
    @SerializedName("result")
    private List<Result> result;

    public boolean getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalQuestions() {
        return totalQuestions;
    }

    public String getTotalCurrect() {
        return totalCurrect;
    }

    public List<Result> getResult() {
        return result;
    }

    /**
     * In each entry, ans and selectedAns are both strings, so they must be compared with equals
     * and not ==.
     */
    public static class Result {
        @SerializedName("question")
        private String question;
        @SerializedName("ans1")
        private String ans1;
        @SerializedName("ans2")
        private String ans2;
        @SerializedName("ans3")
        private String ans3;
        @SerializedName("ans4")
        private String ans4;
        @SerializedName("ans")
        private String ans;
        @SerializedName("selected_ans")
        private String selectedAns;
        @SerializedName("stringvalue")
        private String stringvalue;

        public String getQuestion() {
            return question;
        }

        public String getAns1() {
            return ans1;
        }

        public String getAns2() {
            return ans2;
        }

        public String getAns3() {
            return ans3;
        }

        public String getAns4() {
            return ans4;
        }

        public String getAns() {
            return ans;
        }

        public String getSelectedAns() {
            return selectedAns;
        }

        public String getStringvalue() {
            return stringvalue;
        }
    }
}
