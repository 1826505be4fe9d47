package me.yokeyword.fragmentation.event;

/**
 * The app's event bus. Events are told apart by class; subscribers get them through
 * BusProvider.getBus().toObservable(Class).
 */
public interface IBus {

    void register(Object object);

    void unregister(Object object);

    void post(IEvent event);

    void postSticky(IEvent event);

    interface IEvent {
        int getTag();
    }
}
