/*
 * Collects a feedback report (title, content, email and up to three compressed pictures) and
 * submits it through the view model, optionally running a network diagnosis and posting its report
 * first. A submit click can start two independent asynchronous flows. The picture flow uploads
 * files through AwsRepository, reusing URLs cached from earlier partial uploads, then submits. The
 * diagnosis flow either runs DiagnosisUtil behind a progress dialog or reposts an existing report.
 * Each flow records its outcome in feedbackStatus or diagnosisStatus plus an error message, and
 * calls finishIfComplete when its stream unsubscribes. finishIfComplete then shows the confirm
 * dialog, exits, shows an error dialog or keeps loading shown, while setLoading2 manages one
 * shared loading dialog.
 */
package com.dalbetix.b.ui.main.person.feedback;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.EmojiExcludeUtil;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.main.device.DragItemTouchHelperCallback;
import com.dalbetix.b.ui.main.forum.ForumPostPicAdapter;
import com.dalbetix.b.ui.main.person.feedback.diagnosis.DiagnosisUtil;
import com.dalbetix.b.ui.main.person.feedback.diagnosis.MSNetDiagnosisTipsActivity;
import com.dalbetix.b.utils.AwsRepository;
import com.dalbetix.b.utils.GetPictureUtil;
import com.dalbetix.data.aws.AwsDownloadUrlWrapper;
import com.dalbetix.data.aws.AwsFileWrapper;
import com.dalbetix.data.aws.ForumImage;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.model.protocol.feedback.FeedbackRespModel;
import com.dalbetix.throwable.AppThrowable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.hitomi.tilibrary.loader.GlideImageLoader;
import com.hitomi.tilibrary.style.progress.ProgressBarIndicator;
import com.hitomi.tilibrary.transfer.TransferConfig;
import com.hitomi.tilibrary.transfer.Transferee;
import com.mivira.framework.base.rx.JobExecutor;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.ExternalLinkUtils;
import com.mivira.framework.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MSFeedBackContentActivity extends MSFeedbackBaseActivity {
    /**
     * 联网诊断按钮
     */
    private CheckBox diagnosisCheckBox;
    /**
     * 错误/无问题
     */
    private final int STATUS_NONE = 0;
    /**
     * SUCCESS and FAILED are set only by subscriber callbacks. NONE is restored each time a flow
     * starts, so NONE means not finished or not started.
     */
    private final int STATUS_SUCCESS = 1;
    private final int STATUS_FAILED = 2;
    /**
     * 故障类型
     */
    private TextView issueText;
    /**
     * 照片列表
     */
    private RecyclerView picRecycler;
    /**
     * 添加照片按钮
     */
    private ImageView addPicButton;
    /**
     * 清除按钮
     */
    private ImageView clearButton;
    /**
     * 无照片，则展示
     */
    private TextView picPlaceholder;
    /**
     * Holds the local file paths of the chosen pictures in display order; that order becomes the
     * order of the submitted URLs.
     */
    private ForumPostPicAdapter picAdapter;
    /**
     * 保存上次选择的图片url
     */
    private HashMap<String, String> uploadedUrlsByPath;
    /**
     * 保存上次选择图片后的url
     */
    private HashMap<Integer, String> pendingUrlsByIndex;
    /**
     * 选择图片的页面状态
     */
    private Map<Integer, ActivityResultLauncher<PickVisualMediaRequest>> picPickerLaunchers;
    /**
     * ViewMOdel
     */
    private MSFeedbackContentViewModel viewModel;
    /**
     * 保存当前上传的图片url
     */
    private final List<String> selectedPicUrls = new ArrayList<>();
    /**
     * 联网诊断util
     */
    private DiagnosisUtil diagnosisUtil;
    /**
     * ====联网诊断===
     * 反馈上传成功或失败状态
     */
    private int feedbackStatus = STATUS_NONE;
    /**
     * 错误提示
     */
    private String feedbackErrorMsg;
    /**
     * 诊断成功或失败状态
     */
    private int diagnosisStatus = STATUS_NONE;
    /**
     * 错误提示
     */
    private String diagnosisErrorMsg;
    /**
     * 主要问题
     */
    private EditText contentEdit;
    /**
     * 标题内容
     */
    private EditText titleEdit;
    /**
     * 绑定成功的账号
     */
    private LinearLayout accountLayout;
    /**
     * 绑定成功的账号
     */
    private EditText emailEdit;
    /**
     * 保存按钮
     */
    private Button submitButton;
    /**
     * 如何反馈有效问题？
     */
    private Button helpButton;
    private LinearLayout focusHolder;
    /**
     * Prevents setLoading2 from opening the default progress dialog twice while a flow is still
     * running.
     */
    private boolean isLoadingShown = false;
    private AlertDialog confirmDialog;
    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    private AlertDialog errorDialog;

    private boolean isStatusSuccess(int status) {
        return status == STATUS_SUCCESS;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // initViews must run before init and the setup methods, because they all dereference the
        // views it looks up.
        super.initViews2(savedInstanceState);
        setContentView(R.layout.activity_feedback_content);
        initViews();
        init();
        setupPicRecycler();
        loadIssueText();//这里更新故障类型
        setupPicPicker();
    }

    @Override
    protected void onContentReady() {
        // onPicItemClick uses transferee, which is assigned here.
        transferee = Transferee.getDefault(this);
    }

    private void setupPicRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        picRecycler.setLayoutManager(manager);
        picRecycler.setHasFixedSize(true);
        picAdapter = new ForumPostPicAdapter(R.layout.comment_item_list_pic_drag);
        picRecycler.setAdapter(picAdapter);
        //将adapter与RecyclerView绑定
        picAdapter.bindToRecyclerView(picRecycler);
        // Dragging reorders the adapter data, which changes the order in which pictures are
        // uploaded and submitted.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new DragItemTouchHelperCallback(picAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(picRecycler);
        //可以设置拖动的方向
        itemDragAndSwipeCallback.setDragMoveFlags(ItemTouchHelper.UP
                | ItemTouchHelper.DOWN
                | ItemTouchHelper.RIGHT
                | ItemTouchHelper.LEFT);
        //开启拖拽，这行代码是实现拖拽
        picAdapter.enableDragItem(itemTouchHelper);
        picAdapter.setOnItemClickListener(this::onPicItemClick);
        picAdapter.setOnItemChildClickListener(this::onPicChildClick);
    }

    private void setupPicPicker() {
        // The limit of 3 matches the picture cap enforced by openPicPicker and
        // updatePicVisibility.
        picPickerLaunchers = GetPictureUtil.getInstance().createMultiPickerLaunchers(this,3,callBack -> onPicsPicked(callBack));
    }

    private void initViews() {
        viewModel = new ViewModelProvider(this).get(MSFeedbackContentViewModel.class);
        issueText = findViewById(R.id.tv_issue_type);
        contentEdit = findViewById(R.id.et_issue);
        titleEdit = findViewById(R.id.et_issue_title);
        emailEdit = findViewById(R.id.et_email);
        submitButton = findViewById(R.id.btn_submit);
        helpButton = findViewById(R.id.btn_help);
        picRecycler = findViewById(R.id.recycler_pic);
        addPicButton = findViewById(R.id.iv_pic_add);
        picPlaceholder = findViewById(R.id.tv_pic_placeholder);
        clearButton = findViewById(R.id.iv_clear);
        diagnosisCheckBox = findViewById(R.id.cb_net_diagnosis);
        focusHolder = findViewById(R.id.ll_clear_focus);
        accountLayout = findViewById(R.id.ll_account);
    }

    private void showLoading() {
        setLoading2(true);
    }

    private void hideLoading() {
        setLoading2(false);
        finishIfComplete();
    }

    private void onFocusHolderClick(View v) {
        focusHolder.requestFocus();
        hideKeyboard();
    }

    private void onSubmitClick(View v) {
        // The button is enabled only when updateSubmitEnabled accepts the title and content.
        if (!submitButton.isEnabled()) return;
        feedbackErrorMsg = null;//清除上次的结果
        diagnosisErrorMsg = null;//清除上次的结果
        // A part that already succeeded on an earlier click is not redone, so a retry repeats only
        // the failed part. Diagnosis is skipped entirely when the box is unchecked.
        if (!isStatusSuccess(diagnosisStatus) && diagnosisCheckBox.isChecked()) {
            runDiagnosisThenSubmit();
        }
        if (!isStatusSuccess(feedbackStatus)) {
            submitFeedback();
        }
        // The calls above reset their status to NONE before starting work. This branch therefore
        // fires when both parts had already succeeded on an earlier click, or when the new work
        // finishes before this line.
        if ((!diagnosisCheckBox.isChecked()|| isStatusSuccess(diagnosisStatus)) && isStatusSuccess(feedbackStatus)) {
            showConfirmDialog();
        }
    }

    private void onHelpClick(View v) {
        openHelpLink();
    }

    private void onClearTitleClick(View v) {
        contentEdit.setText("");
    }

    private void onAddPicClick(View v) {
        openPicPicker();
    }

    private void onDiagnosisToggled(CompoundButton buttonView, boolean isChecked) {
        // Unchecking does nothing, so a diagnosis status from an earlier run stays as it was.
        if (isChecked) openActivity(MSNetDiagnosisTipsActivity.class);
    }

    private void showToast2(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    private void dismissErrorDialog(DialogInterface dialog, int which) {
        errorDialog.dismiss();
    }

    private void exitAfterConfirm(DialogInterface dialog, int which) {
        confirmDialog.dismiss();
        exit();
    }

    /**
     * Diagnosis starts only once the dialog is on screen, so the progress callbacks always have a
     * visible bar to update.
     */
    private void onProgressDialogShown(DialogInterface dialog) {
        startDiagnosis();
    }

    private void showLoadingOnSubmit() {
        setLoading2(true);
    }

    /**
     * Runs when the picture-less submit stream ends, on success or failure, so finishIfComplete
     * can act on the new status.
     */
    private void hideLoadingOnSubmit() {
        setLoading2(false);
        finishIfComplete();
    }

    /**
     * Submits only when every non-null slot in wrappers came back as an uploaded URL. Otherwise it caches
     * the URLs that did upload, keyed by file path, so a retry can reuse them, and it fails with
     * 10004.
     */
    private Observable buildUploadObservable(AwsFileWrapper[] wrappers, List<AwsDownloadUrlWrapper> list) {
        // The null slots left for already-uploaded paths are excluded from the expected count.
        // With 3 pictures where 1 was reused, 2 uploads are expected.
        if (wrappers.length - (pendingUrlsByIndex == null ? 0 : pendingUrlsByIndex.size()) == list.size()) {
            List<ForumImage> urls = new ArrayList<>();
            for (AwsDownloadUrlWrapper wrapper : list) {
                ForumImage forumImage = new ForumImage();
                forumImage.origin = wrapper.getDownloadUrl();
                urls.add(forumImage);
            }
            //重新添加选择反馈照片原图地址
            if (pendingUrlsByIndex != null && pendingUrlsByIndex.size() > 0) {
                // Each cached URL is inserted at its original index. For example, with paths A, B,
                // C where B was cached, the uploads give [A', C'] and inserting at 1 gives [A',
                // B', C'].
                for (Integer index : pendingUrlsByIndex.keySet()) {
                    ForumImage forumImage = new ForumImage();
                    forumImage.origin = pendingUrlsByIndex.get(index);
                    urls.add(index, forumImage);
                }
            }
            // Replaced on every successful count match, so stale URLs from an earlier attempt are
            // not submitted.
            selectedPicUrls.clear();
            for (ForumImage url : urls) {
                selectedPicUrls.add(url.origin);
            }
            String content = contentEdit.getText().toString();
            String problemTitle = titleEdit.getText().toString();
            String email = emailEdit.getText().toString();
            // The submit stream replaces the upload result, so the subscriber receives the
            // FeedbackRespModel.
            return viewModel.submitProblem(content, problemTitle, selectedPicUrls, email);
        } else {
            if (uploadedUrlsByPath == null) {
                uploadedUrlsByPath = new HashMap<>();
            }
            //将新增图片url加入这个hashmap里，防止重复上传
            for (AwsDownloadUrlWrapper wrapper : list) {
                // On the next attempt, uploadPicsAndSubmit finds these paths and skips uploading
                // them.
                uploadedUrlsByPath.put(wrapper.getFile().getPath(), wrapper.getDownloadUrl());

            }
        }
        // The subscriber records this as a feedback failure, and the cached URLs are then reused
        // on retry.
        return Observable.error(new AppThrowable(10004));
    }

    private void showLoadingOnUpload() {
        setLoading2(true);
    }

    /**
     * Fails with 10004 on a null or empty result. Otherwise null entries are removed in place.
     * This shortens the list, so buildUploadObservable sees a count mismatch: for example, 3 files
     * with one null result give 2 against 3 expected.
     */
    private static Observable<List<AwsDownloadUrlWrapper>> filterNullWrappers(List<AwsDownloadUrlWrapper> list) {
        if (list == null || list.isEmpty()) {
            return Observable.error(new AppThrowable(10004));
        }
        Iterator<AwsDownloadUrlWrapper> iterator = list.iterator();
        while (iterator.hasNext()) {
            AwsDownloadUrlWrapper wrapper = iterator.next();
            if (wrapper == null) {
                iterator.remove();
            }
        }
        return Observable.just(list);
    }

    private void onPicChildClick(BaseQuickAdapter a, View v, int p) {
        if (a.getData().isEmpty()) return;
        if (v.getId() == R.id.iv_delete) {
            // Guards against a position that is out of range after the data changed.
            if (p >= picAdapter.getData().size()) return;
            picAdapter.remove(p);
            // Deleting can bring back the add button or placeholder and shrinks the strip by one
            // item width.
            updatePicVisibility();
            updatePicRecyclerWidth();
        }
    }

    /**
     * Opens the full-screen viewer over all picture paths, starting at the tapped one.
     */
    private void onPicItemClick(BaseQuickAdapter a, View v, int p) {
        if (a.getData().isEmpty()) return;
        //跳转大图查看
        TransferConfig config = TransferConfig.build()
                .setSourceUrlList(a.getData())
                .setProgressIndicator(new ProgressBarIndicator())
                .setImageLoader(GlideImageLoader.create(getApplicationContext()))
                .setOffscreenPageLimit(2)
                .setNowThumbnailIndex(p)
                .f(true)
                .e(false)
                .create();
        transferee.apply(config).show();
    }

    private void onPicsPicked(List<Uri> callBack) {
        List<String> paths = GetPictureUtil.getInstance().compressImages(this, callBack);
        // A null result adds nothing, and the views are left unchanged.
        if (paths == null) return;
        picAdapter.addData(paths);
        updatePicVisibility();
        //更新recyclerview宽度
        updatePicRecyclerWidth();
    }

    /**
     * Tracks contentEdit only; the clear button empties that field.
     */
    private void updateClearButton() {
        clearButton.setVisibility(
                TextUtils.isEmpty(contentEdit.getText().toString())
                        ? View.GONE
                        : View.VISIBLE
        );
    }

    private void updateSubmitEnabled() {
        // The content text must pass StringUtils.isEmail, and the title must be non-empty. The
        // email field is not checked here and is not watched for changes.
        boolean isContentValid = StringUtils.isEmail(contentEdit.getText().toString());
        boolean isTitleValid = !TextUtils.isEmpty(titleEdit.getText().toString());
        submitButton.setEnabled(isContentValid && isTitleValid);
    }

    private void loadIssueText() {
        StringBuilder issueStr = new StringBuilder();
        List<MSFeedbackIssueModel> issueList = FeedbackSourceRepository.getInstance().getIssueModels();
        if (issueList != null && issueList.size() > 0) {
            int size = issueList.size();
            // Empty items are skipped, but the newline rule looks at the index rather than the
            // last kept item. ["a", ""] therefore gives "a\n".
            for (int i = 0; i < size; i++) {
                String issue = issueList.get(i).getItem();
                if (!TextUtils.isEmpty(issue)) {
                    issueStr.append(issue);
                    if (i != size - 1) {
                        //最后一项不要换行
                        issueStr.append("\n");
                    }
                }
            }
        }
        issueText.setText(issueStr.toString());
    }

    /**
     * An empty message shows nothing. The dialog is built once and then reused with the new
     * message.
     */
    private void showErrorDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (errorDialog == null) {
            errorDialog = new AlertDialogWrapper(this)
                    .setMessage(msg)
                    .setPositiveButton(R.string.reapor_got_it, this::dismissErrorDialog)
                    .show();
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.setCancelable(false);
        } else {
            errorDialog.setMessage(msg);
            errorDialog.show();
        }
    }

    /**
     * The message is formatted with the current content text only on first creation. Later calls
     * show the text from that first time.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            String sucTip = getResources().getString(R.string.d460_feedback_success_tips);
            sucTip = String.format(sucTip, contentEdit.getText().toString());
            confirmDialog = new AlertDialogWrapper(this)
                    .setMessage(sucTip)
                    .setPositiveButton(R.string.reapor_ok, this::exitAfterConfirm)
                    .show();
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setCancelable(false);
        } else {
            confirmDialog.show();
        }
    }

    /**
     * progressBar doubles as the marker that the dialog has been built; on reuse, bar and label go
     * back to 0.
     */
    private void showProgressDialog() {
        if (progressBar == null) {
            View customView = LayoutInflater.from(this).inflate(R.layout.dialog_net_diagnosis_progress, null);
            progressBar = customView.findViewById(R.id.pb_progress);
            progressText = customView.findViewById(R.id.tv_progress);
            progressDialog = new AlertDialog.Builder(this)
                    .setView(customView)
                    .create();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            progressBar.setProgress(0);
            progressText.setText(String.valueOf(0));
        }
        // Set on every show, so each time the dialog appears a fresh diagnosis run starts.
        progressDialog.setOnShowListener(this::onProgressDialogShown);
        progressDialog.show();
    }

    private void startDiagnosis() {
        // A new DiagnosisUtil replaces the old one each run. runDiagnosisThenSubmit later reads
        // its finished state and report.
        diagnosisUtil = new DiagnosisUtil();
        diagnosisUtil.setProgressListener(new DiagnosisUtil.OnProgressChangeListener() {
            @Override
            public void onProgress(int v) {
                if (progressBar != null) {
                    progressBar.setProgress(v);
                    progressText.setText(String.valueOf(v));
                }
            }

            @Override
            public void onFinish() {
                // When the local run finishes, its report is posted. The progress dialog is closed
                // on either result, and the status set tells finishIfComplete what to do.
                viewModel.diagnoseNetwork(diagnosisUtil.getReport())
                        .doOnSubscribe(this::showReportLoading)
                        .doOnUnsubscribe(this::hideReportLoading)
                        .subscribe(new AwesomeSubscriber<Void>() {
                            @Override
                            public void onFailure(int code, String s) {
                                if (progressBar != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                diagnosisErrorMsg = s;
                                diagnosisStatus = STATUS_FAILED;
                            }

                            @Override
                            public void onSuccess(Void aVoid) {
                                if (progressBar != null) {
                                    progressBar.setProgress(100);
                                    if (progressText != null) {
                                        progressText.setText(String.valueOf(100));
                                    }
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }
                                diagnosisStatus = STATUS_SUCCESS;
                            }
                        });
            }

            private void showReportLoading() {
                // This call does nothing while the progress dialog is still showing, because
                // setLoading2 returns early in that case.
                setLoading2(true);
            }

            private void hideReportLoading() {
                setLoading2(false);
                finishIfComplete();
            }
        });
        diagnosisUtil.start();
    }

    /**
     * Closes the earlier screens of the feedback flow as well as this one.
     */
    private void exit() {
        ActivityPageManager.getInstance().finishActivityOfClass(MSFeedbackDeviceActivity.class);
        ActivityPageManager.getInstance().finishActivityOfClass(MSFeedBackIssueActivity.class);
        finish();
    }

    private void submitFeedback() {
        // Reset first, so setLoading2 and finishIfComplete treat feedback as pending until a
        // callback sets it.
        feedbackStatus = STATUS_NONE;
        if (picAdapter.getData().size() > 0) {
            uploadPicsAndSubmit(picAdapter.getData());
        } else {
            String content = contentEdit.getText().toString();
            String problemTitle = titleEdit.getText().toString();
            String email = emailEdit.getText().toString();
            viewModel.submitProblem(content,problemTitle, null, email)
                    .doOnSubscribe(this::showLoadingOnSubmit)
                    .doOnUnsubscribe(this::hideLoadingOnSubmit)
                    .subscribe(new AwesomeSubscriber<FeedbackRespModel>() {
                        @Override
                        public void onFailure(int code, String s) {
                            feedbackErrorMsg = s;
                            feedbackStatus = STATUS_FAILED;
                        }

                        @Override
                        public void onSuccess(FeedbackRespModel aVoid) {
                            feedbackStatus = STATUS_SUCCESS;
                        }
                    });
        }
    }

    private void uploadPicsAndSubmit(List<String> paths) {
        if (paths == null || paths.isEmpty()) return;
        // pendingUrlsByIndex is rebuilt here, while uploadedUrlsByPath carries over from earlier
        // attempts.
        if (pendingUrlsByIndex != null) {
            pendingUrlsByIndex.clear();
        }
        // Sized to all paths, so slot i always matches picture i even when some slots stay null.
        AwsFileWrapper[] wrappers = new AwsFileWrapper[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            //重新添加新增的反馈照片
            if (uploadedUrlsByPath != null && uploadedUrlsByPath.get(path) != null) {
                // pendingUrlsByIndex is created lazily and cleared at the start of each call, so
                // entries from an earlier call do not stay in it.
                if (pendingUrlsByIndex == null) {
                    pendingUrlsByIndex = new HashMap<>();
                }
                pendingUrlsByIndex.put(i, uploadedUrlsByPath.get(path));
                continue;
            }
            File file = new File(path);
            AwsFileWrapper<File> wrapper = new AwsFileWrapper<>();
            wrapper.setFile(file);
            wrapper.setName("jpg");
            wrappers[i] = wrapper;
        }
        // Skipped paths leave null slots in wrappers. Only the other slots are uploaded, and
        // buildUploadObservable compares the uploaded count against the non-null slots.
        List<AwsFileWrapper> toUpload = new ArrayList<>();
        for (AwsFileWrapper wrapper : wrappers) {
            if (wrapper != null) toUpload.add(wrapper);
        }
        // Uploading, filtering and building the submit stream run on JobExecutor, and results are
        // delivered on the main thread. Because doOnSubscribe is followed by subscribeOn(main
        // thread), showLoadingOnUpload runs there. When the stream ends, the loading dialog is
        // dismissed and finishIfComplete is run.
        AwsRepository.getInstance().uploadWrappers(toUpload.toArray(new AwsFileWrapper[0]))
                .flatMap(list -> filterNullWrappers((List<AwsDownloadUrlWrapper>) list))

                .subscribeOn(Schedulers.from(JobExecutor.INSTANCE))
                .observeOn(Schedulers.from(JobExecutor.INSTANCE))
                .flatMap(uploadedList -> buildUploadObservable(wrappers, (List<AwsDownloadUrlWrapper>) uploadedList))

                .doOnSubscribe(this::showLoadingOnUpload)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(this::dismissProgressDialog)
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(this::finishIfComplete)
                .subscribe(new AwesomeSubscriber<FeedbackRespModel>() {
                    @Override
                    public void onFailure(int code, String s) {
                        feedbackErrorMsg = s;
                        feedbackStatus = STATUS_FAILED;
                    }

                    @Override
                    public void onSuccess(FeedbackRespModel s)
                    {
                        // A null response leaves feedbackStatus at NONE, which finishIfComplete
                        // treats as still pending.
                        if(s != null){
                            feedbackStatus = STATUS_SUCCESS;
                        }

                    }
                });
    }

    private void updatePicVisibility() {
        // The placeholder shows only for an empty list, and the add button hides only at the limit
        // of 3.
        if (picAdapter.getData().isEmpty()) {
            picPlaceholder.setVisibility(View.VISIBLE);
        } else {
            picPlaceholder.setVisibility(View.GONE);
            //设置添加图片按钮是否显示
            if (picAdapter.getData().size() == 3) {
                addPicButton.setVisibility(View.GONE);
            } else {
                addPicButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void init() {
        // For a logged-in account, the account row is shown and contentEdit is prefilled with the
        // account email.
        accountLayout.setVisibility(
                AccountRepository.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        // Starts disabled; MyTextWatcher re-enables it once updateSubmitEnabled's checks pass.
        submitButton.setEnabled(false);
        helpButton.setEnabled(true);
        if (AccountRepository.getInstance().isLoggedIn()) {
            contentEdit.setText(AccountRepository.getInstance().getEmail());
        } else {
            clearButton.setVisibility(View.GONE);
        }
        focusHolder.setOnClickListener(this::onFocusHolderClick);
        // Whenever any of the three fields loses focus, the focus holder takes focus and the
        // keyboard is hidden.
        MyFocusChangeListener focusChangeListener = new MyFocusChangeListener();
        emailEdit.setOnFocusChangeListener(focusChangeListener);
        titleEdit.setOnFocusChangeListener(focusChangeListener);
        contentEdit.setOnFocusChangeListener(focusChangeListener);
        submitButton.setOnClickListener(this::onSubmitClick);
        helpButton.setOnClickListener(this::onHelpClick);
        clearButton.setOnClickListener(this::onClearTitleClick);
        addPicButton.setOnClickListener(this::onAddPicClick);
        MyTextWatcher textWatcher = new MyTextWatcher();
        titleEdit.addTextChangedListener(textWatcher);
        contentEdit.addTextChangedListener(textWatcher);
        diagnosisCheckBox.setOnCheckedChangeListener(this::onDiagnosisToggled);
        // Messages from the view model appear as toasts, and its progress signal goes through the
        // same setLoading2 gate as the local flows.
        viewModel.getMessageLiveData().observe(this, this::showToast2);
        viewModel.getProgressLiveData().observe(this, this::setLoading2);
        EmojiExcludeUtil.excludeEmojis(contentEdit, titleEdit, emailEdit);
    }

    private void openPicPicker() {
        if (null != picAdapter && null != picAdapter.getData()) {
            // Requests only the remaining slots. For example, with 1 picture shown, at most 2 more
            // can be picked.
            int selectSize = 3 - picAdapter.getData().size();
            GetPictureUtil.getInstance().launchMultiPicker(this, picPickerLaunchers,selectSize);
        }
    }

    /**
     * Runs after each flow ends. Checked with both succeeded shows the confirm dialog. Unchecked
     * with feedback succeeded exits without confirming. Checked with both finished and either
     * failed shows the feedback message, or the diagnosis message when the former is empty. For
     * example, feedback SUCCESS with diagnosis FAILED shows diagnosisErrorMsg, because
     * onSubmitClick cleared feedbackErrorMsg.
     */
    private void finishIfComplete() {
        if (diagnosisCheckBox.isChecked() && isStatusSuccess(diagnosisStatus)
                && isStatusSuccess(feedbackStatus)) {
            showConfirmDialog();
        } else if (!diagnosisCheckBox.isChecked() && isStatusSuccess(feedbackStatus)) {
            exit();
        } else if (diagnosisCheckBox.isChecked()) {
            if (feedbackStatus != STATUS_NONE
                    && diagnosisStatus != STATUS_NONE
                    && (feedbackStatus == STATUS_FAILED || diagnosisStatus == STATUS_FAILED)) {
                showErrorDialog(TextUtils.isEmpty(feedbackErrorMsg)
                        ? diagnosisErrorMsg
                        : feedbackErrorMsg);
            }
            // Diagnosis is done but feedback is still running, so loading stays visible.
            if (feedbackStatus == STATUS_NONE && diagnosisStatus != STATUS_NONE) {
                setLoading2(true);
            }
        } else if (feedbackStatus == STATUS_FAILED) {
            showErrorDialog(feedbackErrorMsg);
        }
    }

    private void openHelpLink() {
        // The config fetch gets at most one second. On timeout or failure, translate is called
        // with null instead of the configured help URL.
        loadCommonConfig()
                .timeout(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<CommonConfig>() {
                    @Override
                    public void onFailure(int code, String s) {
                        ExternalLinkUtils.openFirstViewUrl(getApplicationContext(), true, translate(null));
                    }

                    @Override
                    public void onSuccess(CommonConfig commonConfig) {
                        ExternalLinkUtils.openFirstViewUrl(getApplicationContext(), true,
                                translate(commonConfig != null
                                        && commonConfig.getWebUrls() != null
                                        ? commonConfig.getWebUrls().getHelp()
                                        : null));
                    }
                });
    }

    private void runDiagnosisThenSubmit() {
        diagnosisStatus = STATUS_NONE;
        // A finished report is resent only when DiagnosisUtil also reports the network as
        // available. Otherwise a fresh run starts through the progress dialog.
        if (diagnosisUtil == null || !diagnosisUtil.isFinished() || !diagnosisUtil.isNetworkAvailable()) {
            showProgressDialog();
            return;
        }
        viewModel.diagnoseNetwork(diagnosisUtil.getReport())
                .doOnSubscribe(this::showLoading)
                .doOnUnsubscribe(this::hideLoading)
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String s) {
                        diagnosisErrorMsg = s;
                        diagnosisStatus = STATUS_FAILED;
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        diagnosisStatus = STATUS_SUCCESS;
                    }
                });
    }

    /**
     * Show is skipped while the diagnosis progress or confirm dialog is visible. Hide takes effect
     * only when every required part has left NONE. For example, with the box checked, feedback
     * SUCCESS and diagnosis NONE, loading stays up.
     */
    private void setLoading2(boolean isShowLoading) {
        if (isShowLoading) {
            if (progressDialog != null && progressDialog.isShowing()) return;
            if (confirmDialog != null && confirmDialog.isShowing()) return;
            if (!isLoadingShown) {
                showDefaultProgressDialog();
                isLoadingShown = true;
            }
        } else {
            if ((diagnosisCheckBox.isChecked() && diagnosisStatus != STATUS_NONE && feedbackStatus != STATUS_NONE)
                    || (!diagnosisCheckBox.isChecked() && feedbackStatus != STATUS_NONE)) {
                dismissProgressDialog();
                isLoadingShown = false;
            }
        }
    }

    /**
     * Re-evaluates the submit button and clear button after every edit to the title or content.
     */
    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitEnabled();
            updateClearButton();
        }
    }

    /**
     * Any watched field losing focus is routed to onFocusHolderClick.
     */
    class MyFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                focusHolder.performClick();
            }
        }
    }

    public void updatePicRecyclerWidth() {
        LinearLayout.LayoutParams gridViewLayoutParams = (LinearLayout.LayoutParams) picRecycler.getLayoutParams();
        // The dimension is cast to int before multiplying, so 3 pictures give 3 × dp_70, and an
        // empty list gives width 0.
        gridViewLayoutParams.width = (int) getResources().getDimension(R.dimen.dp_70) * picAdapter.getData().size();
        picRecycler.setLayoutParams(gridViewLayoutParams);
    }
}
