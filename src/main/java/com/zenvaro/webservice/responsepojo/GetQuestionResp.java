/*
 * Carries one question reply: quiz and question ids, the question text, four answer texts, the
 * quiz title, its position and total count, the selected answer and a last-question flag. Gson
 * fills each field from the key in its annotation, so a field can be renamed freely, but changing
 * a key string breaks the mapping. SubmitQuestionResp extends this class without changes, so both
 * replies share this shape.
 */
package com.zenvaro.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

public class GetQuestionResp {
    @SerializedName("status")
    private boolean status;
    @SerializedName("quiz_id")
    private String quizId;
    @SerializedName("question_id")
    private String questionId;
    @SerializedName("currect")
    private String currect;
    @SerializedName("last_ans_id")
    private String lastAnsId;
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
    @SerializedName("quiz_title")
    private String quizTitle;
    /**
     * Position and count arrive as text, and a JSON number is read into a String too; parse them
     * before any arithmetic.
     */
    @SerializedName("s_no")
    private String sNo;
    @SerializedName("total_count")
    private String totalCount;
    @SerializedName("selected_ans")
    private String selectedAns;
    /**
     * A reply without is_last leaves this false, the primitive default.
     */
    @SerializedName("is_last")
    private boolean isLast;

    public boolean getStatus() {
        return status;
    }

    public String getQuizId() {
        return quizId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getCurrect() {
        return currect;
    }

    public String getLastAnsId() {
        return lastAnsId;
    }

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

    public String getQuizTitle() {
        return quizTitle;
    }

    public String getSNo() {
        return sNo;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getSelectedAns() {
        return selectedAns;
    }

    public boolean getIsLast() {
        return isLast;
    }
}
