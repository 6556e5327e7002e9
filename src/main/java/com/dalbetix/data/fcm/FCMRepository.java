/*
 * Uploads this device's FCM token for a logged-in account, and skips the upload when the same
 * token was sent within the last seven days. reportFcmToken fetches the token, checkAndReport
 * filters it through needsReport, and reportToken uploads it and then stores a ReportedToken in
 * memory and as JSON in shared preferences. The singleton shares state across these calls: the
 * cached token, a pending token left by a failed upload, and an in-progress flag.
 */
package com.dalbetix.data.fcm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.fcm.MessageManager;
import com.dalbetix.http.Remote;
import com.mivira.framework.base.rx.JobExecutor;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.base.rx.SimpleSubscriber;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.io.Serializable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class FCMRepository {

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private static final long TOKEN_REPORT_VALID_MS = 7L * 24 * 60 * 60 * 1000;
    private static final String KEY_FCM_TOKEN = "fcmToken";

    /**
     * A token plus the wall-clock time of its last successful upload, converted to and from JSON
     * by fastjson.
     */
    public static class ReportedToken implements Serializable {
        private String token;
        private long reportTimestamp;

        public long getReportTimestamp() {
            return reportTimestamp;
        }

        public String getToken() {
            return token;
        }

        public void setReportTimestamp(long reportTimestamp) {
            this.reportTimestamp = reportTimestamp;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    private static class Holder {
        private static final FCMRepository INSTANCE = new FCMRepository();
    }

    /**
     * Null until loadToken reads preferences or persistToken stores a value; clearToken sets it
     * back to null.
     */
    private ReportedToken cachedToken = null;
    /**
     * Holds the token whose last upload failed; the next successful upload clears it.
     */
    private String pendingToken;
    /**
     * Set while an upload subscription is active, so that uploadToken returns an empty stream
     * instead of sending a second request.
     */
    private boolean inProgress = false;

    private FCMRepository() {
    }

    public static FCMRepository getInstance() {
        return Holder.INSTANCE;
    }

    public void reportFcmToken() {
        if (!AccountRepository.getInstance().isLoggedIn()) {
            return;
        }
        fetchFcmToken()
            .flatMap(this::checkAndReport)
            .subscribe(new SimpleSubscriber<>());
    }

    public String getToken2() {
        ReportedToken t = loadToken();
        return t != null ? t.getToken() : null;
    }

    /**
     * Example: the same token reported 8 days ago gives 691,200,000 ms elapsed, which is above
     * 604,800,000, so it is uploaded again. If it was reported yesterday, it is filtered out and
     * the stream completes empty.
     */
    public Observable<Void> checkAndReport(final String token) {
        if (!AccountRepository.getInstance().isLoggedIn()) {
            return Observable.empty();
        }
        return Observable.just(token)
                .filter(t -> needsReport(t))
                .flatMap(t -> reportToken(t));
    }

    /**
     * After this, loadToken finds nothing, so needsReport treats the next token as changed and
     * reports it.
     */
    public void clearToken() {
        cachedToken = null;
        SharedPreferencesUtils.getInstance().putString(KEY_FCM_TOKEN, null);
    }

    /**
     * Re-sends the failed token through uploadToken alone, so success clears pendingToken but
     * writes no new ReportedToken.
     */
    public void retryPendingUpload() {
        if (!AccountRepository.getInstance().isLoggedIn()) {
            return;
        }
        String token = pendingToken;
        if (token != null) {
            uploadToken(token).subscribe(new SimpleSubscriber<Void>());
        }
    }

    private Observable<String> fetchFcmToken() {
        return MessageManager.Instance
                .getToken()
                .subscribeOn(Schedulers.from(JobExecutor.INSTANCE));
    }

    /**
     * While the cache is null, every call rereads preferences. Unparseable JSON is swallowed and
     * yields null, which needsReport treats as a changed token.
     */
    private ReportedToken loadToken() {
        if (cachedToken == null) {
            String jsonStr = SharedPreferencesUtils.getInstance().getString(KEY_FCM_TOKEN, null);
            if (jsonStr != null) {
                ReportedToken tmp = null;
                try {
                    tmp = JSON.parseObject(jsonStr, ReportedToken.class);
                } catch (JSONException ignored) {
                }
                if (tmp != null) {
                    cachedToken = tmp;
                }
            }
        }
        return cachedToken;
    }

    private Boolean needsReport(String token) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        ReportedToken cached = loadToken();
        boolean tokenChanged = cached == null || !token.equals(cached.getToken());
        boolean expired = cached != null &&
                System.currentTimeMillis() - cached.getReportTimestamp() > TOKEN_REPORT_VALID_MS;
        return tokenChanged || expired;
    }

    /**
     * The token is persisted only after the upload emits a value. An empty stream (upload already
     * in progress) or an error leaves the stored token untouched.
     */
    private Observable reportToken(final String token) {
        return uploadToken(token).doOnNext(unused -> {
            ReportedToken reported = new ReportedToken();
            reported.setToken(token);
            reported.setReportTimestamp(System.currentTimeMillis());
            persistToken(reported);
        });
    }

    private Observable<Void> uploadToken(final String token) {
        // The flag is checked when the Observable is built, not when it is subscribed.
        if (inProgress) {
            return Observable.empty();
        }
        // Success clears pendingToken, and failure records this token for retryPendingUpload.
        // Subscribing raises inProgress and calls unsubscribeAccount; unsubscribing lowers the
        // flag again.
        return Remote.getInstance().bindFcmToken(token, AccountRepository.getInstance().getDeviceInfo())
                .doOnNext(unused -> {
                    pendingToken = null;
                })
                .doOnError(throwable -> {
                    pendingToken = token;
                })
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .doOnSubscribe(() -> {
                    inProgress = true;
                })
                .doOnSubscribe(() -> unsubscribeAccount())
                .doOnUnsubscribe(() -> {
                    inProgress = false;
                });
    }

    private void persistToken(ReportedToken reportedToken) {
        cachedToken = reportedToken;
        SharedPreferencesUtils.getInstance().putString(KEY_FCM_TOKEN, JSON.toJSONString(cachedToken));
    }

    private void unsubscribeAccount() {
        final String old = AccountRepository.getInstance().getUserId();
        MessageManager.Instance.unsubscribeUser(old);
    }
}
