/*
 * Fetches the remote firmware update config, drops incomplete entries and shares the latest list
 * through a BehaviorSubject. Every public method builds on fetchConfigs: observeUpdates and
 * refreshUpdates fetch on each subscription and feed the subject, while loadUpdatesOnce starts at
 * most one successful fetch and returns the subject itself.
 */
package com.dalbetix.data.update;

import android.text.TextUtils;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.http.Remote;
import com.dalbetix.model.remote.FirmwareUpdateConfig;
import com.dalbetix.model.remote.RUpdateConfig;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class UpdateRepository {

    /**
     * Set when loadUpdatesOnce starts a fetch; only onFetchFailed clears it, so after a success
     * that method starts no more fetches.
     */
    private boolean loading;
    private static UpdateRepository instance;
    /**
     * Replays the most recent list to each new subscriber and holds nothing until the first result
     * is pushed.
     */
    private final BehaviorSubject<List<RUpdateConfig>> updates = BehaviorSubject.create();

    public static UpdateRepository getInstance() {
        if (instance == null) {
            instance = new UpdateRepository();
        }
        return instance;
    }

    /**
     * Runs through doOnError before the subscriber's onFailure, which lets loadUpdatesOnce try
     * again.
     */
    private void onFetchFailed(Throwable e) {
        loading = false;
    }

    /**
     * Returns null when the config or its firmware section is null, and that null is emitted as
     * the list. Entries missing type, subType, url, version or md5 are removed from the config's
     * own lists in place. Common entries come before sub entries: three common entries with one
     * lacking md5, plus two valid sub entries, give four items.
     */
    private static List extractFirmwares(FirmwareUpdateConfig configs) {
        if (configs == null || configs.getFirmwares() == null) {
            return null;
        }

        List firmwares = new ArrayList();

        if (configs.getFirmwares().getCommonFirmwares() != null && !configs.getFirmwares().getCommonFirmwares().isEmpty()) {
            Iterator<RUpdateConfig> commonIterator = configs.getFirmwares().getCommonFirmwares().iterator();
            while (commonIterator.hasNext()) {
                RUpdateConfig config = commonIterator.next();
                if (TextUtils.isEmpty(config.type)) {
                    commonIterator.remove();
                } else if (TextUtils.isEmpty(config.subType)) {
                    commonIterator.remove();
                } else if (TextUtils.isEmpty(config.url)) {
                    commonIterator.remove();
                } else if (TextUtils.isEmpty(config.version)) {
                    commonIterator.remove();
                } else if (TextUtils.isEmpty(config.md5)) {
                    commonIterator.remove();
                }
            }
            firmwares.addAll(configs.getFirmwares().getCommonFirmwares());
        }

        if (configs.getFirmwares().getSubFirmwares() != null && !configs.getFirmwares().getSubFirmwares().isEmpty()) {
            Iterator<RUpdateConfig> subIterator = configs.getFirmwares().getSubFirmwares().iterator();
            while (subIterator.hasNext()) {
                RUpdateConfig config = subIterator.next();
                if (TextUtils.isEmpty(config.type)) {
                    subIterator.remove();
                } else if (TextUtils.isEmpty(config.subType)) {
                    subIterator.remove();
                } else if (TextUtils.isEmpty(config.url)) {
                    subIterator.remove();
                } else if (TextUtils.isEmpty(config.version)) {
                    subIterator.remove();
                } else if (TextUtils.isEmpty(config.md5)) {
                    subIterator.remove();
                }
            }
            firmwares.addAll(configs.getFirmwares().getSubFirmwares());
        }
        return firmwares;
    }

    /**
     * The lock covers only building the chain, because nothing is requested until subscription,
     * and the request then runs on the job executor scheduler.
     */
    private synchronized Observable<List<RUpdateConfig>> fetchConfigs() {
        return Remote.getInstance().getFirmwareUpdateConfig()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .map(UpdateRepository::extractFirmwares);
    }

    /**
     * Emits a fresh fetch, which also updates the subject, followed by the subject's later values
     * after skipping its replay of the fetched list, so the fresh result is not preceded by a
     * stale replay nor emitted twice.
     */
    public synchronized Observable<List<RUpdateConfig>> observeUpdates() {
        return fetchConfigs().doOnNext(updates::onNext).concatWith(updates.skip(1));
    }

    /**
     * Each subscription fetches anew and pushes the result into the subject; the stream ends when
     * the fetch ends instead of going on to follow the subject.
     */
    public synchronized Observable<List<RUpdateConfig>> refreshUpdates() {
        return fetchConfigs().doOnNext(updates::onNext);
    }

    // Starts a single fetch; only a failed fetch allows another attempt.
    public synchronized Observable<List<RUpdateConfig>> loadUpdatesOnce() {
        if (!loading) {
            loading = true;
            // This subscription is not returned, so its result reaches callers only through the
            // subject.
            fetchConfigs()
                    .doOnError(this::onFetchFailed)
                    .subscribe(new AwesomeSubscriber<List<RUpdateConfig>>() {
                        @Override
                        public void onFailure(int code, String errMsg) {
                            KLog.b(errMsg);
                        }

                        @Override
                        public void onSuccess(List<RUpdateConfig> configs) {
                            updates.onNext(configs);
                            KLog.a();
                        }
                    });
        }

        // Returned whether or not a fetch was started, so a caller who arrives after a success
        // gets the cached list replayed.
        return updates;
    }

}
