package com.zenribex.nas.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

/**
 * An image view that zooms with a pinch, zooms in and back out with a double tap, pans a zoomed
 * picture, reports a confirmed single tap and turns the picture by multiples of 90 degrees.
 * Gestures stay off until the caller enables them (once the picture has loaded). While the picture
 * is neither zoomed nor turned, the scale type set by the caller (FIT_CENTER, FIT_XY, CENTER_CROP,
 * ...) is used as it is; zoom and rotation are applied on top of what that scale type shows.
 */
public class ZoomView extends AppCompatImageView {

    public interface SingleTapConfirmedListener {
        void onSingleTapConfirmed();
    }

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix mBaseMatrix = new Matrix();
    /** Zoom and pan on top of the base picture, in view coordinates. */
    private final Matrix mUserMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final float[] mValues = new float[9];

    private ScaleType mScaleType;
    private int mRotation;
    private boolean mZoomEnabled;
    private boolean mCanDoubleTap;
    private boolean mCanSingleTap;
    private boolean mCanScale;
    private SingleTapConfirmedListener mTapListener;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleType = super.getScaleType();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mCanSingleTap && mTapListener != null) {
                    mTapListener.onSingleTapConfirmed();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mZoomEnabled || !mCanDoubleTap) {
                    return false;
                }
                if (getUserZoom() > 1.01f) {
                    mUserMatrix.reset();
                } else {
                    mUserMatrix.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mZoomEnabled || getUserZoom() <= 1.01f) {
                    return false;
                }
                mUserMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!mZoomEnabled || !mCanScale) {
                    return false;
                }
                float zoom = getUserZoom();
                float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                mUserMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnSingleTapConfirmedListener(SingleTapConfirmedListener listener) {
        mTapListener = listener;
    }

    public void setIsZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setCanDoubleTap(boolean canDoubleTap) {
        mCanDoubleTap = canDoubleTap;
    }

    public void setCanSingleTap(boolean canSingleTap) {
        mCanSingleTap = canSingleTap;
    }

    public void setCanScale(boolean canScale) {
        mCanScale = canScale;
    }

    /**
     * Turns the picture by degrees (a multiple of 90; negative turns left) and shows it whole
     * again.
     */
    public void ManualRotation(int degrees) {
        mRotation = ((mRotation + degrees) % 360 + 360) % 360;
        mUserMatrix.reset();
        applyMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mUserMatrix == null) {
            // Called from ImageView's constructor, before this class's fields exist.
            super.setScaleType(scaleType);
            return;
        }
        if (scaleType != ScaleType.MATRIX) {
            mScaleType = scaleType;
        }
        if (isPlain()) {
            super.setScaleType(scaleType);
        } else {
            applyMatrix();
        }
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType != null ? mScaleType : super.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mUserMatrix == null) {
            return;
        }
        mUserMatrix.reset();
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            mScaleDetector.onTouchEvent(event);
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        // A zoomed picture keeps its drags, so the pager does not turn the page meanwhile.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(mZoomEnabled && (getUserZoom() > 1.01f || event.getPointerCount() > 1));
        }
        return handled || super.onTouchEvent(event);
    }

    private boolean isPlain() {
        return mRotation == 0 && mUserMatrix.isIdentity();
    }

    private float getUserZoom() {
        mUserMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Uses the caller's scale type while nothing is zoomed or turned; otherwise builds the same
     * fitting for the turned picture and puts the zoom and pan on top, keeping the picture on
     * screen.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (isPlain() || d == null) {
            if (super.getScaleType() != mScaleType) {
                super.setScaleType(mScaleType);
            }
            return;
        }
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (vw <= 0 || vh <= 0 || dw <= 0 || dh <= 0) {
            return;
        }
        boolean sideways = mRotation % 180 != 0;
        float rw = sideways ? dh : dw;
        float rh = sideways ? dw : dh;
        float sx, sy;
        switch (mScaleType) {
            case FIT_XY:
                sx = vw / rw;
                sy = vh / rh;
                break;
            case CENTER_CROP:
                sx = sy = Math.max(vw / rw, vh / rh);
                break;
            case CENTER:
                sx = sy = 1f;
                break;
            case CENTER_INSIDE:
                sx = sy = Math.min(1f, Math.min(vw / rw, vh / rh));
                break;
            default:
                sx = sy = Math.min(vw / rw, vh / rh);
        }
        mBaseMatrix.reset();
        mBaseMatrix.postTranslate(-dw / 2f, -dh / 2f);
        mBaseMatrix.postRotate(mRotation);
        mBaseMatrix.postScale(sx, sy);
        mBaseMatrix.postTranslate(vw / 2f, vh / 2f);

        keepOnScreen(vw, vh, dw, dh);
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mUserMatrix);
        if (super.getScaleType() != ScaleType.MATRIX) {
            super.setScaleType(ScaleType.MATRIX);
        }
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Centres the picture on an axis where it is smaller than the view, and otherwise leaves no
     * empty border at either edge.
     */
    private void keepOnScreen(int vw, int vh, int dw, int dh) {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mUserMatrix);
        mRect.set(0, 0, dw, dh);
        mDrawMatrix.mapRect(mRect);
        float dx = 0, dy = 0;
        if (mRect.width() <= vw) {
            dx = (vw - mRect.width()) / 2f - mRect.left;
        } else if (mRect.left > 0) {
            dx = -mRect.left;
        } else if (mRect.right < vw) {
            dx = vw - mRect.right;
        }
        if (mRect.height() <= vh) {
            dy = (vh - mRect.height()) / 2f - mRect.top;
        } else if (mRect.top > 0) {
            dy = -mRect.top;
        } else if (mRect.bottom < vh) {
            dy = vh - mRect.bottom;
        }
        mUserMatrix.postTranslate(dx, dy);
    }
}
