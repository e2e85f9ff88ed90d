package com.cs.bd.ad.bean

/** What one ad source of a module answered: its network ad object, or null when it had none. */
class AdModuleInfoBean(val moduleId: Int, val adObj: Any?)
