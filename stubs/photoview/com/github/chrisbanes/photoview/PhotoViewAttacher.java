/*
 * Keeps a fit-to-view base matrix and a user zoom-and-pan matrix, clamps the pan after each
 * gesture step, and shows the product of the two on the ImageView.
 */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView 2.x (not served by the registry): adds zoom and pan to an ImageView. The
 * image is fitted and centred in the view (matrix scale type); pinch zooms between 1x and 3x,
 * double tap steps 1x, 1.75x, 3x and back, a drag pans a zoomed image and the image is kept
 * covering the view. While the image sits at an edge, the parent (e.g. a ViewPager) may take the
 * drag. A single tap calls the click listener with the ImageView.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    private static final int EDGE_NONE = -1;
    private static final int EDGE_START = 0;
    private static final int EDGE_END = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private int mHorizontalEdge = EDGE_BOTH;
    private View.OnClickListener mOnClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        if (imageView instanceof PhotoView) {
            ((PhotoView) imageView).setAttacher(this);
        }

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        float scale = getScale();
                        float target = Math.max(MIN_SCALE, Math.min(scale * factor, MAX_SCALE));
                        float applied = target / scale;
                        mSuppMatrix.postScale(applied, applied, detector.getFocusX(), detector.getFocusY());
                        checkAndDisplayMatrix();
                        return true;
                    }
                });

        // This stub does not handle flings, so the image stops when the finger lifts; PhotoView
        // keeps it gliding after a fling.
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // The finger moved by -distanceX; at the edge it moves towards, the parent may scroll.
                float dx = -distanceX;
                ViewParent parent = mImageView.getParent();
                if (parent != null) {
                    boolean atEdge = mHorizontalEdge == EDGE_BOTH
                            || (mHorizontalEdge == EDGE_START && dx >= 1f)
                            || (mHorizontalEdge == EDGE_END && dx <= -1f);
                    parent.requestDisallowInterceptTouchEvent(!atEdge);
                }
                return true;
            }

            // Here the zoom jumps straight to the target scale, where PhotoView animates it over a
            // short time.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                float applied = target / scale;
                mSuppMatrix.postScale(applied, applied, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(mImageView);
                }
                return true;
            }
        });

        update();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /** Refits the current image to the view and resets the zoom; call after the image changes. */
    public void update() {
        updateBaseMatrix(mImageView.getDrawable());
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updateBaseMatrix(mImageView.getDrawable());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    private int getImageViewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    private void updateBaseMatrix(Drawable drawable) {
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        if (drawable != null) {
            float viewWidth = getImageViewWidth();
            float viewHeight = getImageViewHeight();
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
                mBaseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                        new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
            }
        }
        mHorizontalEdge = EDGE_BOTH;
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /** Centres the image where it is smaller than the view, else keeps it covering the view. */
    private void checkMatrixBounds() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return;
        }
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        float width = mDisplayRect.width();
        float height = mDisplayRect.height();
        int viewWidth = getImageViewWidth();
        int viewHeight = getImageViewHeight();

        float deltaY;
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - mDisplayRect.top;
        } else if (mDisplayRect.top > 0) {
            deltaY = -mDisplayRect.top;
        } else if (mDisplayRect.bottom < viewHeight) {
            deltaY = viewHeight - mDisplayRect.bottom;
        } else {
            deltaY = 0;
        }

        float deltaX;
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - mDisplayRect.left;
            mHorizontalEdge = EDGE_BOTH;
        } else if (mDisplayRect.left >= 0) {
            deltaX = -mDisplayRect.left;
            mHorizontalEdge = EDGE_START;
        } else if (mDisplayRect.right <= viewWidth) {
            deltaX = viewWidth - mDisplayRect.right;
            mHorizontalEdge = EDGE_END;
        } else {
            deltaX = 0;
            mHorizontalEdge = EDGE_NONE;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }
}
