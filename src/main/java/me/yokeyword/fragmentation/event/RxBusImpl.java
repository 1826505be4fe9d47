/*
 * In-process event bus on RxJava: post pushes an IEvent into one shared subject, and toObservable
 * gives a stream filtered to one event class.
 */
package me.yokeyword.fragmentation.event;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * RxBus接口实现类
 */
public class RxBusImpl implements IBus {

    /**
     * Serialized so posts from several threads reach subscribers one at a time; being a
     * PublishSubject, it delivers only events posted after subscribing.
     */
    private final Subject<IEvent, IEvent> bus;

    public RxBusImpl() {
        bus = new SerializedSubject<>(PublishSubject.<IEvent>create());
    }

    @Override
    public void register(Object object) {

    }

    @Override
    public void unregister(Object object) {

    }

    @Override
    public void post(IEvent event) {
        bus.onNext(event);
    }

    @Override
    public void postSticky(IEvent event) {

    }

    public <T extends IEvent> Observable<T> toObservable(Class<T> eventType) {
        // ofType filters and casts to eventType; the buffer holds events for subscribers slower
        // than posting.
        return bus.ofType(eventType).onBackpressureBuffer();
    }
}
