/*
 * Sends two later feedback steps, a network diagnosis and the problem report, each tagged with the
 * sid held by FeedbackSourceRepository. Both methods return Observables with the
 * SchedulersCompat.jobExecutorTransformerOf transformer applied. Subscribing and handling the
 * result are left to the caller.
 */
package com.dalbetix.b.ui.main.person.feedback;

import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.feedback.FeedbackProblemReqModel;
import com.dalbetix.model.protocol.feedback.FeedbackRespModel;
import com.dalbetix.model.protocol.feedback.NetworkDiagnosisModel;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.List;

import rx.Observable;

public class MSFeedbackContentViewModel extends BaseViewModel<String> {
    public Observable<Void> diagnoseNetwork(NetworkDiagnosisModel diagnosisModel) {
        String fsid = FeedbackSourceRepository.getInstance().getContent();
        // Mutates the caller's model so that its sid matches the one currently stored.
        diagnosisModel.setSid(fsid);
        return Remote.getInstance().submitNetworkDiagnosis(diagnosisModel)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    public Observable<FeedbackRespModel> submitProblem(String email, String description,
                                                       List<String> imgUrls, String routerModel) {
        FeedbackProblemReqModel model = new FeedbackProblemReqModel();
        // Marks this request as the problem step. imgUrls and routerModel are passed through as
        // given, including null.
        model.setStep("problem");
        String fsid = FeedbackSourceRepository.getInstance().getContent();
        model.setSid(fsid);
        model.setContent(description);
        model.setEmail(email);
        model.setRouterModel(routerModel);
        model.setImgUrls(imgUrls);

        return Remote.getInstance().submitFeedbackProblem(model)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
    }
}
