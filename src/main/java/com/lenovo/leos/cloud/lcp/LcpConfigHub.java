/*
 * Holds one shared configuration object created lazily by init(): it carries a LenovoId
 * implementation, a context taken from ContextUtil, a replaceable ps service that starts as
 * DefaultLenovoPsService, and a track service that stays null until set.
 */
package com.lenovo.leos.cloud.lcp;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.DefaultLenovoPsService;
import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.track.TrackService;
import com.lenovo.leos.cloud.lcp.common.util.lsf.LenovoPsService;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

public final class LcpConfigHub {

    public static final String CLOUD_SERVER = "https://cloud.example";
    private static volatile LcpConfigHub instance;
    private boolean inited = false;
    private LenovoId lenovoId;
    private LenovoPsService lenovoPsService;
    private TrackService trackService;
    private Context context;

    private LcpConfigHub() {
        this.lenovoId = new LenovoId.LenovoIdImpl();
        this.context = ContextUtil.getContext();
        this.inited = true;
        this.lenovoPsService = new DefaultLenovoPsService();
    }

    public static LcpConfigHub init() {
        // Double-checked under the class lock with a volatile field, so concurrent first calls
        // build one instance; the constructor always sets inited, so only a null instance leads to
        // creation.
        if (instance == null || !instance.inited) {
            synchronized (LcpConfigHub.class) {
                if (instance == null || !instance.inited) {
                    instance = new LcpConfigHub();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return this.context;
    }

    public LenovoId getLenovoId() {
        return this.lenovoId;
    }

    public LenovoPsService getLenovoPsService() {
        return this.lenovoPsService;
    }

    public void setLenovoPsService(LenovoPsService lenovoPsService) {
        this.lenovoPsService = lenovoPsService;
    }

    /**
     * Returns null until setTrackService has been called.
     */
    public TrackService getTrackService() {
        return this.trackService;
    }

    public void setTrackService(TrackService trackService) {
        this.trackService = trackService;
    }
}
