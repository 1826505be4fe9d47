package me.yokeyword.fragmentation.event;

/**
 * Hands out the one bus the whole app posts to and subscribes on.
 */
public class BusProvider {

    private static final RxBusImpl bus = new RxBusImpl();

    public static RxBusImpl getBus() {
        return bus;
    }
}
