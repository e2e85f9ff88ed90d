package com.cs.bd.ad.sdk.adsrc;

import com.cs.bd.ad.manager.AdSdkManager;

/** A loaded GDT or Baidu ad and the listener its events go to. */
public class AdResultBean {
    private Object adObj;
    /**
     * Set by AdControlManager before the load starts; null when the request has no listener.
     */
    private AdSdkManager.IVLoadAdvertDataListener listener;

    public Object getAdObj() {
        return adObj;
    }

    public void setAdObj(Object adObj) {
        this.adObj = adObj;
    }

    public AdSdkManager.IVLoadAdvertDataListener getListener() {
        return listener;
    }

    public void setListener(AdSdkManager.IVLoadAdvertDataListener listener) {
        this.listener = listener;
    }
}
