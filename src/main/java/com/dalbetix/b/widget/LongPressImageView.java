/*
 * An image view that, while held down, calls its listener every 100 ms until the touch ends,
 * turning a held press into repeated steps. onTouchEvent sets the released flag on down, up and
 * cancel, and posts the view itself as a Runnable on down. run checks the flag and re-posts
 * itself, so the loop stops at the first tick after release. Every event is still passed to the
 * superclass, so ordinary clicks keep working alongside the repeats.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.socks.library.KLog;

public class LongPressImageView extends AppCompatImageView implements Runnable {
    public LongPressImageView(Context context) {
        super(context);
    }

    public LongPressImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LongPressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LongPressListener getLongPressListener() {
        return listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Starts true so that a run with no press in progress does nothing.
     */
    private boolean released = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()== MotionEvent.ACTION_CANCEL){
            KLog.b("ACTION_CANCEL");
            released = true;
        }
        if (event.getAction()== MotionEvent.ACTION_MOVE){
            KLog.b("ACTION_MOVE");
        }
        if (event.getAction()== MotionEvent.ACTION_DOWN){
            KLog.b("ACTION_DOWN");
            released = false;
            // The first repeat fires 100 ms after the finger goes down; a tap shorter than that
            // sets released first, so run skips the listener and only the normal click fires.
            postDelayed(this, 100);
        }
        if (event.getAction()== MotionEvent.ACTION_UP){
            KLog.b("ACTION_UP");
            released = true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void run() {
        // while the button is still pressed, notify the listener and repeat
        if (!released && listener!=null) {
            listener.onLongPress(this);
            postDelayed(this, 100);
        }
    }

    private LongPressListener listener;
    public void setLongPressListener(LongPressListener  listener){
        this.listener = listener;
    }
    public interface LongPressListener{
        void onLongPress(View longPressImageView);
    }
}
