package tvsample.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * The TV focus border: a view, drawn with the background the caller sets, that sits over the view
 * holding the D-pad focus inside the attached root and follows it while the list scrolls or lays
 * out again. It is drawn in the window's overlay, so it takes no place in any layout; it hides in
 * touch mode and when the focus leaves the root.
 */
public class MetroViewBorderImpl extends View implements IMetroViewBorder,
        ViewTreeObserver.OnGlobalFocusChangeListener, ViewTreeObserver.OnPreDrawListener,
        ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnTouchModeChangeListener,
        View.OnAttachStateChangeListener {

    private View mRoot;
    private View mFocused;
    private ViewGroup mWindowRoot;
    private final Rect mLast = new Rect();
    private final int[] mLocation = new int[2];
    private final int[] mWindowLocation = new int[2];
    private final int mOutset;

    public MetroViewBorderImpl(Context context) {
        super(context);
        mOutset = (int) (4 * context.getResources().getDisplayMetrics().density);
        setVisibility(INVISIBLE);
    }

    /**
     * Follows the focus inside root from now on, including after root is attached to a window.
     */
    public void attachTo(View root) {
        mRoot = root;
        root.addOnAttachStateChangeListener(this);
        if (root.isAttachedToWindow()) {
            onViewAttachedToWindow(root);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        ViewTreeObserver observer = v.getViewTreeObserver();
        observer.addOnGlobalFocusChangeListener(this);
        observer.addOnPreDrawListener(this);
        observer.addOnGlobalLayoutListener(this);
        observer.addOnTouchModeChangeListener(this);
        onAttach(mRoot, mRoot.findFocus());
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        ViewTreeObserver observer = v.getViewTreeObserver();
        observer.removeOnGlobalFocusChangeListener(this);
        observer.removeOnPreDrawListener(this);
        observer.removeOnGlobalLayoutListener(this);
        observer.removeOnTouchModeChangeListener(this);
        OnDetach(mRoot, mFocused);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        onFocusChanged(mRoot, oldFocus, newFocus);
    }

    @Override
    public boolean onPreDraw() {
        onScrollChanged(mRoot, mFocused);
        return true;
    }

    @Override
    public void onGlobalLayout() {
        onLayout(mRoot, mFocused);
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        onTouchModeChanged(mRoot, mFocused, isInTouchMode);
    }

    @Override
    public void onAttach(View root, View view) {
        mWindowRoot = (ViewGroup) root.getRootView();
        mWindowRoot.getOverlay().add(this);
        mFocused = isInside(root, view) ? view : null;
        moveTo(mFocused);
    }

    @Override
    public void OnDetach(View root, View view) {
        if (mWindowRoot != null) {
            mWindowRoot.getOverlay().remove(this);
            mWindowRoot = null;
        }
        mFocused = null;
    }

    @Override
    public void onScrollChanged(View root, View view) {
        moveTo(view);
    }

    @Override
    public void onLayout(View root, View view) {
        moveTo(view);
    }

    @Override
    public void onTouchModeChanged(View root, View view, boolean isInTouchMode) {
        moveTo(isInTouchMode ? null : view);
    }

    @Override
    public void onFocusChanged(View root, View oldView, View newView) {
        mFocused = isInside(root, newView) ? newView : null;
        moveTo(mFocused);
    }

    private static boolean isInside(View root, View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == root) {
                return view != root;
            }
        }
        return false;
    }

    /**
     * Puts the border around view, a little larger than it; hides it for null.
     */
    private void moveTo(View view) {
        if (mWindowRoot == null || view == null || !view.isShown() || isInTouchMode()) {
            setVisibility(INVISIBLE);
            return;
        }
        view.getLocationInWindow(mLocation);
        mWindowRoot.getLocationInWindow(mWindowLocation);
        int left = mLocation[0] - mWindowLocation[0] - mOutset;
        int top = mLocation[1] - mWindowLocation[1] - mOutset;
        int right = left + view.getWidth() + 2 * mOutset;
        int bottom = top + view.getHeight() + 2 * mOutset;
        if (getVisibility() != VISIBLE || mLast.left != left || mLast.top != top || mLast.right != right || mLast.bottom != bottom) {
            mLast.set(left, top, right, bottom);
            layout(left, top, right, bottom);
            setVisibility(VISIBLE);
            invalidate();
        }
    }
}
