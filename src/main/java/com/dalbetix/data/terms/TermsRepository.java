/*
 * Keeps the "pp" and "tou" terms documents and the account's terms-accepted flag, each cached in
 * memory over MSNormalDataRepository storage. fetchTerms downloads the list, keeps only those two
 * types, sets the flag, and merges the result into storage in the background. getTerms serves the
 * in-memory list, or loads it from storage once. agreeTerms posts the agreement and on success
 * clears the cached and stored list, while reportTerms moves matching agreed entries back to
 * pending. Background storage work runs on the io scheduler, delivers to the main thread, and
 * ignores failures.
 */
package com.dalbetix.data.terms;

import com.dalbetix.App;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.database.dataRepository.MSNormalDataRepository;
import com.dalbetix.http.Remote;
import com.mivira.framework.base.rx.JobExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TermsRepository {

    /**
     * Only documents of these two types survive parseTermsResponse and are considered by the find
     * methods.
     */
    private static final String TYPE_PRIVACY = "pp";
    private static final String TYPE_TOU = "tou";
    private static final int STATUS_PENDING = 1;
    private static final int STATUS_AGREED = 2;

    private final MSNormalDataRepository dataRepository;
    /**
     * True from the subscription of an agreeTerms request until it unsubscribes.
     */
    private boolean refreshing = false;
    /**
     * Null means not loaded, and getTerms then reads storage; merge and report updates replace it
     * with the saved list.
     */
    private List<Terms> termsCache;
    private Boolean termsFlagCache;

    public static TermsRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * termsCache is captured when getTerms is called, not when the result is subscribed.
     */
    public Observable<List<Terms>> getTerms() {
        return Observable.just(termsCache)
                .flatMap(this::loadTerms);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Reads storage only on the first call; later calls and setTermsFlag use the memory copy.
     */
    public boolean getCachedFlag() {
        if (termsFlagCache == null) {
            termsFlagCache = dataRepository.isTermsAccepted();
        }
        return termsFlagCache;
    }

    /**
     * Returns a two-slot array, with the pp document at index 0 and tou at index 1, either null
     * when absent; null input and null entries are allowed. Scanning stops once both slots are
     * filled, so a later agreed document of one type replaces an earlier one only until the other
     * type is found.
     */
    public Terms[] findAgreedTerms(List<Terms> terms) {
        Terms firstPp = null;
        Terms firstTou = null;
        if (terms != null) {
            for (Terms ts : terms) {
                if (ts == null) {
                    continue;
                }
                String tsType = ts.getType();
                int tsStatus = ts.getStatus();
                if (tsType != null && (tsType.equals(TYPE_PRIVACY) || tsType.equals(TYPE_TOU)) &&
                        tsStatus == STATUS_AGREED) {
                    if (tsType.equals(TYPE_PRIVACY)) {
                        firstPp = ts;
                    } else {
                        firstTou = ts;
                    }
                    if (firstPp != null && firstTou != null) {
                        break;
                    }
                }
            }
        }
        return new Terms[]{firstPp, firstTou};
    }

    /**
     * Gives the same two-slot result as findAgreedTerms, but matches status pending with
     * reportSucc false; the list itself must not be null.
     */
    public Terms[] findPendingTerms(List<Terms> terms) {
        Terms firstPp = null;
        Terms firstTou = null;
        for (Terms ts : terms) {
            if (ts == null) {
                continue;
            }
            String tsType = ts.getType();
            int tsStatus = ts.getStatus();
            boolean reportSucc = ts.isReportSucc();

            if (tsType != null && (tsType.equals(TYPE_PRIVACY) || tsType.equals(TYPE_TOU)) &&
                    tsStatus == STATUS_PENDING && !reportSucc) {
                if (tsType.equals(TYPE_PRIVACY)) {
                    firstPp = ts;
                } else {
                    firstTou = ts;
                }
                if (firstPp != null && firstTou != null) {
                    break;
                }
            }
        }
        return new Terms[]{firstPp, firstTou};
    }

    /**
     * Emits the parsed list, which may be null; the storage merge started during parsing runs
     * separately and is not awaited.
     */
    public Observable<List<Terms>> fetchTerms() {
        return Remote.getInstance()
                .getTermsList()
                .subscribeOn(Schedulers.from(JobExecutor.INSTANCE))
                .map(this::parseTermsResponse);
    }

    /**
     * Clears the flag, the memory list and the stored list; setTermsFlag writes only if the flag
     * was not already false.
     */
    public void reset() {
        setTermsFlag(false);
        termsCache = null;
        dataRepository.saveTermsList(null);
    }

    /**
     * Fire-and-forget: reads the stored list, applies markReported on the io scheduler, and drops
     * any failure.
     */
    public void reportTerms(final List<Terms> reportedTermsList) {
        if (reportedTermsList == null || reportedTermsList.isEmpty()) {
            return;
        }
        dataRepository
                .observeTermsList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(dbTerms -> markReported(reportedTermsList, dbTerms))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String message) {
                    }

                    @Override
                    public void onSuccess(Void result) {
                    }
                });
    }

    /**
     * Empty, null or all-null input emits a single null without a network call. Otherwise each
     * document contributes its type and version to one TermsAgreeRequest.
     */
    public Observable<Void> agreeTerms(final List<Terms> terms) {
        if (terms == null || terms.isEmpty()) {
            return Observable.just(null);
        }
        List<TermsAgreeRequest.TermsAgreeItem> items = null;
        for (Terms t : terms) {
            if (t == null) {
                continue;
            }
            final TermsAgreeRequest.TermsAgreeItem item = new TermsAgreeRequest.TermsAgreeItem();
            item.setType(t.getType());
            item.setVersion(t.getVersion());
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(item);
        }
        if (items == null) {
            return Observable.just(null);
        }
        final TermsAgreeRequest request = new TermsAgreeRequest();
        request.setAgree(items);

        // refreshing covers the request's lifetime, and each successful response triggers
        // resetTerms, which wipes the cached and stored list.
        return Remote.getInstance()
                .agreeTerms(request)
                .doOnSubscribe(this::markRefreshing)
                .doOnUnsubscribe(this::unmarkRefreshing)
                .doOnNext(unused -> onTermsAgreed(terms, unused));
    }

    /**
     * Storage is written only on a real change or when nothing was cached yet; for example,
     * calling with true twice writes once.
     */
    public void setTermsFlag(boolean accepted) {
        if (termsFlagCache == null || termsFlagCache != accepted) {
            termsFlagCache = accepted;
            dataRepository.setTermsAccepted(accepted);
        }
    }

    private static final class Holder {
        private static final TermsRepository INSTANCE = new TermsRepository();
    }

    private TermsRepository() {
        dataRepository = new MSNormalDataRepository(App.getInstance().getContext());
    }

    private void syncTerms(final List<Terms> newTerms) {
        if (newTerms == null) {
            return;
        }
        dataRepository
                .observeTermsList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(dbTerms -> mergeTerms(newTerms, dbTerms))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String message) {
                    }

                    @Override
                    public void onSuccess(Void result) {
                    }
                });
    }

    /**
     * Ignores empty input, then drops the memory list and clears storage on the io scheduler; the
     * agreed list is not used beyond that check.
     */
    private void resetTerms(List<Terms> agreedTerms) {
        if (agreedTerms == null || agreedTerms.isEmpty()) {
            return;
        }
        dataRepository
                .observeTermsList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(this::clearCacheAfterSave)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String message) {
                    }

                    @Override
                    public void onSuccess(Void result) {
                    }
                });
    }

    /**
     * Each stored document whose type and version match a reported one and whose status is agreed
     * is switched to pending; the list is saved and cached only if something changed. Example:
     * reported tou v5 against stored tou v5 status 2 gives status 1, and stored tou v4 is left
     * alone.
     */
    private Void markReported(List<Terms> reportedTerms, List<Terms> dbTerms) {
        if (dbTerms == null) {
            dbTerms = new ArrayList<>();
        }
        boolean updated = false;

        for (Terms reported : reportedTerms) {
            if (reported == null) {
                continue;
            }
            String reportedType = reported.getType();
            int reportedVersion = reported.getVersion();

            for (Terms dbTerm : dbTerms) {
                if (dbTerm == null) {
                    continue;
                }
                String dbType = dbTerm.getType();
                int dbVersion = dbTerm.getVersion();
                int dbStatus = dbTerm.getStatus();

                if (dbType == null || !dbType.equals(reportedType) || dbVersion != reportedVersion || dbStatus != STATUS_AGREED) {
                    continue;
                }
                dbTerm.setStatus(STATUS_PENDING);
                updated = true;
            }
        }
        if (updated) {
            dataRepository.saveTermsList(dbTerms);
            termsCache = dbTerms;
        }
        return null;
    }

    /**
     * Pairs each new document with the first stored one of the same type, then applies the pairs.
     * A matched stored entry takes the new version, start time and content, and takes the new
     * status with reportSucc reset only when the versions differ; an unmatched new document is
     * appended. Example: stored pp v3 status 2 with new pp v4 status 1 becomes pp v4 status 1,
     * unreported.
     */
    private Void mergeTerms(List<Terms> newTerms, List<Terms> dbTerms) {
        if (dbTerms == null) {
            dbTerms = new ArrayList<>();
        }
        // The map is keyed by Terms instances, and Terms overrides neither equals nor hashCode, so
        // each new document gets its own entry. Appended documents follow map iteration order, not
        // input order.
        Map<Terms, Terms> newDataSet = null;

        for (Terms newTerm : newTerms) {
            if (newTerm == null) {
                continue;
            }
            String newType = newTerm.getType();
            boolean found = false;
            Terms matchedDbTerm = null;

            for (Terms dbTerm : dbTerms) {
                if (dbTerm == null) {
                    continue;
                }
                String dbType = dbTerm.getType();
                if (dbType != null && dbType.equals(newType)) {
                    found = true;
                    matchedDbTerm = dbTerm;
                    break;
                }
            }
            if (newDataSet == null) {
                newDataSet = new HashMap<>();
            }
            if (found) {
                newDataSet.put(newTerm, matchedDbTerm);
            } else {
                newDataSet.put(newTerm, null);
            }
        }
        if (newDataSet != null) {
            Set<Map.Entry<Terms, Terms>> entrySet = newDataSet.entrySet();
            for (Map.Entry<Terms, Terms> entry : entrySet) {
                Terms newTerm = entry.getKey();
                Terms matchedDbTerm = entry.getValue();

                if (matchedDbTerm != null) {
                    if (newTerm.getVersion() != matchedDbTerm.getVersion()) {
                        matchedDbTerm.setStatus(newTerm.getStatus());
                        matchedDbTerm.setReportSucc(false);
                    }
                    matchedDbTerm.setVersion(newTerm.getVersion());
                    matchedDbTerm.setStartTime(newTerm.getStartTime());
                    matchedDbTerm.setContent(newTerm.getContent());
                } else {
                    dbTerms.add(newTerm);
                }
            }
            dataRepository.saveTermsList(dbTerms);
            termsCache = dbTerms;
        }
        return null;
    }

    /**
     * The stored list passed in is ignored; it is mapped only to run clearCache on the io
     * scheduler.
     */
    private Void clearCacheAfterSave(List<Terms> agreedTerms) {
        clearCache();
        return null;
    }

    private void clearCache() {
        termsCache = null;
        dataRepository.saveTermsList(null);
    }

    /**
     * The accepted flag is set to true before any null check, so even a null response sets it.
     * Other types and null entries are dropped, and an empty result is returned as null.
     */
    private List parseTermsResponse(TermsListResponse response) {
        setTermsFlag(true);
        if (response == null) {
            return null;
        }
        List<TermsListResponse.TermsResponse> rawList = response.getNotice();
        if (rawList == null) {
            return null;
        }
        List<Terms> parsed = null;
        for (TermsListResponse.TermsResponse raw : rawList) {
            if (raw == null) {
                continue;
            }
            String type = raw.getType();
            if (type == null || (!type.equals(TYPE_PRIVACY) && !type.equals(TYPE_TOU))) {
                continue;
            }
            final Terms item = new Terms();
            item.setType(type);
            item.setVersion(raw.getVersion());
            item.setStartTime(raw.getStartTime());
            item.setStatus(raw.getStatus());
            item.setContent(raw.getContent());
            item.setReportSucc(false);

            if (parsed == null) {
                parsed = new ArrayList<>();
            }
            parsed.add(item);
        }
        // The merge runs on its own subscription, so the caller receives the raw parsed list, not
        // the merged one.
        if (parsed != null && !parsed.isEmpty()) {
            syncTerms(parsed);
        }
        return parsed;
    }

    /**
     * With no memory copy, this reads storage and caches it; otherwise it emits the memory copy
     * directly.
     */
    private Observable loadTerms(final List<Terms> cached) {
        if (cached == null) {
            return dataRepository.observeTermsList().map(this::cacheTerms);
        }
        return Observable.just(cached);
    }

    /**
     * A null stored list becomes an empty list, so later getTerms calls skip storage until the
     * cache is cleared.
     */
    private List cacheTerms(final List<Terms> terms) {
        if (terms == null) {
            termsCache = new ArrayList<>();
        } else {
            termsCache = terms;
        }
        return termsCache;
    }

    private void markRefreshing() {
        refreshing = true;
    }

    private void unmarkRefreshing() {
        refreshing = false;
    }

    private void onTermsAgreed(List<Terms> terms, Void unused) {
        resetTerms(terms);
    }
}
