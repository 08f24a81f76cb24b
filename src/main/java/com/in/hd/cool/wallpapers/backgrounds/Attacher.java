/*
 * Two detectors share each touch. The scale detector sees every event, but the gesture detector
 * only gets events that arrive while no pinch is in progress, so a pinch is not also read as a
 * drag. Pinch steps and drags are post-multiplied onto one matrix, so they build up over the
 * view's life, while setScale replaces whatever the matrix held. Each change invalidates the view,
 * so its onDraw repaints through the new matrix.
 */
package com.in.hd.cool.wallpapers.backgrounds;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/*
 * Zoom and drag for a PhotoDraweeView: the platform's gesture detectors turn pinches into onScale
 * and one-finger moves into onDrag, and both change the matrix that the view draws through.
 */
public class Attacher implements OnScaleDragGestureListener
{
    private final PhotoDraweeView mDraweeView;
    /**
     * getDrawMatrix hands out this live object, so PhotoDraweeView's onDraw always draws with the
     * latest zoom and offset.
     */
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public Attacher(PhotoDraweeView aDraweeView)
    {
        mDraweeView = aDraweeView;
        mScaleDetector = new ScaleGestureDetector(aDraweeView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                Attacher.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector)
            {
                Attacher.this.onScaleEnd();
            }
        });
        mGestureDetector = new GestureDetector(aDraweeView.getContext(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                // The detector reports distance as previous position minus current position, so
                // the signs are flipped: a finger moving 20 px right gives distanceX of -20 and a
                // drag of +20.
                onDrag(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                Attacher.this.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
                return true;
            }
        });
    }

    public Matrix getDrawMatrix()
    {
        return mMatrix;
    }

    /**
     * Zooms the picture to aScale around the point (focusX, focusY) of the view. The change is
     * applied at once, whether or not animate asks for an animation.
     */
    public void setScale(float aScale, float focusX, float focusY, boolean animate)
    {
        // A matrix set to scale s about (focusX, focusY) holds only that scale and the offset that
        // keeps the focus point still, so earlier drags and pinches are dropped.
        mMatrix.setScale(aScale, aScale, focusX, focusY);
        mDraweeView.invalidate();
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress())
        {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy)
    {
        mMatrix.postTranslate(dx, dy);
        mDraweeView.invalidate();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY)
    {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY)
    {
        mMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        mDraweeView.invalidate();
    }

    @Override
    public void onScaleEnd()
    {
    }
}
