/*
 * Retrofit endpoint contract for the quiz backend: each method only describes one request, and
 * Retrofit turns it into a Call that does nothing until it is executed or enqueued. Paths are
 * relative to the base URL set where the service is created. Most calls are form-encoded POSTs
 * keyed by user_id, plain GETs take no parameters, and the two image uploads are multipart.
 * Strings in @Field and @Part are the names sent on the wire, so changing them changes the request
 * even where the Java parameter name differs.
 */
package com.zenvaro.webservice;

import com.zenvaro.webservice.responsepojo.ApiePackageResp;
import com.zenvaro.webservice.responsepojo.BackQuestionResp;
import com.zenvaro.webservice.responsepojo.EndQuizResp;
import com.zenvaro.webservice.responsepojo.ForgotPassResp;
import com.zenvaro.webservice.responsepojo.GameResp;
import com.zenvaro.webservice.responsepojo.GetQuestionResp;
import com.zenvaro.webservice.responsepojo.GetQuizResp;
import com.zenvaro.webservice.responsepojo.GetResultResp;
import com.zenvaro.webservice.responsepojo.GetSupportResp;
import com.zenvaro.webservice.responsepojo.ImageResp;
import com.zenvaro.webservice.responsepojo.LoginResp;
import com.zenvaro.webservice.responsepojo.PremiumuserResp;
import com.zenvaro.webservice.responsepojo.ProfileResp;
import com.zenvaro.webservice.responsepojo.RegisterResp;
import com.zenvaro.webservice.responsepojo.SkilldemoResp;
import com.zenvaro.webservice.responsepojo.SubmitApieResp;
import com.zenvaro.webservice.responsepojo.SubmitQuestionResp;
import com.zenvaro.webservice.responsepojo.SubmitReplyResp;
import com.zenvaro.webservice.responsepojo.SupportReplyResp;
import com.zenvaro.webservice.responsepojo.TipsResp;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface MentalHealthWebService {

    /**
     * The mobile parameter is sent as phone; fcm_token and app_type travel with both register and
     * login.
     */
    @FormUrlEncoded
    @POST("register")
    Call<RegisterResp> register(@Field("account_name") String account_name, @Field("email") String email, @Field("password") String password, @Field("phone") String mobile, @Field("qualification") String qualification, @Field("country_id") String country_id, @Field("fcm_token") String fcm_token, @Field("app_type") String app_type);

    @FormUrlEncoded
    @POST("login")
    Call<LoginResp> login(@Field("email") String email, @Field("password") String password, @Field("fcm_token") String fcm_token, @Field("app_type") String app_type);

    @GET("getskilldemo")
    Call<SkilldemoResp> getSkills();

    @GET("gettips")
    Call<TipsResp> getTips();

    /**
     * The premium tips and skill demo lists are POSTs carrying user_id, but decode into the same
     * response types as the open GET versions.
     */
    @FormUrlEncoded
    @POST("get_premium_tips")
    Call<TipsResp> get_PreimiumTips(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("get_premium_skilldemo")
    Call<SkilldemoResp> get_premium_skilldemo(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("forgotpassword")
    Call<ForgotPassResp> forgotPassword(@Field("email") String email);

    /**
     * Password change sends both the new and old password; its result, like forgotpassword,
     * submitsupport, quizpayment and resetquiz, is read as ForgotPassResp.
     */
    @FormUrlEncoded
    @POST("updatepassword")
    Call<ForgotPassResp> changepassword(@Field("user_id") String user_id, @Field("password") String password, @Field("old_password") String old_password);

    @FormUrlEncoded
    @POST("updateuser")
    Call<ProfileResp> updateProfile(@Field("user_id") String user_id, @Field("account_name") String account_name, @Field("phone") String phone, @Field("qualification") String qualification, @Field("country_id") String country_id);

    /**
     * Text fields come from the part map, each RequestBody under its key, and the picture goes as
     * one separate file part.
     */
    @Multipart
    @POST("updateuserimage")
    Call<ImageResp> updateImage(@PartMap Map<String, RequestBody> part, @Part MultipartBody.Part image);

    @FormUrlEncoded
    @POST("getsupport")
    Call<GetSupportResp> getSupport(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("submitsupport")
    Call<ForgotPassResp> submitSupport(@Field("user_id") String user_id, @Field("message") String message, @Field("subject") String subject);

    @FormUrlEncoded
    @POST("getsupportreply")
    Call<SupportReplyResp> getSupportReply(@Field("support_id") String support_id);

    @FormUrlEncoded
    @POST("submitreply")
    Call<SubmitReplyResp> submitReply(@Field("support_id") String support_id, @Field("message") String message);

    @GET("game_list")
    Call<GameResp> getGames();

    @FormUrlEncoded
    @POST("getquiz")
    Call<GetQuizResp> getQuizList(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("getquestion")
    Call<GetQuestionResp> getQuestions(@Field("quiz_id") String quiz_id, @Field("user_id") String user_id, @Field("all_ready_ans") String all_ready_ans);

    /**
     * The correctness value is sent under the field name currect; renaming that string would
     * change the request.
     */
    @FormUrlEncoded
    @POST("submitquestion")
    Call<SubmitQuestionResp> submitQuestion(@Field("user_id") String user_id, @Field("quiz_id") String quiz_id, @Field("question_id") String question_id, @Field("currect") String currect, @Field("answer") String answer);

    /**
     * time is sent as a plain string, in whatever format the caller passes.
     */
    @FormUrlEncoded
    @POST("endmocktest")
    Call<EndQuizResp> endQuiz(@Field("quiz_id") String quiz_id, @Field("user_id") String user_id, @Field("time") String time);

    @FormUrlEncoded
    @POST("getresult")
    Call<GetResultResp> getResult(@Field("user_id") String user_id, @Field("quiz_id") String quiz_id);

    @FormUrlEncoded
    @POST("quizpayment")
    Call<ForgotPassResp> payment(@Field("user_id") String user_id, @Field("quiz_id") String quiz_id);

    /**
     * Takes the id of the last stored answer rather than a quiz id.
     */
    @FormUrlEncoded
    @POST("backquestion")
    Call<BackQuestionResp> backQuestion(@Field("last_ans_id") String last_ans_id, @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("resetquiz")
    Call<ForgotPassResp> resetQuiz(@Field("user_id") String user_id, @Field("quiz_id") String quiz_id);

    @FormUrlEncoded
    @POST("get_premiumuser")
    Call<PremiumuserResp> getPremiumUser(@Field("user_id") String user_id);

    /**
     * The userId parameter is sent as user_id, like the other user-scoped calls.
     */
    @FormUrlEncoded
    @POST("getapipakage")
    Call<ApiePackageResp> getApiePackages(@Field("user_id") String userId);

    /**
     * Every value is a multipart part, including the three ids wrapped as RequestBody; any of the
     * five image parts may be null, and Retrofit then leaves it out of the body.
     */
    @Multipart
    @POST("user_api_submission")
    Call<SubmitApieResp> submitApie(@Part("userId") RequestBody userId, @Part("apiePackageId") RequestBody packageId, @Part("apiePackageType") RequestBody type,
                                    @Part MultipartBody.Part image1, @Part MultipartBody.Part image2, @Part MultipartBody.Part image3, @Part MultipartBody.Part image4, @Part MultipartBody.Part image5);

}
