/*
 * Routes Event objects passed to post to every current subscriber of observe that asked for that
 * event class. PublishSubject replays nothing, so subscribers see only later events;
 * SerializedSubject lets post be called from several threads.
 */
package com.belretor.advance.application;

import com.belretor.advance.base.Event;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class EventBus
{
    private final Subject<? super Event, ? extends Event> eventBus = new SerializedSubject<>(PublishSubject.create());

    public <T extends Event> Observable<T> observe(Class<T> eventType)
    {
        return eventBus.ofType(eventType);
    }

    public void post(Event payload)
    {
        eventBus.onNext(payload);
    }
}
