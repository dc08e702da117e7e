/*
 * Declares a Retrofit service with one POST that sends a GaodeAuthRequest body to the
 * activation-record path. The Continuation parameter makes it a Kotlin suspend call that yields an
 * InfoResult.
 */
package app.api.auth;

import com.norronor.app.api.GaodeAuthRequest;
import com.norronor.app.base.framework.InfoResult;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AmapAuthApi {
    @POST("sdk/amap-activate-record")
    Object activateAmap(@Body GaodeAuthRequest gaodeAuthRequest, Continuation<? super InfoResult<?>> continuation);
}
