/*
 * View model typed on the home device item list, holding separate live data for banner items and
 * for a list of untyped device rows.
 */
package com.dalbetix.b.ui.main.home;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.framework.base.viewmodel.BaseViewModel;

import java.util.List;

public class HomeViewModel extends BaseViewModel<List<HomeDeviceItem>> {

    private MutableLiveData<List<HomeBannerItem>> bannerLiveData = new MutableLiveData<>();

    private MutableLiveData<List<Object>> deviceLiveData = new MutableLiveData<>();
}
