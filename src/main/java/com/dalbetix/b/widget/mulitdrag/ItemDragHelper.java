/*
 * startDrag draws the pressed item into a bitmap ImageView placed over it in dragLayout, hides the
 * real item, and records the source list, index and data. The host must then pass every touch to
 * onTouch, which moves the copy, may move the data into another BaseItemAdapter, and on up or
 * cancel calls finishDrag. finishDrag removes the copy, shows the item again, refreshes the lists
 * and reports to the listener. A non-null floatView is the only mark that a drag is running, and
 * listener.currentRecyclerView tracks the list that holds the item now.
 */
package com.dalbetix.b.widget.mulitdrag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.model.protocol.bgl.ItemData;

/**
 * Drags an item of one list across the drag layout. A copy of the item view follows the finger;
 * over another list of the layout, an item that may change list moves to the end of that list.
 * The item's own view stays hidden until the finger is lifted.
 */
public class ItemDragHelper {
    private final ViewGroup dragLayout;
    private OnItemDragListener listener;
    /**
     * Non-null exactly from a successful startDrag until finishDrag; onTouch uses it as the
     * drag-running flag.
     */
    private ImageView floatView;
    /**
     * The list the drag started in; finishDrag refreshes it and reports it with fromIndex.
     */
    private RecyclerView previous;
    private int fromIndex;
    private Object dragData;
    private View hiddenView;
    /**
     * Offset from the finger to the copy's top-left corner, so the copy keeps the grip point under
     * the finger; NaN until the first touch of a drag.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    public ItemDragHelper(ViewGroup dragLayout) {
        this.dragLayout = dragLayout;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        this.listener = listener;
    }

    public void startDrag(BaseViewHolder holder) {
        View itemView = holder.itemView;
        // Does nothing unless the item sits directly in a RecyclerView and is laid out, since
        // Bitmap.createBitmap throws for a zero width or height.
        if (!(itemView.getParent() instanceof RecyclerView) || itemView.getWidth() <= 0 || itemView.getHeight() <= 0) {
            return;
        }
        previous = (RecyclerView) itemView.getParent();
        fromIndex = holder.getAdapterPosition();
        dragData = holder.itemData;
        if (listener != null) {
            // dragItem is null when the dragged data is not ItemData; canChangeRecycler is then
            // never asked.
            listener.dragItem = dragData instanceof ItemData ? (ItemData) dragData : null;
            listener.currentRecyclerView = previous;
        }

        Bitmap bitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
        itemView.draw(new Canvas(bitmap));
        floatView = new ImageView(dragLayout.getContext());
        floatView.setImageBitmap(bitmap);
        int[] itemLocation = new int[2];
        int[] layoutLocation = new int[2];
        itemView.getLocationOnScreen(itemLocation);
        dragLayout.getLocationOnScreen(layoutLocation);
        dragLayout.addView(floatView, new ViewGroup.LayoutParams(itemView.getWidth(), itemView.getHeight()));
        // Converts screen coordinates to dragLayout's: an item at screen (100, 500) inside a
        // layout at (0, 200) puts the copy at (100, 300).
        floatView.setX(itemLocation[0] - layoutLocation[0]);
        floatView.setY(itemLocation[1] - layoutLocation[1]);
        // NaN tells onTouch to measure the finger offset from the first event it gets.
        touchOffsetX = Float.NaN;

        // For ItemData, finishDrag restores only the data's visibility, so the adapter refresh
        // there is what shows the view again; other data gets its view back directly.
        if (dragData instanceof ItemData) {
            ((ItemData) dragData).setVisibility(View.INVISIBLE);
        }
        itemView.setVisibility(View.INVISIBLE);
        hiddenView = itemView;
    }

    /**
     * Takes every touch of the screen; returns true while a drag runs.
     */
    public boolean onTouch(MotionEvent ev) {
        // With no drag running it returns false, leaving the touch to normal handling.
        if (floatView == null) {
            return false;
        }
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();
        // Measured once per drag: a finger at (150, 420) over a copy at (100, 300) gives offset
        // (50, 120), so a later move to (200, 450) puts the copy at (150, 330).
        if (Float.isNaN(touchOffsetX)) {
            touchOffsetX = rawX - floatView.getX();
            touchOffsetY = rawY - floatView.getY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                floatView.setX(rawX - touchOffsetX);
                floatView.setY(rawY - touchOffsetY);
                // The list change happens before onDragMoving, so the listener already sees the
                // item in its new list.
                moveToListUnder(rawX, rawY);
                if (listener != null) {
                    listener.onDragMoving(rawX, rawY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishDrag(rawX, rawY);
                break;
            default:
                break;
        }
        // Every event is consumed while a drag runs, including those that change nothing.
        return true;
    }

    private void moveToListUnder(float rawX, float rawY) {
        // The item stays in its own list unless the listener exists, the data is ItemData and
        // canChangeRecycler allows it.
        if (listener == null || !(dragData instanceof ItemData) || !listener.canChangeRecycler((ItemData) dragData)) {
            return;
        }
        RecyclerView current = listener.currentRecyclerView;
        RecyclerView target = findListAt(dragLayout, (int) rawX, (int) rawY);
        // Nothing happens over empty space or over the list that already holds the item; both
        // adapters must be BaseItemAdapter.
        if (target == null || target == current || !(target.getAdapter() instanceof BaseItemAdapter)
                || !(current.getAdapter() instanceof BaseItemAdapter)) {
            return;
        }
        BaseItemAdapter from = (BaseItemAdapter) current.getAdapter();
        // Looks the data up with indexOf in the current adapter's list, then appends it at the end
        // of the target list.
        from.removeItem(from.getDataList().indexOf(dragData));
        ((BaseItemAdapter) target.getAdapter()).addItem(dragData);
        // Later moves compare against the new list, and finishDrag refreshes it.
        listener.currentRecyclerView = target;
    }

    /**
     * Searches depth-first in child order and skips the floating copy, which always lies under the
     * finger. The first visible child whose screen bounds hold the point wins. Bounds include both
     * edges, so a point on an edge two children share goes to the earlier one.
     */
    private RecyclerView findListAt(ViewGroup group, int x, int y) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child == floatView || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            boolean inside = x >= location[0] && x <= location[0] + child.getWidth()
                    && y >= location[1] && y <= location[1] + child.getHeight();
            if (!inside) {
                continue;
            }
            // A RecyclerView is returned as soon as it is hit; its own children are not searched.
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findListAt((ViewGroup) child, x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void finishDrag(float rawX, float rawY) {
        dragLayout.removeView(floatView);
        // Clearing floatView ends the drag, so onTouch returns false from then on.
        floatView = null;
        if (dragData instanceof ItemData) {
            ((ItemData) dragData).setVisibility(View.VISIBLE);
        } else if (hiddenView != null) {
            hiddenView.setVisibility(View.VISIBLE);
        }
        hiddenView = null;
        // With a listener this is the list the item ended in; without one only the starting list
        // is known.
        RecyclerView current = listener != null ? listener.currentRecyclerView : previous;
        if (current != null && current.getAdapter() != null) {
            current.getAdapter().notifyDataSetChanged();
        }
        // When the item changed lists, the starting list is refreshed too; when it did not, the
        // one list is refreshed only once.
        if (previous != null && previous != current && previous.getAdapter() != null) {
            previous.getAdapter().notifyDataSetChanged();
        }
        if (listener != null) {
            // Reports where the drag began; the landing list is in listener.currentRecyclerView.
            listener.onDragFinish(previous, fromIndex, rawX, rawY);
        }
        dragData = null;
    }
}
