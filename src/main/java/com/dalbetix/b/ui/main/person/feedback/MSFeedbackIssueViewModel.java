/*
 * Loads the feedback categories for the issue screen and submits the chosen ones. loadIssues turns
 * the server list into MSFeedbackIssueModel items, keeping only those with a localized name.
 * submitIssues sends the selected category ids, the source type, the stored sid and an optional
 * remark. The reply then passes through resolveSubmitResult, which records its sid and, for a
 * logged-in account with exactly one device, also submits that device. The final reply's sid is
 * stored in FeedbackSourceRepository, and success is signalled by posting true to loadingLiveData.
 */
package com.dalbetix.b.ui.main.person.feedback;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.OnLoadingOnlyReqRemoteListener;
import com.dalbetix.data.multiLang.MultiLangBean;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.feedback.FeedbackCateReqModel;
import com.dalbetix.model.protocol.feedback.FeedbackCateRespModel;
import com.dalbetix.model.protocol.feedback.FeedbackRespModel;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MSFeedbackIssueViewModel extends BaseViewModel<String> {
    private MutableLiveData<List<MSFeedbackIssueModel>> issuesLiveData;
    private MutableLiveData<Boolean> loadingLiveData;

    // With exactly one device on a logged-in account, the device step is submitted directly
    private static Observable resolveSubmitResult(FeedbackRespModel response) {
        AccountRepository accountRepository = AccountRepository.getInstance();
        boolean isLogin = accountRepository.isLoggedIn();
        // For a user who is not logged in, the device step is skipped entirely and the category
        // reply passes through unchanged.
        if (!isLogin) {
            return Observable.just(response);
        }

        MSDeviceCommonRepository deviceCommonRepository = MSDeviceCommonRepository.getInstance();
        List<OriginDevice> devices = deviceCommonRepository.getAllDevices();
        // Without a sid there is nothing to attach devices to, so the reply is returned as is.
        if (response == null || TextUtils.isEmpty(response.getSid())) {
            return Observable.just(response);
        }

        FeedbackSourceRepository sourceRepository = FeedbackSourceRepository.getInstance();
        sourceRepository.setContent(response.getSid());
        // Counts the unfiltered device list, whereas the issue screen counts after
        // MSHomePresenter.filterValidDevices.
        if (devices == null || devices.size() != 1) {
            return Observable.just(response);
        }

        List<String> uuidList = new ArrayList<>();
        uuidList.add(devices.get(0).getUuid());
        // Stores the one-element list from the repository, so the content screen sees the same
        // device that was submitted.
        sourceRepository.setDevices(devices);
        // This observable's reply replaces the category reply downstream, so onSuccess reads the
        // device step's sid.
        return Remote.getInstance().submitFeedbackDevices(response.getSid(), uuidList);
    }

    private void showLoading() {
        getProgressLiveData().postValue(true);
    }

    private void hideLoading() {
        getProgressLiveData().postValue(false);
    }

    public void submitIssues(String description, List<MSFeedbackIssueModel> modelList, int type) {
        FeedbackCateReqModel reqModel = new FeedbackCateReqModel();
        List<Integer> cateIds = new ArrayList<>();
        // Example: three items with the second and third selected give cateIds holding those two
        // ids, in list order.
        for (MSFeedbackIssueModel issueModel : modelList) {
            if (issueModel.isSelected()) {
                cateIds.add(issueModel.getId());
            }
        }

        reqModel.setSource(type);
        reqModel.setSid(FeedbackSourceRepository.getInstance().getContent());
        // An empty description is left out of the request rather than sent as an empty remark.
        if (!TextUtils.isEmpty(description)) {
            reqModel.setRemark(description);
        }
        reqModel.setCateIds(cateIds);

        // Because flatMap chains the device request inside this pipeline, one progress span and
        // one subscriber cover both requests.
        Remote.getInstance().submitFeedbackCategory(reqModel)
                .flatMap(response -> resolveSubmitResult(response))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showLoading())
                .doOnUnsubscribe(() -> hideLoading())
                .subscribe(new AwesomeSubscriber<FeedbackRespModel>() {
                    @Override
                    public void onFailure(int errcode, String msg) {
                        getMessageLiveData().postValue(msg);
                    }

                    @Override
                    public void onSuccess(FeedbackRespModel object) {
                        String sid = object.getSid();
                        // An empty sid in the final reply keeps the stored one.
                        if (!TextUtils.isEmpty(sid)) {
                            FeedbackSourceRepository.getInstance().setContent(sid);
                        }
                        // The issue activity treats any post here as success, but skips a value
                        // that was already held before it started observing.
                        getLoadingLiveData().postValue(true);
                    }
                });
    }

    /**
     * Created lazily on first access and then reused, so every observer and poster share one
     * instance; getLoadingLiveData follows the same pattern.
     */
    public MutableLiveData<List<MSFeedbackIssueModel>> getIssuesLiveData() {
        if (issuesLiveData == null) {
            issuesLiveData = new MutableLiveData<>();
        }
        return issuesLiveData;
    }

    public void loadIssues() {
        // The listener routes the request's own loading callbacks to the base progress LiveData,
        // which the activity turns into a dialog.
        Remote.getInstance().getFeedbackCategories(new OnLoadingOnlyReqRemoteListener() {
                    @Override
                    public void onLoadingShow() {
                        showProgress();
                    }

                    @Override
                    public void onLoadingHide() {
                        hideProgress();
                    }

                })
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<FeedbackCateRespModel>() {
                    @Override
                    public void onFailure(int errcode, String msg) {
                        getMessageLiveData().postValue(msg);
                    }

                    @Override
                    public void onSuccess(FeedbackCateRespModel object) {
                        // Example: three entries, where one lacks multiLang and one has an empty
                        // name, yield a single issue. Its id and effect are copied as sent.
                        List<MSFeedbackIssueModel> issues = new ArrayList<>();
                        if (object != null) {
                            List<FeedbackCateRespModel.ListDTO> list = object.getList();
                            if (list != null && list.size() > 0) {
                                for (FeedbackCateRespModel.ListDTO item : list) {
                                    Integer cateId = item.getId();
                                    MultiLangBean multiLang = item.getMultiLang();
                                    String value = null;
                                    if (multiLang != null) {
                                        value = multiLang.getNameByLanguage();
                                    }
                                    if (!TextUtils.isEmpty(value)) {
                                        MSFeedbackIssueModel issue = new MSFeedbackIssueModel();
                                        issue.setId(cateId);
                                        issue.setItem(value);
                                        issue.setEffect(item.getEffect());
                                        issues.add(issue);
                                    }
                                }
                            }
                        }
                        // Posted even when the list is empty or the reply is null, so the screen
                        // always gets a list.
                        getIssuesLiveData().postValue(issues);
                    }
                });
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        if (loadingLiveData == null) {
            loadingLiveData = new MutableLiveData<>();
        }
        return loadingLiveData;
    }
}
