/*
 * Declares Retrofit endpoints to list devices, delete one, set top data, read a device's data list
 * and update its config. Each is a suspend-style call that takes a Continuation, returns Object
 * and resumes with an InfoResult.
 */
package remote;

import com.norronor.app.api.DeviceConfig;
import com.norronor.app.api.DeviceInfo;
import com.norronor.app.api.DeviceParamInfo;
import com.norronor.app.api.HomeTopParamRequest;
import com.norronor.app.base.framework.InfoResult;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DeviceApi {

    @GET("api/device/dashboard-list")
    Object getDeviceList(Continuation<? super InfoResult<List<DeviceInfo>>> continuation);

    /**
     * This and updateDeviceConfig share the path api/personal/device/{deviceNo}, and only the HTTP
     * method tells them apart.
     */
    @DELETE("api/personal/device/{deviceNo}")
    Object deleteDevice(@Path("deviceNo") String deviceNo, Continuation<? super InfoResult<?>> continuation);

    /**
     * The request object becomes the body through whatever converter the Retrofit instance uses.
     */
    @POST("api/device/data-top-set")
    Object setHomeTop(@Body HomeTopParamRequest requestBody, Continuation<? super InfoResult<?>> continuation);

    /**
     * The device's id fills the "{deviceId}" path segment.
     */
    @GET("api/device/{deviceId}/data-list")
    Object getDeviceData(@Path("deviceId") String deviceId, Continuation<? super InfoResult<List<DeviceParamInfo>>> continuation);

    /**
     * The DeviceConfig goes out as the whole JSON body.
     */
    @POST("api/personal/device/{deviceNo}")
    Object updateDeviceConfig(@Path("deviceNo") String deviceNo, @Body DeviceConfig deviceConfig, Continuation<? super InfoResult<Object>> continuation);
}
