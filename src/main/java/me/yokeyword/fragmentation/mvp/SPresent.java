package me.yokeyword.fragmentation.mvp;

/**
 * Presenter base: the screen that owns it attaches itself as the view V when the presenter is
 * first asked for, and detaches it when it is destroyed.
 */
public class SPresent<V> {
    private V v;

    public void attachV(V view) {
        v = view;
    }

    public void detachV() {
        v = null;
    }

    public V getV() {
        return v;
    }
}
