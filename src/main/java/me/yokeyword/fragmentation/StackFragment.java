package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import java.util.List;

/**
 * The fragment stack half of SupportFragment, kept free of SupportFragment's type parameter so
 * that its generic methods (findFragment...) keep their types in raw SupportFragment subclasses.
 * Fragments form a stack in the container they live in: start pushes (hiding the one below),
 * pop and popTo go back, and every stacked fragment's tag and back-stack entry name is its
 * class's simple name.
 */
abstract class StackFragment extends Fragment {
    /** start() launch mode: always push. */
    public static final int STANDARD = 0;
    /** start() launch mode: push only if the top fragment is not already of the same class. */
    public static final int SINGLETOP = 1;

    public void start(SupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(SupportFragment toFragment, int launchMode) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        SupportFragment top = getTopFragment(fm);
        if (launchMode == SINGLETOP && top != null && top.getClass() == toFragment.getClass()) {
            return;
        }
        String tag = toFragment.getClass().getSimpleName();
        FragmentTransaction ft = fm.beginTransaction();
        if (top != null) {
            ft.hide(top);
        }
        ft.add(getId(), toFragment, tag).addToBackStack(tag).commit();
    }

    /**
     * Starts toFragment in place of this one, so back does not return here.
     */
    public void startWithPop(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        String tag = toFragment.getClass().getSimpleName();
        fm.popBackStack();
        fm.beginTransaction().add(getId(), toFragment, tag).addToBackStack(tag).commit();
    }

    /**
     * Starts toFragment; when it is popped, onFragmentResult(requestCode, RESULT_CANCELED, null)
     * runs on this fragment.
     */
    public void startForResult(SupportFragment toFragment, int requestCode) {
        toFragment.setTargetFragment(this, requestCode);
        start(toFragment);
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.popBackStack();
        }
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popTo(targetFragmentClass, includeTargetFragment, null);
    }

    /**
     * Pops the fragments above the newest one of that class (and that one too when
     * includeTargetFragment); afterPopTransactionRunnable runs once the pop is done.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        fm.popBackStack(targetFragmentClass.getSimpleName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        if (afterPopTransactionRunnable != null) {
            new Handler(Looper.getMainLooper()).post(afterPopTransactionRunnable);
        }
    }

    /**
     * Puts several fragments into a container of this fragment's view; only the one at
     * showPosition is shown. They are not back-stack entries.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            SupportFragment f = toFragments[i];
            ft.add(containerId, f, f.getClass().getSimpleName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commit();
    }

    /**
     * The fragment of that class in the stack this fragment belongs to, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        FragmentManager fm = getFragmentManager();
        return fm == null ? null : (T) fm.findFragmentByTag(fragmentClass.getSimpleName());
    }

    /**
     * The child fragment of that class (see loadMultipleRootFragment), or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());
    }

    /**
     * The fragment on top of the stack this fragment belongs to.
     */
    public SupportFragment getTopFragment() {
        FragmentManager fm = getFragmentManager();
        return fm == null ? null : getTopFragment(fm);
    }

    /**
     * The last added SupportFragment of fm that is shown (not hidden, and the current page when
     * in a ViewPager).
     */
    static SupportFragment getTopFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /**
     * Back reaches the shown child first, then this fragment.
     */
    boolean dispatchBackPressed() {
        SupportFragment child = isAdded() ? getTopFragment(getChildFragmentManager()) : null;
        if (child != null && child.dispatchBackPressed()) {
            return true;
        }
        return onBackPressedSupport();
    }

    /**
     * Return true when the press was handled here; false lets the activity pop.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Key events the activity hands to its top fragment first; return true to consume.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
