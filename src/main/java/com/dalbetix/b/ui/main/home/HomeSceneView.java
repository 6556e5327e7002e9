/*
 * A ConstraintLayout built from a Context alone, holding a click listener set through
 * setOnItemClickListener, a fixed column count of four and an item list.
 */
package com.dalbetix.b.ui.main.home;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeSceneView extends ConstraintLayout {

    public interface OnItemClickListener{
    }
    private final int columns = 4;
    private final List<Object> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public HomeSceneView(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
