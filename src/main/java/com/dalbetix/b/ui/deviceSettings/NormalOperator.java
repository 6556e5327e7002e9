/*
 * Builds standard settings rows from NormalItem data and later finds their widgets by tag.
 * addItem2 picks one of five row layouts from which optional fields are set, inflates it into the
 * container under the item's tag through BaseOperator, and fills the name, subtitle, switch,
 * detail and divider views. findSwitch and findSubtitleView look the row up by that same tag with
 * getView and return the child widget, or null when the row or widget is missing or of another
 * type.
 */
package com.dalbetix.b.ui.deviceSettings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;
import com.dalbetix.widget.LoadingSwitch;
import com.socks.library.KLog;

import java.util.LinkedHashMap;

public class NormalOperator extends BaseOperator {

    public NormalOperator(LinkedHashMap<String, View> container) {
        super(container);
    }

    public void addItem2(LinearLayout container, NormalItem itemInfo) {
        if (itemInfo == null) {
            return;
        }
        if (container == null) {
            return;
        }
        // The tag comes from getTitle, which the NormalItem factories set to the name, so a row is
        // later found by its display text.
        String  strTag = itemInfo.getTitle(),
                strName = itemInfo.getTitle3(),
                strSub = itemInfo.getSubtitle(),
                strDetail = itemInfo.getDetail();
        Boolean checked = itemInfo.getChecked();
        boolean showDivider = itemInfo.isShowDivider();
        // A null item, null container or null name adds nothing; only the null name case is
        // logged.
        if (strName == null) {
            KLog.d("addItem()失败，item中name不允许为null");
            return;
        }

        View rootView = null;
        // Branch order decides the layout: switch with detail first, then switch with subtitle,
        // then switch alone, then subtitle alone, then the simple row. Example:
        // createWithSwitch("Lock", true, false) has checked non-null and null subtitle and detail,
        // so it reaches the third branch and gets list_item_with_switch with its divider hidden.
        if (checked != null && strDetail != null) {
            rootView = inflateView(
                    container,
                    R.layout.list_item_loading_more_vt,
                    itemInfo.getOptions(),
                    itemInfo.isEnabled(),
                    strTag
            );
            TextView lblName = rootView.findViewById(R.id.lbl_normal_item_name);
            lblName.setText(strName);
            lblName = rootView.findViewById(R.id.lbl_normal_item_subtitle);
            lblName.setText(strSub);
            LoadingSwitch swTmp = rootView.findViewById(R.id.sw_item_switch);
            // Unboxing is safe here because the branch condition requires checked to be non-null.
            swTmp.setChecked(checked);
            TextView tvDetail = rootView.findViewById(R.id.tv_fix_temp_value);
            tvDetail.setText(strDetail);
            // GONE rather than INVISIBLE, so a hidden divider takes no space in the row.
            rootView.findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        } else if (strSub != null && checked != null) {
            rootView = inflateView(
                    container,
                    R.layout.list_item_switch_with_subtitle,
                    itemInfo.getOptions(),
                    itemInfo.isEnabled(),
                    strTag
            );
            TextView lblName = rootView.findViewById(R.id.lbl_normal_item_name);
            lblName.setText(strName);
            lblName = rootView.findViewById(R.id.lbl_normal_item_subtitle);
            lblName.setText(strSub);
            LoadingSwitch sw = rootView.findViewById(R.id.sw_item_switch);
            sw.setChecked(checked);
            rootView.findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        } else if(checked != null){
            rootView = inflateView(
                    container,
                    R.layout.list_item_with_switch,
                    itemInfo.getOptions(),
                    itemInfo.isEnabled(),
                    strTag
            );
            TextView lblName = rootView.findViewById(R.id.lbl_normal_item_name);
            lblName.setText(strName);
            LoadingSwitch sw = rootView.findViewById(R.id.sw_item_switch);
            sw.setChecked(checked);
            rootView.findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        } else if(strSub != null){
            rootView = inflateView(
                    container,
                    R.layout.list_item_normal_with_subtitle,
                    itemInfo.getOptions(),
                    itemInfo.isEnabled(),
                    strTag
            );
            TextView lblName = rootView.findViewById(R.id.lbl_normal_item_name);
            lblName.setText(strName);
            lblName = rootView.findViewById(R.id.lbl_normal_item_subtitle);
            lblName.setText(strSub);
            rootView.findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        } else {
            rootView = inflateView(
                    container,
                    R.layout.list_item_simple,
                    itemInfo.getOptions(),
                    itemInfo.isEnabled(),
                    strTag
            );
            TextView lblName = rootView.findViewById(R.id.lbl_normal_item_name);
            lblName.setText(strName);
            rootView.findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns null when no row is stored under the tag or the row has no LoadingSwitch with the
     * switch id, for example a row built with the simple layout.
     */
    @Nullable
    public LoadingSwitch findSwitch(String strTag) {
        View rowView = getView(strTag);
        if (rowView == null)  {
            return null;
        }
        View view = rowView.findViewById(R.id.sw_item_switch);
        if (view instanceof LoadingSwitch) {
            return (LoadingSwitch) view;
        } else {
            return null;
        }
    }

    /**
     * Returns null when no row is stored under the tag or the row has no TextView with the
     * subtitle id.
     */
    @Nullable
    public TextView findSubtitleView(String strTag) {
        View rowView = getView(strTag);
        if (rowView == null)  {
            return null;
        }
        View view = rowView.findViewById(R.id.lbl_normal_item_subtitle);
        if (view instanceof TextView) {
            return (TextView) view;
        } else {
            return null;
        }
    }
}
