package com.cs.bd.ad.sdk.adsrc.gdt;

import com.cs.bd.ad.sdk.adsrc.AdResultBean;

/** A loaded GDT ad and the listener its events go to. */
public class GDTResultBean extends AdResultBean {
}
