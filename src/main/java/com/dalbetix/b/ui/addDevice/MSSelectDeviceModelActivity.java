/*
 * Lets the user pick a concrete device model from a two-column grid, then sends the pick to either
 * an installation-video screen or an add-device step. On creation it reads the page data stored by
 * createIntent, which is either a DeviceTypeInfo or a String array, and splits the models into two
 * region groups. The first group is always listed; the second appears only after "more" is pressed
 * or when it is empty. A tapped model's link class is parsed into a DeviceType, extra info is
 * fetched, and a matching video with a URL opens if found, otherwise startAddStep runs. Models
 * whose name resource id occurs more than once are handed to the adapter as selected positions.
 */
package com.dalbetix.b.ui.addDevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.adapter.addDevice.SelectDeviceModelAdapter;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.PageDataManager;
import com.dalbetix.base.AbstractActivity;
import com.dalbetix.data.device.DeviceModelInfo;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.DeviceTypeInfo;
import com.dalbetix.enums.DeviceModel;
import com.dalbetix.enums.DeviceRegion;
import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.model.protocol.extrainfo.DevExtraInfo;
import com.dalbetix.model.protocol.extrainfo.InstallationVideo;
import com.dalbetix.utils.SelectDeviceTypeAssetManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class MSSelectDeviceModelActivity extends MBaseActivity2 {
    private RecyclerView recyclerView;
    private TextView moreButton;
    private TextView faqButton;
    /**
     * Backing list of the adapter; refreshList clears and refills it in place so the adapter keeps
     * the same list reference.
     */
    private final List<DeviceModelInfo> models = new LinkedList<>();

    /**
     * Index 0 is always shown and index 1 only when expanded; stays null if the page data was
     * neither a DeviceTypeInfo nor a String array, in which case refreshList does nothing.
     */
    private List<DeviceModelInfo> modelGroups[];
    private SelectDeviceModelAdapter adapter;
    /**
     * Only ever moves from false to true: set by the "more" button, an empty region list, or an
     * empty second group.
     */
    private boolean expanded;
    private String title;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setLightStatusBar(true);

        setContentView(R.layout.activity_ms_select_device_model);

        getHeadLayout().setTitle(getString(R.string.detail_bind_device_title));
        getHeadLayout().setLeftIconResource(com.dalbetix.h5.R.drawable.ic_arrow_black_atroke, this::onBackClicked);

        // Order matters: initViews reads title and expanded set here, and refreshList needs the
        // adapter and moreButton created by initViews.
        loadModelData();
        initViews();
        refreshList();
    }

    private void loadModelData() {
        SelectDeviceTypeAssetManager manager = SelectDeviceTypeAssetManager.getInstance();

        List<DeviceRegion> regionList = manager.getRegions();
        // The manager's splitting methods take the regions as an array, so the list is copied into
        // one.
        DeviceRegion regions[] = new DeviceRegion[regionList.size()];
        regionList.toArray(regions);

        // Page data is a shared singleton slot filled by createIntent just before this activity is
        // started.
        Object infoData = PageDataManager.getInstance().getPageData();
        if (infoData instanceof DeviceTypeInfo) {
            DeviceTypeInfo deviceTypeInfo = (DeviceTypeInfo) infoData;
            modelGroups = manager.splitModelsByRegion(deviceTypeInfo, regions);
        } else if (infoData instanceof String[]) {
            String tokens[] = (String[]) infoData;
            modelGroups = manager.partitionModels(tokens, regions);
        }

        // With no regions configured there is nothing to hold back, so the list starts fully
        // expanded.
        expanded = expanded || manager.getRegions().isEmpty();

        // Optional; when absent the header keeps the default title set in initViews2.
        title = getIntent().getStringExtra("EXTRA_TITLE");
    }

    private void initViews() {
        if (title != null) {
            getHeadLayout().setTitle(title);
        }

        recyclerView = findViewById(R.id.recycleListView);
        moreButton = findViewById(R.id.tv_l_more);
        faqButton = findViewById(R.id.tv_r_faq);

        // Initial visibility only; refreshList may hide the button once it finds the second group
        // empty.
        moreButton.setVisibility(expanded ? View.GONE : View.VISIBLE);
        moreButton.setOnClickListener(this::onMoreClicked);
        faqButton.setOnClickListener(this::onFaqClicked);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        int margin = getResources().getDimensionPixelOffset(R.dimen.dimen_16dp);
        int itemBottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_16dp);
        recyclerView.addItemDecoration(new SelectDeviceModelGridDivider(2, itemBottomMargin, margin, false));
        adapter = new SelectDeviceModelAdapter(models);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClicked);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Does nothing when context is null or the link class cannot be parsed into a DeviceType.
     */
    public static void openDeviceByLinkClass(Context context, String linkClass) {
        if (context == null) {
            return;
        }

        AddDeviceRepository addDeviceRepository = AddDeviceRepository.getInstance();
        DeviceType deviceType = addDeviceRepository.parseDeviceType(linkClass);
        if (deviceType != null) {
            openNextStep(context, deviceType);
        }
    }

    /**
     * The progress dialog is only available on AbstractActivity contexts; any other context gets
     * no dialog.
     */
    private static void showLoading(Context context) {
        if (context instanceof AbstractActivity) {
            ((AbstractActivity) context).showDefaultProgressDialog();
        }
    }

    private static void hideLoading(Context context) {
        if (context instanceof AbstractActivity) {
            ((AbstractActivity) context).dismissProgressDialog();
        }
    }

    private static void openNextStep(final Context context, final DeviceType deviceType) {
        if (context == null || deviceType == null) {
            return;
        }
        // The fetch runs through the io scheduler transformer.
        Observable<DevExtraInfo> observable = DeviceRepository.getInstance().fetchExtraInfo().compose(SchedulersCompat.ioTransformerOf());
        // Show a progress dialog only when the extra info has to be loaded first
        if (!DeviceRepository.getInstance().hasExtraInfo()) {
            // Because the hooks are attached only when nothing is cached, a cached fetch shows no
            // dialog; doOnUnsubscribe hides the dialog when the subscription ends.
            observable = observable.doOnSubscribe(() -> showLoading(context)).doOnUnsubscribe(() -> hideLoading(context));
        }
        observable.subscribe(new AwesomeSubscriber<DevExtraInfo>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // A failed fetch does not block adding; the flow falls back to the add step.
                startAddStep(context, deviceType);
            }

            @Override
            public void onSuccess(DevExtraInfo data) {
                boolean canOpenVideo = false;
                if (null != data && (data.getInstallationVideo()) != null && (!data.getInstallationVideo().isEmpty())) {
                    InstallationVideo video = null;

                    List<DeviceModel> models = deviceType.getModels();
                    DeviceRegion region = deviceType.getRegion();
                    String regionName = null;
                    if (region != null) {
                        regionName = region.toString();
                    }

                    // The first model in the type's list that has a video for the region wins.
                    // Example: models [A, B], only B has a video, so B's video is used. regionName
                    // is null when the type has no region.
                    for(DeviceModel model : models) {
                        video = data.getInstallVideo(model.toString(), regionName);
                        if(video != null) {
                            break;
                        }
                    }

                    // A video with an empty URL counts as no video, so the add step opens instead.
                    if (video != null && !TextUtils.isEmpty(video.getUrl())) {
                        canOpenVideo = true;
                        Intent intent = MSInstallVideoActivity.createIntent(context, deviceType, video);
                        context.startActivity(intent);
                    }
                }

                if (!canOpenVideo) {
                    startAddStep(context, deviceType);
                }
            }
        });
    }

    /**
     * Types whose models include BGL120A go to AddStep3Activity, all others to AddStep2Activity;
     * both receive the type under EXTRA_DEVICE_TYPE. type must be non-null because its models are
     * read.
     */
    public static void startAddStep(Context context, DeviceType type) {
        Intent intent = new Intent(context, AddStep2Activity.class);
        if(type.getModels().contains(DeviceModel.BGL120A)) {
            intent.setClass(context, AddStep3Activity.class);
            intent.putExtra("EXTRA_DEVICE_TYPE", type);
        }else {
            intent.putExtra("EXTRA_DEVICE_TYPE", type);
        }

        context.startActivity(intent);
    }

    /**
     * Groups positions in models by name resource id, keeping first-seen order, and returns every
     * position of a name seen at least twice. Example: names [x, y, x, z] give [0, 2]. Entries
     * with a null name are skipped.
     */
    private List<Integer> getDuplicateModelIndices() {
        Map<String, List<Integer>> tempResult = new LinkedHashMap<>();

        int count = models.size();
        for (int index = 0; index < count; ++index) {
            DeviceModelInfo info = models.get(index);
            String name = info.getProduct_model_name_res_id();
            if (name == null) {
                continue;
            }

            List<Integer> indices = tempResult.get(name);
            if (indices == null) {
                indices = new LinkedList<>();
                tempResult.put(name, indices);
            }
            indices.add(index);
        }

        List<Integer> result = new LinkedList<>();
        Set<String> keys = tempResult.keySet();
        for (String key : keys) {
            List<Integer> indices = tempResult.get(key);
            if (indices.size() >= 2) {
                result.addAll(indices);
            }
        }
        return result;
    }

    /**
     * The info travels through the PageDataManager singleton rather than the intent, so the
     * returned intent should be started before other page data replaces it.
     */
    public static Intent createIntent(Context context, DeviceTypeInfo info) {
        Intent intent = new Intent(context, MSSelectDeviceModelActivity.class);
        PageDataManager.getInstance().setPageData(info);
        return intent;
    }

    private void onMoreClicked(View v) {
        moreButton.setVisibility(View.GONE);
        expanded = true;
        refreshList();
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's data is the models list, so position indexes the same order refreshList
        // built.
        List<DeviceModelInfo> models = adapter.getData();
        DeviceModelInfo info = models.get(position);
        openDeviceByLinkClass(this, info.getLink_class());
    }

    private void onBackClicked(View v) {
        closeActivity();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void onFaqClicked(View v) {
        // The config is awaited for at most one second; onFailure opens the FAQ with a null
        // config.
        getCommonConfig().timeout(1L, TimeUnit.SECONDS).subscribe(new AwesomeSubscriber<CommonConfig>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                openFaq(null);
            }

            @Override
            public void onSuccess(CommonConfig data) {
                openFaq(data);
            }
        });
    }

    final void openFaq(CommonConfig config) {
        // When the config or its web URLs are missing, translate receives null.
        loadWebPageWithTitle(getString(R.string.ttl_faq), translate(config != null && config.getWebUrls() != null ? config.getWebUrls().getFaq009() : null));
    }

    private void refreshList() {
        if(modelGroups == null) {
            return;
        }

        models.clear();

        // Group 0 goes first, so indices from getDuplicateModelIndices follow this order.
        models.addAll(modelGroups[0]);
        // An empty second group leaves nothing to reveal, so the list counts as expanded and
        // "more" is hidden.
        expanded = expanded || modelGroups[1].isEmpty();
        moreButton.setVisibility(expanded ? View.GONE : View.VISIBLE);
        if (expanded) {
            models.addAll(modelGroups[1]);
        }

        // Computed after the list is rebuilt, because the indices refer to the current contents of
        // models.
        adapter.setSelectedPositions(getDuplicateModelIndices());

        adapter.notifyDataSetChanged();
    }
}
