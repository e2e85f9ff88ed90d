/*
 * Holds the listener contract for bidding ad events; the class itself cannot be instantiated.
 */
package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public final class AdSdkManager {
    private AdSdkManager() {
    }

    /** Events of a loaded ad, given to whoever asked for it. */
    public interface IVLoadAdvertDataListener {
        /**
         * Called once per source answer; success tells whether that source filled.
         */
        void onAdInfoFinish(boolean success, AdModuleInfoBean bean);

        void onAdImageFinish(AdModuleInfoBean bean);

        /**
         * For GDT and Baidu ads this gets the source's result bean as the ad object.
         */
        void onAdShowed(Object adObject);

        void onAdClicked(Object adObject);

        void onAdClosed(Object adObject);

        void onRewardVideoPlayFinish(Object adObject);

        void onRewardVerify(boolean verified);

        void onAdFail(int errorCode);
    }
}
