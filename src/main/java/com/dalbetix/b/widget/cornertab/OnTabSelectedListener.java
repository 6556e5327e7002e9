/*
 * Callbacks a tab row fires with the index that changed state.
 */
package com.dalbetix.b.widget.cornertab;

public interface OnTabSelectedListener {

    void onTabSelected(int index);

    void onTabUnselected(int index);
}
