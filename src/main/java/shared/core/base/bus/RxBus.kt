package shared.core.base.bus

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/** The app's one event bus: an event posted reaches every current subscriber of its type. */
class RxBus private constructor() {
    /**
     * A PublishSubject replays nothing, so subscribe before posting. toSerialized() lets several
     * threads post.
     */
    private val subject: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = subject.onNext(event)

    /**
     * ofType() also passes subclasses of [type].
     */
    fun <T> toObservable(type: Class<T>): Observable<T> = subject.ofType(type)

    /**
     * BUFFER keeps every undelivered event, with no bound.
     */
    fun <T> toFlowable(type: Class<T>): Flowable<T> = toObservable(type).toFlowable(BackpressureStrategy.BUFFER)

    companion object {
        private val instance = RxBus()

        @JvmStatic
        fun getInstance(): RxBus = instance
    }
}
