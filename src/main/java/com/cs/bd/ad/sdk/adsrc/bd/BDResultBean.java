package com.cs.bd.ad.sdk.adsrc.bd;

import com.cs.bd.ad.sdk.adsrc.AdResultBean;

/** A loaded Baidu ad and the listener its events go to. */
public class BDResultBean extends AdResultBean {
}
