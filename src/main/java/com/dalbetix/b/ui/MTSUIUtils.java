/*
 * Builds and shows a two-item selector dialog for temperature units and pre-selects the item that
 * matches the current unit. Any pick other than the current item is treated as a toggle. The flag
 * reported to OnSelectedTempUnitListener is fixed before the dialog opens, as the opposite of the
 * current unit. Tapping the already selected item reports nothing, and a null listener is skipped.
 */
package com.dalbetix.b.ui;

import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.dialog.SelectorDialogFragment;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.mivira.framework.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class MTSUIUtils {

    /**
     * isCelsius is true when the newly picked unit is Celsius, as derived from the current unit.
     */
    public interface OnSelectedTempUnitListener {
        void onSelected(boolean isCelsius);
    }


    public static void showTempUnitDialog(final FragmentManager fm, TempUnit curTempUnit, OnSelectedTempUnitListener listener) {
        Resources resources = BaseApplication.getContext().getResources();
        // Index 0 covers both a null unit and a Celsius unit; only a non-Celsius unit selects
        // index 1.
        int curTempUnitId = 0;
        if (curTempUnit != null && !curTempUnit.isCelsius()) {
            curTempUnitId = 1;
        }
        ArrayList<SelectorDialogFragment.PublicSelectItem> dataList = new ArrayList<>();
        SelectorDialogFragment.PublicSelectItem publicSelectItem1 = new SelectorDialogFragment.PublicSelectItem();
        publicSelectItem1.title = resources.getString(R.string.mts960_102);
        publicSelectItem1.select = (curTempUnitId == 0);
        dataList.add(publicSelectItem1);

        SelectorDialogFragment.PublicSelectItem publicSelectItem2 = new SelectorDialogFragment.PublicSelectItem();
        publicSelectItem2.title = BaseApplication.getContext().getResources().getString(R.string.mts960_103);
        publicSelectItem2.select = (curTempUnitId == 1);
        dataList.add(publicSelectItem2);

        SelectorDialogFragment dialogFragment = SelectorDialogFragment.newInstance(resources.getString(R.string.select_temp_units), "", dataList);
        // The lambda below can only capture effectively final locals, and curTempUnitId is
        // reassigned above, so a final copy is needed.
        final int currentId = curTempUnitId;
        // switching away from Fahrenheit means Celsius was chosen
        final boolean isCelsius = (currentId != 0);
        dialogFragment.setOnSelectedListener(
(item, position) -> {
            // Example: with a Fahrenheit current unit, currentId is 1. Tapping position 0 reports
            // true, while tapping position 1 does nothing. With a null unit, tapping position 1
            // reports false.
            if (position != currentId) {
                if (listener != null) {
                    listener.onSelected(isCelsius);
                }
            }
        });
        dialogFragment.show(fm, "SelectorDialogFragment");
    }
}
