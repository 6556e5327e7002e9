/*
 * Builds a DialogFragment's view through the subclass's createContentView, which onCreateView
 * calls with only the inflater; the container and the saved state are not passed on.
 */
package com.dalbetix.b.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog whose content view comes from createContentView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract View createContentView(@NonNull LayoutInflater inflater);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater);
    }
}
