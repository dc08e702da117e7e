package remote;

import com.norronor.app.api.DeviceConfig;
import com.norronor.app.api.DeviceInfo;
import com.norronor.app.api.DeviceParamInfo;
import com.norronor.app.api.HomeTopParamRequest;
import com.norronor.app.base.framework.InfoResult;

import java.util.List;

import kotlin.coroutines.Continuation;

import q.i0.e_2;
import q.i0.m_2;
import q.i0.q_2;

public interface DeviceApi {

    @e_2("api/device/dashboard-list")
    Object getDeviceList(Continuation<? super InfoResult<List<DeviceInfo>>> continuation);

    /**
     * Shares its path with updateDeviceConfig, and only the method annotation tells them apart.
     */
    @q.i0.b("api/personal/device/{deviceNo}")
    Object deleteDevice(@q_2("deviceNo") String deviceNo, Continuation<? super InfoResult<?>> continuation);

    @m_2("api/device/data-top-set")
    Object setHomeTop(@q.i0.a HomeTopParamRequest requestBody, Continuation<? super InfoResult<?>> continuation);

    /**
     * The Java parameter is named deviceNo, but its annotation binds it to "{deviceId}".
     */
    @e_2("api/device/{deviceId}/data-list")
    Object getDeviceData(@q_2("deviceId") String deviceNo, Continuation<? super InfoResult<List<DeviceParamInfo>>> continuation);

    /**
     * The parameter named deviceNickname carries the whole DeviceConfig body.
     */
    @m_2("api/personal/device/{deviceNo}")
    Object updateDeviceConfig(@q_2("deviceNo") String deviceNo, @q.i0.a DeviceConfig deviceNickname, Continuation<? super InfoResult<Object>> continuation);
}
