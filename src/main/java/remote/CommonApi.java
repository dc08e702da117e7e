package remote;

import com.norronor.app.api.Attach;
import com.norronor.app.api.Property;
import com.norronor.app.api.Version;
import com.norronor.app.base.framework.InfoResult;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;

import q.i0.e_2;
import q.i0.j_2;
import q.i0.m_2;
import q.i0.o_2;
import q.i0.q_2;

public interface CommonApi {

    /**
     * "{propertyKey}" is filled from the argument tagged with the same name.
     */
    @e_2("client/base-property/{propertyKey}")
    Object getBaseProperty(@q_2("propertyKey") String propertyKey, Continuation<? super InfoResult<Property>> continuation);


    /**
     * Sends a single multipart part, and both annotations stay together on this method.
     */
    @j_2
    @m_2("api/storage/upload")
    Object uploadFile(@o_2 MultipartBody.Part file, Continuation<? super InfoResult<Attach>> continuation);

    @e_2("client/app-setting/{type}")
    Object getAppSetting(@q_2("type") String type, Continuation<? super InfoResult<Version>> continuation);

}
