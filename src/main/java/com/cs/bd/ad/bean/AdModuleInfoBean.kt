package com.cs.bd.ad.bean

/** What one ad source of a module answered; the listeners read only the success flag passed with it. */
class AdModuleInfoBean
