/*
 * Shows the feedback categories loaded by MSFeedbackIssueViewModel, lets the user toggle any
 * number of them, and submits the picked ones with an optional typed description. Selection lives
 * in the MSFeedbackIssueModel objects of issueList, which the adapter shares, so each toggle
 * drives both the submit button and the remark section. After the view model reports a finished
 * submission, the chosen issues go into FeedbackSourceRepository. The flow then moves to device
 * choice when a logged-in user has more than one valid device, and otherwise straight to the
 * content screen. That shared repository is emptied when this screen is destroyed.
 */
package com.dalbetix.b.ui.main.person.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.EmojiExcludeUtil;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.main.home.MSHomePresenter;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivira.framework.widget.LinearDivider;

import java.util.ArrayList;
import java.util.List;

public class MSFeedBackIssueActivity extends MSFeedbackBaseActivity {

    /**
     * Source value sent with the category request; init reads it from the "type" extra and falls
     * back to defaultType.
     */
    private int type;
    private MSFeedbackIssueViewModel viewModel;
    /**
     * Static initialisation sets stepOne to 1 and then stepTwo to 1 + 1 = 2, while defaultType
     * keeps the int default of 0.
     */
    public static int defaultType;
    public static int stepOne;
    public static int stepTwo = (stepOne = 1) + 1;
    private RecyclerView recyclerView;
    /**
     * This is the same list instance the adapter displays. onIssuesLoaded fills it in place rather
     * than replacing it, so the adapter keeps seeing the current items.
     */
    private List<MSFeedbackIssueModel> issueList;
    private EditText descriptionInput;
    private TextView countText;
    private FeedbackCateAdapter adapter;
    private ConstraintLayout remarkLayout;
    /**
     * True when the loading LiveData already held a value at observation time; onSubmitSuccess
     * consumes it once and then resets it.
     */
    private boolean ignoreStaleLoading;

    /**
     * Builds the launch intent; type is carried under the "type" extra that init reads back.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, MSFeedBackIssueActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Returns a new list of the selected items in display order. The list is empty, never null,
     * when nothing is loaded or picked.
     */
    private List<MSFeedbackIssueModel> getSelectedIssues() {
        List<MSFeedbackIssueModel> lvlist = new ArrayList<>();
        if (issueList != null && issueList.size() > 0) {
            for (MSFeedbackIssueModel item : issueList) {
                if (item.isSelected()) {
                    lvlist.add(item);
                }
            }
        }

        return lvlist;
    }

    /**
     * True only when more than one device survives MSHomePresenter.filterValidDevices; for
     * example, three stored devices of which one passes gives false. A null or empty store returns
     * false before any filtering.
     */
    private boolean hasMultipleDevices() {
        List<OriginDevice> devices = MSDeviceCommonRepository.getInstance().getAllDevices();
        if (devices == null || devices.size() == 0) {
            return false;
        }

        List<OriginDevice> normalDevices = MSHomePresenter.filterValidDevices(devices);
        return normalDevices.size() > 1;
    }

    private boolean hasAnySelected() {
        if (issueList != null && issueList.size() > 0) {
            for (MSFeedbackIssueModel item : issueList) {
                if (item.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Flips the tapped item's flag and refreshes only that row. The submit button and remark
     * section are then recomputed from the whole list, because another selected item may still
     * keep them on.
     */
    private void onIssueItemClick(Button submitButton, BaseQuickAdapter<?, ?> qa, View view, int pos) {
        MSFeedbackIssueModel item = issueList.get(pos);
        item.setSelected(!item.isSelected());
        qa.notifyItemChanged(pos);

        // Update submit button state
        submitButton.setEnabled(hasAnySelected());

        // Toggle remark section based on whether any selected item has effect==1
        updateRemarkVisibility();

        recyclerView.scrollToPosition(pos);
    }

    /**
     * The enabled check mirrors hasAnySelected. The full issueList is passed and the view model
     * keeps only the selected ids.
     */
    private void onSubmitClick(Button submitButton, View v) {
        if (submitButton.isEnabled()) {
            viewModel.submitIssues(descriptionInput.getText().toString(), issueList, type);
        }
    }

    private void showToast3(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Driven by the view model's progress LiveData, which is true while a request is running.
     */
    private void onLoadingChanged(Boolean show) {
        if (show) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Fires whenever the loading LiveData posts; the parameter value is not read. A value posted
     * before this instance observed is skipped. The selected issues are stored before navigation
     * so the next screen can read them.
     */
    private void onSubmitSuccess(Boolean loading) {
        if (ignoreStaleLoading) {
            ignoreStaleLoading = false;
            return;
        }
        FeedbackSourceRepository.getInstance().setIssueModels(getSelectedIssues());
        boolean isLogin = AccountRepository.getInstance().isLoggedIn();
        // Device choice is offered only to a logged-in user. With exactly one stored device the
        // view model has already submitted it, so hasMultipleDevices is false and the content
        // screen opens.
        boolean needsDeviceSelection = isLogin && hasMultipleDevices();
        if (needsDeviceSelection) {
            openActivity(MSFeedbackDeviceActivity.class);
        } else {
            openActivity(MSFeedBackContentActivity.class);
        }
    }

    /**
     * Replaces the contents in place and redraws all rows, so an empty list from the view model
     * clears the screen. Selection flags come from the new objects, which means earlier picks are
     * dropped.
     */
    private void onIssuesLoaded(List<MSFeedbackIssueModel> issues) {
        issueList.clear();
        issueList.addAll(issues);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the remark section when at least one selected item has effect EFFECT_REMARK (1);
     * otherwise the section is GONE and takes no layout space. Text typed earlier stays in
     * descriptionInput either way.
     */
    private void updateRemarkVisibility() {
        boolean shouldShowRemark = false;
        if (issueList != null && issueList.size() > 0) {
            for (MSFeedbackIssueModel item : issueList) {
                if (item.isSelected() && item.getEffect() == MSFeedbackIssueModel.EFFECT_REMARK) {
                    shouldShowRemark = true;
                    break;
                }
            }
        }
        remarkLayout.setVisibility(shouldShowRemark ? View.VISIBLE : View.GONE);
    }

    private void init() {
        type = getIntent().getIntExtra("type", defaultType);

        // ViewModelProvider returns the same view model across configuration changes, so LiveData
        // values from before a recreation are still held.
        viewModel = new ViewModelProvider(this).get(MSFeedbackIssueViewModel.class);

        issueList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        descriptionInput = findViewById(R.id.description_input);
        countText = findViewById(R.id.count_text);
        remarkLayout = findViewById(R.id.remark_layout);

        Button submitButton = findViewById(R.id.submit_button);
        // Stays disabled until onIssueItemClick finds a selected item.
        submitButton.setEnabled(false);

        adapter = new FeedbackCateAdapter(issueList);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDivider((int) getResources().getDimension(R.dimen.dp_25_2),
                getResources().getColor(R.color.c_c9cfdd), recyclerView, false, false));
        // submitButton is a local variable captured by the listener lambdas, not a field.
        adapter.setOnItemClickListener((adapter1, view, position) -> onIssueItemClick(submitButton, adapter1, view, position));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick(submitButton, v);
            }
        });

        viewModel.getMessageLiveData().observe(this, message -> showToast3(message));
        viewModel.getProgressLiveData().observe(this, show -> onLoadingChanged(show));
        // A value already held by the view model was delivered to an earlier instance of this screen.
        ignoreStaleLoading = viewModel.getLoadingLiveData().getValue() != null;
        viewModel.getLoadingLiveData().observe(this, loading -> onSubmitSuccess(loading));
        viewModel.getIssuesLiveData().observe(this, issues -> onIssuesLoaded(issues));

        // Started only after all observers are attached; the result arrives through
        // getIssuesLiveData.
        viewModel.loadIssues();

        // Character count for description
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts UTF-16 chars of the whole text, so a character outside the basic plane
                // counts as 2.
                countText.setText(String.valueOf(s.toString().length()));
            }
        });

        EmojiExcludeUtil.excludeEmojis(descriptionInput);
    }

    @Override
    protected void onDestroy() {
        // Empties the shared FeedbackSourceRepository state that the later feedback screens read,
        // before the base teardown runs.
        FeedbackSourceRepository.getInstance().clear();
        super.onDestroy();
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        super.initViews2(savedInstanceState);
        // Replaces the back action set by the base initViews2 with this class's own finish
        // handler.
        getTitleLayout().setLeftIconResource(R.drawable.vector_svg_back_black, this::onBackClicked);

        // init must follow setContentView, since it looks up views from this layout.
        setContentView(R.layout.ms_self_service_feedback_issue_activity);
        init();
    }
}
