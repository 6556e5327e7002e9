/*
 * Keeps a device's custom timers in step between the device, reached over TCP, and a local timer
 * store keyed by user id, device uuid and sub id. The save and remove paths send to the device
 * first and change the store only when the device call emits. queryTimers is the sync entry point:
 * it fetches the device's summary list and compares digest counts with the cached timers. It then
 * drops local entries the device no longer has and downloads full details for changed or new
 * timers through syncTimers, which writes them to the store. The sub id "none" stands for the
 * device itself and is sent to the device as an empty sub id.
 */
package com.dalbetix.data.device.customTimer;

import android.text.TextUtils;

import com.dalbetix.App;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.OnLoadingReqListener;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.database.dataRepository.MSDeviceTimerRepository;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.control.timer.BaseCustomTimer;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.model.protocol.control.timer.CustomTimerReqBean;
import com.dalbetix.tcp.Tcp;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class CustomTimerManager {

    private static CustomTimerManager instance;

    /**
     * Created on the first call and reused after.
     */
    public static CustomTimerManager getInstance() {
        if (instance == null) {
            instance = new CustomTimerManager();
        }
        return instance;
    }

    /**
     * Every read and write also passes the current user id from AccountRepository, so cached
     * timers are kept apart per account.
     */
    protected final MSDeviceTimerRepository timerRepository;

    public CustomTimerManager() {
        timerRepository = MSDeviceTimerRepository.getInstance(App.getInstance().getContext());
    }

    /**
     * The store is written only in doOnNext, after the device call emits. If that call errors, the
     * local copy is left unchanged.
     */
    public Observable<Void> saveTimersForSub(final String uuid, final String subId, final List<CustomTimer> timers, OnLoadingReqListener listener) {
        return Tcp.getInstance().setCustomTimers(uuid, timers, listener)
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        timerRepository.saveTimers(AccountRepository.getInstance().getUserId(), uuid, subId, timers);
                    }
                });
    }

    public Observable<Void> saveTimers(String uuid, List<CustomTimer> timers) {
        // "none" is the sub id used for the device itself throughout this class.
        return saveTimersForSub(uuid, "none", timers, null);
    }

    /**
     * Same order as saving: the device is told first, and the ids are pruned from the store once
     * it answers.
     */
    public Observable<Void> removeTimersForSub(final String uuid, final String subId, final List<CustomTimerReqBean> timers, OnLoadingReqListener listener) {
        return Tcp.getInstance().setTimers(uuid, timers, listener)
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        timerRepository.removeTimers(AccountRepository.getInstance().getUserId(), uuid, subId, timers);
                    }
                });
    }

    public Observable<Void> removeTimers(String uuid, List<CustomTimerReqBean> timers) {
        return removeTimersForSub(uuid, "none", timers, null);
    }

    public void clearTimers(String uuid) {
        clearTimersForSub(uuid, "none");
    }

    /**
     * Resets only the local store; nothing is sent to the device.
     */
    public void clearTimersForSub(String uuid, String subId) {
        timerRepository.resetTimers(AccountRepository.getInstance().getUserId(), uuid, subId);
    }

    /**
     * Reads the cached device-level timers from the store with no network call.
     */
    public Map<String, CustomTimer> getTimers(String uuid) {
        return timerRepository.getTimers(AccountRepository.getInstance().getUserId(), uuid, "none");
    }

    /**
     * Downloads full details for the requested ids and saves them under subId. A null list from
     * the device saves nothing but still emits one null, so callers can chain on it.
     */
    public Observable<Void> syncTimers(String uuid, String subId, List<CustomTimerReqBean> timerReqBeans, OnLoadingReqListener listener) {
        return Tcp.getInstance().getCustomTimers(uuid, timerReqBeans, listener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(new Func1<List<CustomTimer>, Void>() {
                    @Override
                    public Void call(List<CustomTimer> customTimers) {
                        if (customTimers != null) {
                            timerRepository.saveTimers(AccountRepository.getInstance().getUserId(), uuid, subId, customTimers);
                        }
                        return null;
                    }
                });
    }

    /**
     * Full sync for the device itself, with a null timer list passed to the device query.
     */
    public Observable<Void> fetchTimers(String uuid, OnLoadingReqListener listener) {
        return queryTimers(uuid, "none", null, listener);
    }

    public Observable<Void> queryTimers(final String uuid, final String subId, List<BaseCustomTimer> timerList, final OnLoadingReqListener listener) {
        return Tcp.getInstance().getBaseCustomTimers(uuid, timerList, listener)
                .flatMap(new Func1<List<CustomTimer>, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(List<CustomTimer> timers) {
                        // Cached timers keyed by id; a null result is treated as an empty cache.
                        Map<String, CustomTimer> old = timerRepository.getTimers(AccountRepository.getInstance().getUserId(), uuid, subId);

                        // The device is sent an empty sub id for the main device, while the store
                        // keeps "none".
                        String reqSubId = TextUtils.equals("none", subId) ? "" : subId;

                        if (old == null) {
                            old = new HashMap<>();
                        }
                        List<String> delete = new ArrayList<>();
                        List<String> update = new ArrayList<>();
                        Collection<CustomTimer> oldTimers = old.values();

                        // If the device returned null, nothing is deleted or updated and the query
                        // just emits one null.
                        if (timers != null) {
                            // find local timer that need be deleted
                            for (CustomTimer cache : oldTimers) {
                                CustomTimer remote = findMatchingTimer(timers, cache);
                                // A digest count of 0 or less counts as absent on the device.
                                // Example: the cache has id A with count 2 and the device has A
                                // with 3, so A is refreshed; if the device has A with 0, A is
                                // deleted locally.
                                if (remote == null || remote.getDigestCount().intValue() <= 0) {
                                    delete.add(cache.getId());
                                } else {
                                    // Also refreshed when the cached alias is empty, even if the
                                    // counts match.
                                    if (!remote.getDigestCount().equals(cache.getDigestCount())
                                            || StringUtils.isNullOrEmpty(cache.getAlias())) {
                                        update.add(cache.getId());
                                    }
                                }
                            }
                            // find remote timer that need be download
                            for (CustomTimer remote : timers) {
                                // Second pass: device timers not cached yet are queued for
                                // download, skipping those with count 0 or less.
                                CustomTimer cache = old.get(remote.getId());
                                if (cache == null) {
                                    if (remote.getDigestCount().intValue() > 0) {
                                        update.add(remote.getId());
                                    }
                                }
                            }
                        }

                        // Deleted timers are pruned from both the in-memory map and the database.
                        List<CustomTimerReqBean> deleteList = new ArrayList<>();
                        for (String id : delete) {
                            old.remove(id);
                            // The store's remove call takes request beans, so each id is wrapped
                            // in one.
                            CustomTimerReqBean deleteBean = new CustomTimerReqBean();
                            deleteBean.setId(id);
                            deleteList.add(deleteBean);
                        }
                        // The store is not touched when nothing was deleted.
                        if (!deleteList.isEmpty()) {
                            timerRepository.removeTimers(AccountRepository.getInstance().getUserId(), uuid, subId, deleteList);
                        }

                        Observable<Void> query;
                        if (update.size() > 0) {
                            // The device type picks the download strategy.
                            if (DeviceRepository.getInstance().getDevice(uuid) instanceof BGLDevice) {
                                // request BGL timers one at a time
                                Observable[] observable = new Observable[update.size()];
                                for (int i = 0; i < update.size(); i++) {
                                    List<CustomTimerReqBean> idList = new ArrayList<>();
                                    CustomTimerReqBean customTimerReqBean = new CustomTimerReqBean();
                                    customTimerReqBean.setId(update.get(i));
                                    idList.add(customTimerReqBean);
                                    observable[i] = syncTimers(uuid, subId, idList, null);
                                }
                                query = RxUtils.concatObservables(observable).compose(SchedulersCompat.jobExecutorTransformerOf()).map(new Func1<Object, Void>() {
                                    @Override
                                    public Void call(Object results) {
                                        return null;
                                    }
                                });
                            } else {
                                // Other devices get all ids in one request, each tagged with the
                                // device-side sub id. The caller's listener is passed to that
                                // request.
                                List<CustomTimerReqBean> idList = new ArrayList<>();
                                for (String id : update) {
                                    CustomTimerReqBean customTimerReqBean = new CustomTimerReqBean();
                                    customTimerReqBean.setId(id);
                                    customTimerReqBean.setSubId(reqSubId);
                                    idList.add(customTimerReqBean);
                                }
                                query = syncTimers(uuid, subId, idList, listener);
                            }
                        } else {
                            // Nothing to download: emit a single null so subscribers still get
                            // onNext.
                            query = Observable.just(null);
                        }
                        return query;
                    }
                });
    }

    /**
     * Linear search by id. Returns null when no device timer has the cached timer's id, and the
     * first match if ids repeat.
     */
    private CustomTimer findMatchingTimer(List<CustomTimer> timers, CustomTimer cache) {
        CustomTimer remote = null;
        for (CustomTimer timer : timers) {
            if (timer.getId().equals(cache.getId())) {
                remote = timer;
                break;
            }
        }

        return remote;
    }
}
