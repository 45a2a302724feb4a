/*
 * A process-wide event bus where publish pushes any object into one subject and listen filters
 * that stream by class.
 */
package com.zenlavan.cardgamekarma.Rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {
    private val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    fun <T> listen(eventType: Class<T>): Observable<T> = publisher.ofType(eventType)
}
