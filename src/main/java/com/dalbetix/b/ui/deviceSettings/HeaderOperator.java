/*
 * Adds header rows to a layout. addHeader2 skips a null item or container, and it logs and skips
 * an item whose display text is null. Otherwise it inflates the header layout under the item's tag
 * and sets the text.
 */
package com.dalbetix.b.ui.deviceSettings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbetix.b.R;
import com.socks.library.KLog;

import java.util.LinkedHashMap;

public class HeaderOperator extends BaseOperator {

    public HeaderOperator(LinkedHashMap<String, View> container) {
        super(container);
    }

    public void addHeader2(LinearLayout container, HeaderItem headerItem){
        if (headerItem == null) {
            return;
        }
        if (container == null) {
            return;
        }
        String strName = headerItem.getTitle2(),  strTag = headerItem.getTitle();
        if (strName == null) {
            KLog.d("addHeader()失败，header中name不允许为null");
            return;
        }
        View view = inflateView(
                container,
                R.layout.list_item_header,
                headerItem.getOptions(),
                headerItem.isEnabled(),
                strTag
        );
        // The header layout's root is expected to be the text view; if it is not, the row is still
        // added but without text.
        if (view instanceof TextView) {
            ((TextView)view).setText(headerItem.getTitle2());
        }
    }
}
