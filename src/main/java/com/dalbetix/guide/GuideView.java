/*
 * Shows a set of tips over other content and steps the user through them one click at a time.
 * setTipInfos makes every tip pending and posts a rebuild, which adds one description view per
 * pending tip, tagged by row and column. The pending list is the shared state: the rebuild, hit
 * testing in findTipAt and click handling all read it. A press and release on the same pending tip
 * counts as a click. Unless the intercept consumes it, a click moves the tip to the completed
 * list, recomputes pending from tipInfos, posts another rebuild and calls the completion listener
 * once nothing is pending.
 */
package com.dalbetix.guide;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalbetix.ViewUtils;

import java.util.Arrays;
import java.util.List;

@SuppressLint("ViewConstructor")
public class GuideView extends FrameLayout {

    private Background background;
    /**
     * Every tip in its original order; pending is recomputed from this after each click.
     */
    private MyTipInfo[] tipInfos;
    /**
     * Tips not yet clicked; only these get views and only these are hit-tested.
     */
    private List<MyTipInfo> pendingInfos;
    private List<MyTipInfo> completedInfos;
    /**
     * When set and it returns true, a click is consumed before any progress is recorded.
     */
    private OnTipInfoClickIntercept onTipInfoClickIntercept;
    private OnGuideCompleteListener onGuideCompleteListener;
    private Bitmap bitmap;
    /**
     * The tip under the finger at ACTION_DOWN; cleared when the finger leaves it or lifts.
     */
    private MyTipInfo pressedInfo;

    protected GuideView() {
        super(null);
    }

    public Background getMyBackground() {
        return this.background;
    }

    public void setMyBackground(Background background) {

    }

    /**
     * Runs only through postRefresh, so it executes on the UI thread after the current event has
     * finished.
     */
    private void refreshViews() {
        // Old description views are dropped first, so completed tips lose theirs.
        removeAllViews();
        getMyBackground();
        boolean maskExist = false;
        // Stops at the first highlight area that asks for a mask.
        for (int i = 0; i < pendingInfos.size(); i++) {
            final HighLightArea area = pendingInfos.get(i).getHighLightArea();
            if (area.isMaskRequired()) {
                maskExist = true;
                break;
            }
        }
        if (maskExist) {
            throw null;
        }
        for (int i = 0; i < pendingInfos.size(); i++) {
            final MyTipInfo info = pendingInfos.get(i);
            final HighLightArea area = info.getHighLightArea();
            // Only areas that need a mask draw into the shared bitmap, at the tip's bounds.
            if (area.isMaskRequired()) {
                area.drawMask(bitmap, info.getBounds());
            }
            final DescriptionArea da = info.getDescriptionArea();
            final View view = da.createView(info);
            // findTipAt looks the view up again by this tag; for example, row 1 and column 3 give
            // view13.
            view.setTag(String.format("view%s%s", info.getRow(), info.getColumn()));
            addView(view);
        }
        if (!maskExist) {
            throw null;
        }
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    public OnGuideCompleteListener getOnGuideCompleteListener() {
        return onGuideCompleteListener;
    }

    /**
     * Returning true on ACTION_DOWN is what makes the later move and up events of that gesture
     * reach this view; a down outside every pending tip returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                MyTipInfo info = findTipAt(x, y);
                if (info != null) {
                    pressedInfo = info;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                MyTipInfo info = findTipAt(x, y);
                // Sliding off the pressed tip, or onto another one, cancels the press; staying on
                // it keeps consuming the gesture.
                if (info == null || pressedInfo != info) {
                    pressedInfo = null;
                } else return true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                MyTipInfo info = findTipAt(x, y);
                if (info != null) {
                    // A null pressedInfo, as after a move cancelled the press, still lets the
                    // release click the tip under it.
                    if (pressedInfo == null || pressedInfo == info) {
                        onTipClicked(info);
                        pressedInfo = null;
                        return true;
                    }
                }
                // Any other release clears the press so the next gesture starts fresh.
                pressedInfo = null;
                break;
            }
        }
        return false;
    }

    /**
     * The intercept returning true skips all of this: no progress, no refresh and no completion
     * call.
     */
    private void onTipClicked(MyTipInfo info) {
        if (onTipInfoClickIntercept != null && onTipInfoClickIntercept.onTipInfoClick(this, info)) {
            return;
        }
        // The guard keeps a tip from being recorded twice; the refresh below runs either way.
        if (!completedInfos.contains(info)) {
            completedInfos.add(info);
            // Rebuilding from tipInfos keeps the original order; for tips A, B and C, clicking B
            // leaves A and C pending.
            pendingInfos.clear();
            for (MyTipInfo ti : tipInfos) {
                if (!completedInfos.contains(ti)) {
                    pendingInfos.add(ti);
                }
            }
        }
        postRefresh();
        invalidate();
        // This fires after the refresh has been posted but before it runs, because the click is
        // handled inside the current UI event.
        if (pendingInfos.isEmpty() && onGuideCompleteListener != null) {
            onGuideCompleteListener.onGuideComplete(this);
        }
    }

    /**
     * Returns the first pending tip, in list order, whose highlight area or tagged description
     * view contains the point; tips without a highlight area are skipped entirely.
     */
    private MyTipInfo findTipAt(float x, float y) {
        for (MyTipInfo info : pendingInfos) {
            final HighLightArea area = info.getHighLightArea();
            if (area != null) {
                if (area.containsPoint(x, y, info.getBounds()))
                    return info;
                String key = String.format("view%s%s", info.getRow(), info.getColumn());
                View v = findViewWithTag(key);
                Rect screenRect = ViewUtils.getDescendantRect(this, v);
                // The touch point is truncated to ints first; for example, 10.9 becomes 10.
                if (screenRect.contains((int)x, (int)y))
                    return info;
            }
        }
        return null;
    }

    /**
     * Restarts the guide by clearing completed and making every tip pending. The array is kept as
     * given, so later changes to it affect how pending is recomputed.
     */
    public void setTipInfos(MyTipInfo[] tipInfos) {
        this.tipInfos = tipInfos;
        pendingInfos.clear();
        completedInfos.clear();
        pendingInfos.addAll(Arrays.asList(this.tipInfos));
        postRefresh();
    }

    public void setOnTipInfoClickIntercept(OnTipInfoClickIntercept onTipInfoClickIntercept) {
        this.onTipInfoClickIntercept = onTipInfoClickIntercept;
    }

    public void setOnGuideCompleteListener(OnGuideCompleteListener onGuideCompleteListener) {
        this.onGuideCompleteListener = onGuideCompleteListener;
    }

    /**
     * Each call queues its own rebuild rather than merging with one that is already queued.
     */
    private void postRefresh() {
        post(() -> {
            refreshViews();
        });
    }

    /**
     * Return true to consume a tip click so the guide does not advance.
     */
    public interface OnTipInfoClickIntercept {
        boolean onTipInfoClick(GuideView mgv, MyTipInfo info);
    }

    /**
     * Called from onTipClicked each time a click leaves no tip pending.
     */
    public interface OnGuideCompleteListener {
        void onGuideComplete(GuideView mgv);
    }

    /**
     * One tip: its row and column, which also form its view tag, the bounds given to its highlight
     * area, and the two areas that hit-test and draw it.
     */
    public static class MyTipInfo {
        private int row;
        private int column;
        private Rect bounds;
        private HighLightArea highLightArea;
        private DescriptionArea descriptionArea;

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public Rect getBounds() {
            return bounds;
        }

        public DescriptionArea getDescriptionArea() {
            return descriptionArea;
        }

        public HighLightArea getHighLightArea() {
            return highLightArea;
        }
    }
}
