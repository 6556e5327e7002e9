/*
 * Lets the user rename a device and its channels. initViews2 reads the OriginDevice from the
 * intent extra, or from the saved-state bundle if the extra is absent. buildSections flattens the
 * device's channels into the shared sections list of header and row entries, which
 * ChannelNameAdapter displays. The adapter's text-change callback rescans that list and enables
 * the save button only while every row has a non-empty new name. onClick collects the changed
 * rows, sends the device rename and the channel renames as two observables joined into one result,
 * and closes the screen on success.
 */
package com.dalbetix.b.ui.protector;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.selvolia.bgl.BglRouterAgent;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.adapter.ChannelNameAdapter;
import com.dalbetix.b.model.ChannelSectionEntity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.enums.ChannelType;
import com.dalbetix.model.ChannelName;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.theme.ThemeResourceUtils;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.StringUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Change the names of the device and its channels.
 */
public class ChangeChannelNameActivity extends MBaseActivity2 implements View.OnClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private ChannelNameAdapter channelAdapter;

    private List<ChannelSectionEntity> sections = new ArrayList<>();
    private OriginDevice device;

    /**
     * Rebuilds sections in a fixed order. It adds an untitled header, then the channel 0 row, then
     * a header and rows for each non-empty group: outlets, USB, EM, then lights or channels. For
     * channels [device, SWITCH, SWITCH, USB] it produces [header "", device, outlets header,
     * outlet 0, outlet 1, USB header, USB 0], which is seven entries. The device row always lands
     * at index 1, and onClick relies on that. device must be non-null before this runs.
     */
    private void buildSections() {
        List<Channel> channels = device.getChannels();
        if (channels != null) {
            List<Channel> switches = new ArrayList<>();
            List<Channel> usbs = new ArrayList<>();
            List<Channel> emPortals = new ArrayList<>();
            List<Channel> iotCards = new ArrayList<>();

            //Channel 0 stands for the device itself and is listed separately.
            for (int i = 1; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                // Types are compared as strings against the enum's toString. Channels of any other
                // type go into no group.
                if (channel.getType().equals(ChannelType.SWITCH.toString())) {
                    switches.add(channel);
                } else if (channel.getType().equals(ChannelType.USB.toString())) {
                    usbs.add(channel);
                } else if (channel.getType().equals(ChannelType.EM.toString())) {
                    emPortals.add(channel);
                }
            }

            // For this device type, the light group comes from the router's unified control
            // config. If the config exists with status 1, the group holds only the configured
            // channel. Otherwise it holds channels 1 and 2, so the list must have at least three
            // entries.
            if ("bgl120a".equals(device.getDeviceType())) {
                UnifiedControlConfig unifiedControlConfig = BglRouterAgent.getInstance().getIBglRouter()
                        .getUnifiedControlConfig(device.uuid);
                if (unifiedControlConfig != null && unifiedControlConfig.getStatus() == 1) {
                    iotCards.add(channels.get(unifiedControlConfig.getChannel()));
                } else {
                    for (int i = 1; i < 3; i++) {
                        iotCards.add(channels.get(i));
                    }
                }
            }

            // Clearing first means a repeated call replaces the rows instead of appending
            // duplicates.
            sections.clear();
            sections.add(new ChannelSectionEntity(true, ""));
            sections.add(new ChannelSectionEntity(channels.get(0)));

            if (switches.size() > 0) {
                String header = getString(R.string.channel_header_outlets);
                sections.add(new ChannelSectionEntity(true, header));
                for (int i = 0; i < switches.size(); i++) {
                    ChannelSectionEntity section = new ChannelSectionEntity(
                            switches.get(i), getString(R.string.channel_outlet), i);
                    sections.add(section);
                }
            }
            if (usbs.size() > 0) {
                String header = getString(R.string.channel_header_usb);
                sections.add(new ChannelSectionEntity(true, header));
                for (int i = 0; i < usbs.size(); i++) {
                    ChannelSectionEntity section = new ChannelSectionEntity(usbs.get(i), header, i);
                    sections.add(section);
                }
            }
            if (emPortals.size() > 0) {
                String header = getString(R.string.channel_header_em_portals);
                sections.add(new ChannelSectionEntity(true, header));
                for (int i = 0; i < emPortals.size(); i++) {
                    ChannelSectionEntity section = new ChannelSectionEntity(emPortals.get(i), header, i);
                    sections.add(section);
                }
            }
            if (iotCards.size() > 0) {
                String header;
                if ("bgl120a".equals(device.getDeviceType())) {
                    header = getString(R.string.channel_header_lights);
                } else {
                    header = getString(R.string.channel_header_channels);
                }
                sections.add(new ChannelSectionEntity(true, header));
                for (int i = 0; i < iotCards.size(); i++) {
                    ChannelSectionEntity section = new ChannelSectionEntity(iotCards.get(i), header, i);
                    sections.add(section);
                }
            }
        }
    }

    /**
     * An empty name emits a single null item instead of calling the repository. This way
     * combineLatest in onClick still receives a value from this side.
     */
    private Observable saveDeviceName(String newName) {
        if (StringUtils.isNullOrEmpty(newName)) {
            return Observable.just(null);
        }
        return DeviceRepository.getInstance().renameDeviceTcp(device.uuid, newName);
    }

    /**
     * A null or empty list also emits a single null item. This keeps the combined save from
     * waiting forever on this side.
     */
    private Observable saveChannelNames(List<ChannelName> channelNames) {
        if (null == channelNames || channelNames.size() == 0) {
            return Observable.just(null);
        }
        return DeviceRepository.getInstance().renameChannelsRemote(device.uuid,
                channelNames);
    }

    //Reset focus whenever the list is touched; the touch is not consumed.
    private boolean onRecyclerTouch(View v, MotionEvent event) {
        resetFocus();
        return false;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        openFoldTitleFeature(true);
        setContentView(R.layout.activity_change_channel_name);

        // The intent extra takes priority. The saved bundle is read only when the extra is missing
        // and there is saved state.
        device = (OriginDevice) getIntent().getSerializableExtra("EXTRA_DEVICE");
        if (device == null && savedInstanceState != null) {
            device = (OriginDevice) savedInstanceState.getSerializable("EXTRA_DEVICE");
        }

        getTitleLayout().setLeftIconResource(R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getTitleLayout().setTitle(getString(R.string.channel_names_title));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        buildSections();

        View footerView = getLayoutInflater().inflate(
                R.layout.footer_change_channel_name, null);
        final Button button = footerView.findViewById(R.id.save_button);

        // The adapter holds the same sections list object that buildSections filled and onClick
        // reads. After each text change, the callback scans the newName fields in that list,
        // ignoring headers.
        channelAdapter = new ChannelNameAdapter(R.layout.item_channel_name,
                R.layout.item_channel_name_header, sections, new ChannelNameAdapter.OnTextChangeListener() {
            @Override
            public void onTextChange() {
                boolean canSave = true;

                for (int i = 0; i < sections.size(); i++) {
                    ChannelSectionEntity entity = sections.get(i);
                    if (!entity.isHeader && StringUtils.isNullOrEmpty(entity.newName)) {
                        canSave = false;
                        break;
                    }
                }
                button.setEnabled(canSave);
            }
        });

        channelAdapter.setDevice(device);
        button.setText(getString(R.string.save));
        button.setOnClickListener(this);
        // The button starts enabled regardless of the row contents. The empty-name check applies
        // only after the first text change.
        button.setEnabled(true);

        channelAdapter.setFooterView(footerView);

        recyclerView.setAdapter(channelAdapter);

        recyclerView.setOnTouchListener((v, event) -> ChangeChannelNameActivity.this.onRecyclerTouch(v, event));
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryColor));
    }

    @Override
    public void onClick(View v) {
        // isNotFastClick drops repeated taps, so one save request is started per tap.
        if (v.getId() == R.id.save_button && ClickUtils.isNotFastClick()) {
            List<Channel> channels = device.getChannels();
            String newDeviceName = "";
            List<ChannelName> newChannelNames = new ArrayList<>();

            for (int i = 0; i < sections.size(); i++) {
                ChannelSectionEntity entity = sections.get(i);
                // Only rows reporting a change are collected. Index 1 is the device row from
                // buildSections, and every other changed row is mapped back to its channel.
                if (entity.changed()) {
                    if (i == 1) {
                        //Set name of device
                        newDeviceName = entity.newName;
                    } else {
                        if (entity.t != null) {
                            // The channel id is the channel's position in the device's list, found
                            // with indexOf. For example, a renamed USB row whose channel sits at
                            // position 3 produces a ChannelName with id 3 and the channel's
                            // current icon id. Rows with no channel, or with a channel not found
                            // in the list, are skipped.
                            int channelId = channels.indexOf(entity.t);
                            if (channelId != -1) {
                                //Set name of channel
                                ChannelName channelName = new ChannelName();
                                channelName.setChannelId(channelId);
                                channelName.setDevName(entity.newName);
                                channelName.setDevIconId(entity.t.getDevIconId());
                                newChannelNames.add(channelName);
                            }
                        }
                    }
                }
            }

            //Don't change name of device and channel
            if (StringUtils.isNullOrEmpty(newDeviceName) &&
                    newChannelNames.size() == 0) {
                finish();
                return;
            }

            createDialog(R.string.please_wait, false);
            // Each side wraps one value and concatMaps it to its save call. An empty name or empty
            // list yields the null item instead of a request.
            Observable<Void> nameOfDevice = Observable.just(newDeviceName)
                    .concatMap(this::saveDeviceName);
            Observable<Void> nameOfChannel = Observable.just(newChannelNames)
                    .concatMap(this::saveChannelNames);

            // combineLatest emits after both saves have emitted. An error from either side reaches
            // onFailure, which keeps the screen open and shows the message. Success dismisses the
            // dialog and finishes.
            Observable.combineLatest(nameOfDevice, nameOfChannel, ChangeChannelNameActivity::combineVoid)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AwesomeSubscriber<Void>() {

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            KLog.a();
                            dismissProgressDialog();
                            showToast(errorMessage);
                        }

                        @Override
                        public void onSuccess(Void response) {
                            KLog.a();
                            dismissProgressDialog();
                            finish();
                        }
                    });
        }
    }

    /**
     * Both results carry nothing, so the combiner discards them and returns null.
     */
    private static Void combineVoid(Void aVoid, Void aVoid2) {
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The device is stored under the same key that initViews2 falls back to when the screen is
        // recreated.
        outState.putSerializable("EXTRA_DEVICE", device);
    }
}
