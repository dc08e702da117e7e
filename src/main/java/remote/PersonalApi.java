/*
 * Declares Retrofit endpoints for the personal center, phone login by code, avatar change,
 * feedback, account cancellation and user info. Each is a suspend-style call that takes a trailing
 * Continuation, returns Object and resumes with an InfoResult.
 */
package remote;

import com.norronor.app.api.CancelApplyRequest;
import com.norronor.app.api.FeedbackRequest;
import com.norronor.app.api.PersonalInfo;
import com.norronor.app.api.SignInRequest;
import com.norronor.app.api.UserInfo;
import com.norronor.app.base.framework.InfoResult;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PersonalApi {

    @GET("api/personal/center")
    Object getPersonalCenter(Continuation<? super InfoResult<PersonalInfo>> continuation);

    @POST("api/personal/account/cancel/send-code")
    Object sendCancelCode(Continuation<? super InfoResult<?>> continuation);

    /**
     * The phone number travels in the URL query string of a POST rather than the body. The result
     * uses the raw InfoResult type with no payload type.
     */
    @POST("api/auth/send-code")
    Object sendAuthCode(@Query("phone") String phone, Continuation<? super InfoResult> continuation);


    @POST("api/auth/phone-login")
    Object phoneLogin(@Body SignInRequest requestBody, Continuation<? super InfoResult<UserInfo>> continuation);


    /**
     * The avatar value is sent as a query parameter, so this PATCH carries no body.
     */
    @PATCH("client/personal/distributor/avatar")
    Object updateAvatar(@Query("avatar") String avatar, Continuation<? super InfoResult<?>> continuation);

    @POST("api/personal/feedback")
    Object submitFeedback(@Body FeedbackRequest requestBody, Continuation<? super InfoResult<?>> continuation);

    /**
     * Sends the cancellation request as a JSON body and resumes with a String payload.
     */
    @POST("api/personal/account/cancel/apply")
    Object applyCancel(@Body CancelApplyRequest requestBody, Continuation<? super InfoResult<String>> continuation);

    @GET("api/personal/account/cancel/reasons")
    Object getCancelReasons(Continuation<? super InfoResult<List<String>>> continuation);

    @GET("api/auth/userInfo")
    Object getUserInfo(Continuation<? super InfoResult<UserInfo>> continuation);
}
