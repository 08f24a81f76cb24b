package com.in.hd.cool.wallpapers.backgrounds;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/*
 * A SimpleDraweeView whose picture can be zoomed and moved: the Attacher keeps the matrix, which
 * onDraw applies, and receives the touch events.
 */
public class PhotoDraweeView extends SimpleDraweeView
{
    private Attacher mAttacher;

    public PhotoDraweeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mAttacher = new Attacher(this);
    }

    public Attacher getAttacher()
    {
        return mAttacher;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int saveCount = canvas.save();
        canvas.concat(mAttacher.getDrawMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return mAttacher.onTouchEvent(event);
    }
}
