/*
 * Declares Retrofit endpoints to fetch a base property or an app setting by path key and to upload
 * one multipart file. Each takes a trailing Continuation and returns Object, the shape of a Kotlin
 * suspend call that resumes with an InfoResult.
 */
package remote;

import com.norronor.app.api.Attach;
import com.norronor.app.api.Property;
import com.norronor.app.api.Version;
import com.norronor.app.base.framework.InfoResult;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface CommonApi {

    @GET("client/base-property/{propertyKey}")
    Object getBaseProperty(@Path("propertyKey") String propertyKey, Continuation<? super InfoResult<Property>> continuation);


    @Multipart
    @POST("api/storage/upload")
    Object uploadFile(@Part MultipartBody.Part file, Continuation<? super InfoResult<Attach>> continuation);

    @GET("client/app-setting/{type}")
    Object getAppSetting(@Path("type") String type, Continuation<? super InfoResult<Version>> continuation);

}
