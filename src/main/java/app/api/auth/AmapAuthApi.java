package app.api.auth;

import com.norronor.app.api.GaodeAuthRequest;
import com.norronor.app.base.framework.InfoResult;

import j.o.c;

import q.i0.m_2;

/**
 * Maps a GaodeAuthRequest onto sdk/amap-activate-record; the reply type is InfoResult with any
 * payload.
 */
public interface AmapAuthApi {
    @m_2("sdk/amap-activate-record")
    Object activateAmap(@q.i0.a GaodeAuthRequest gaodeAuthRequest, c<? super InfoResult<?>> cVar);
}
