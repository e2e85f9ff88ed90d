package base.sdk.money.ad

/** Holds one position's ad manager ([factory] makes it); [getCurrent] is the one in use, if any. */
class AdMgrHolder<T>(posId: Int, factory: (Int) -> T) {
    private var current: T? = null

    fun getCurrent(): T? = current
}
