package remote;

import com.norronor.app.api.CancelApplyRequest;
import com.norronor.app.api.FeedbackRequest;
import com.norronor.app.api.PersonalInfo;
import com.norronor.app.api.SignInRequest;
import com.norronor.app.api.UserInfo;
import com.norronor.app.base.framework.InfoResult;

import java.util.List;

import kotlin.coroutines.Continuation;

import q.i0.e_2;
import q.i0.l_2;
import q.i0.m_2;
import q.i0.r_2;

/**
 * Every method takes a Continuation last, the form a Kotlin suspend function has when seen from
 * Java. The reply comes back through it as an InfoResult.
 */
public interface PersonalApi {

    @e_2("api/personal/center")
    Object getPersonalCenter(Continuation<? super InfoResult<PersonalInfo>> continuation);

    @m_2("api/personal/account/cancel/send-code")
    Object sendCancelCode(Continuation<? super InfoResult<?>> continuation);

    /**
     * The number is sent under the name "phone". This reply's InfoResult has no type argument.
     */
    @m_2("api/auth/send-code")
    Object sendAuthCode(@r_2("phone") String phone, Continuation<? super InfoResult> continuation);


    @m_2("api/auth/phone-login")
    Object phoneLogin(@q.i0.a SignInRequest requestBody, Continuation<? super InfoResult<UserInfo>> continuation);


    /**
     * Unlike the other calls here, this path starts with "client/".
     */
    @l_2("client/personal/distributor/avatar")
    Object updateAvatar(@r_2("avatar") String avatar, Continuation<? super InfoResult<?>> continuation);

    @m_2("api/personal/feedback")
    Object submitFeedback(@q.i0.a FeedbackRequest requestBody, Continuation<? super InfoResult<?>> continuation);

    @m_2("api/personal/account/cancel/apply")
    Object applyCancel(@q.i0.a CancelApplyRequest requestBody, Continuation<? super InfoResult<String>> continuation);

    @e_2("api/personal/account/cancel/reasons")
    Object getCancelReasons(Continuation<? super InfoResult<List<String>>> continuation);

    @e_2("api/auth/userInfo")
    Object getUserInfo(Continuation<? super InfoResult<UserInfo>> continuation);
}
