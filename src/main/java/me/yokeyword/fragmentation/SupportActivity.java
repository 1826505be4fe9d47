package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.mvp.SPresent;

/**
 * Base of every screen. onCreate sets the content view from getLayoutId(), binds the
 * ButterKnife fields, registers with the bus when useEventBus(), then calls initData. The
 * activity hosts a stack of SupportFragments: loadRootFragment puts the first one in a container,
 * the fragments push and pop the others, and back goes first to the top fragment.
 */
public abstract class SupportActivity<P> extends AppCompatActivity {

    private P p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        }
        if (useEventBus()) {
            BusProvider.getBus().register(this);
        }
        initData(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract P newP();

    /**
     * The presenter from newP(), made on first use; an SPresent gets this activity as its view.
     */
    @SuppressWarnings("unchecked")
    public P getP() {
        if (p == null) {
            p = newP();
            if (p instanceof SPresent) {
                ((SPresent<Object>) p).attachV(this);
            }
        }
        return p;
    }

    public boolean useEventBus() {
        return false;
    }

    /**
     * Puts the first fragment of the stack into containerId. It is a back-stack entry named by
     * its class, so the stack's depth counts it.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        String tag = toFragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * The fragment on top of the activity's stack, or null before loadRootFragment has run.
     */
    public SupportFragment getTopFragment() {
        return SupportFragment.getTopFragment(getSupportFragmentManager());
    }

    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Back goes to the top fragment first (and through it to its visible child); only when
     * neither consumes it does onBackPressedSupport run.
     */
    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.dispatchBackPressed()) {
            return;
        }
        onBackPressedSupport();
    }

    /**
     * Default back: pops the top fragment while more than one is stacked, else closes the
     * activity.
     */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            pop();
        } else {
            finish();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            BusProvider.getBus().unregister(this);
        }
        if (p instanceof SPresent) {
            ((SPresent<Object>) p).detachV();
        }
        p = null;
    }
}
