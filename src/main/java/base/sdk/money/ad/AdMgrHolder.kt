package base.sdk.money.ad

/** Holds one position's ad manager ([factory] would make it); none is made here, so [getCurrent] is null. */
class AdMgrHolder<T>(posId: Int, factory: (Int) -> T) {
    /**
     * Callers must be ready for the null result.
     */
    fun getCurrent(): T? = null
}
