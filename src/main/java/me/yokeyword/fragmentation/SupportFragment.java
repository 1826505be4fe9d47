package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.mvp.SPresent;
import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every fragment screen. Its view comes from getLayoutId() with the ButterKnife fields
 * bound before initData runs; the presenter from newP() is attached on first getP(). The stack
 * calls (start, pop, popTo, find...) come from StackFragment.
 */
public abstract class SupportFragment<P> extends StackFragment {
    protected SupportActivity _mActivity;
    /** Subscriptions that end with the view: cleared in onDestroyView. */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();

    private P p;
    private final PublishSubject<Boolean> viewDestroyed = PublishSubject.create();

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract P newP();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (useEventBus()) {
            BusProvider.getBus().register(this);
        }
        initData(savedInstanceState);
    }

    /**
     * The presenter from newP(), made on first use; an SPresent gets this fragment as its view.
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
     * Ends the observable (unsubscribing upstream) when this fragment's view is destroyed.
     */
    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.takeUntil(viewDestroyed);
            }
        };
    }

    @Override
    public void onDestroyView() {
        viewDestroyed.onNext(Boolean.TRUE);
        mSubscriptions.clear();
        super.onDestroyView();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            BusProvider.getBus().unregister(this);
        }
        if (p instanceof SPresent) {
            ((SPresent<Object>) p).detachV();
        }
        p = null;
        // Popped after startForResult: the starter hears of it once the pop has finished.
        final Fragment target = getTargetFragment();
        if (isRemoving() && target instanceof SupportFragment) {
            final int requestCode = getTargetRequestCode();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (target.isAdded()) {
                        ((SupportFragment) target).onFragmentResult(requestCode, Activity.RESULT_CANCELED, null);
                    }
                }
            });
        }
    }
}
