/*
 * Binds home-list rows for one device kind and switches its channels on or off. bindViewHolder
 * checks whether the device is controllable. It then binds either two channel rows, at the
 * router's getMode and getCount indices, or a single row taken from a unified control config whose
 * status is 1. bindChannel shows either timer and luminance details or a plain on, off or timer
 * text. toggleChannel sends one toggle packet per channel 0 to 2 and writes the results into the
 * device. When the request stream ends, it clears the device's selection in the fragment. Loading
 * state follows that selection.
 */
package com.dalbetix.b.homedeviceutil;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.R;
import com.selvolia.bgl.BglRouterAgent;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.PackageFactory;
import com.dalbetix.b.data.SceneRepository;
import com.dalbetix.b.ui.main.home.HomeAdapter;
import com.dalbetix.b.ui.main.home.HomeDeviceItem;
import com.dalbetix.b.ui.main.home.MSHomeFragment;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.utils.ToggleManager;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Single shared instance, created by the holder class on the first getInstance call.
 */
public class HomeBGLDevice extends HomeDeviceUtilsBase {

	protected HomeBGLDevice() {
	}


	private static final class HomeSensorMaSmokeHolder {
		static final HomeBGLDevice instance = new HomeBGLDevice();
	}

	public static HomeBGLDevice getInstance() {
		return HomeBGLDevice.HomeSensorMaSmokeHolder.instance;
	}

	@Override
	public String getDefaultName(Context context, OriginDevice device) {
		return context.getString(R.string.bgl_default_name);
	}


	/**
	 * Returns whether an animation was started and returns false at once if the row has no loading
	 * icon. While loading, the select icon is hidden. A false or null state stops the loading
	 * animation and shows the select icon again.
	 */
	@Override
	protected boolean updateLoadingIcon(MSHomeFragment fragment, BaseViewHolder helper, OriginDevice device) {

		ImageView loadingIcon = helper.getView(R.id.loading_icon);
		ImageView infoIcon = helper.getView(R.id.iv_dev_select);
		if (loadingIcon == null) {
			return false;
		}

		boolean startAnimation = false;

		String uuid = device.uuid;
		Boolean loadingState = getLoadingState(fragment, device);
		if (loadingState != null) {
			if (loadingState) {
				startAnimation = startLoadingAnimation(fragment, loadingIcon, null, uuid);
				if (infoIcon != null) {
					infoIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				stopLoading(fragment, loadingIcon, null, uuid);
				if (infoIcon != null) {
					infoIcon.setVisibility(View.VISIBLE);
				}
			}
		} else {
			stopLoading(fragment, loadingIcon, null, uuid);
			if (infoIcon != null) {
				infoIcon.setVisibility(View.VISIBLE);
			}
		}

		return startAnimation;
	}


	/**
	 * Changes no views and always reports false.
	 */
	@Override
	protected boolean updateViews(Context context, OriginDevice device, TextView statusValue, ImageView detailIcon, SceneRepository sceneRepository) {
		return false;
	}

	/**
	 * With a null device, the channel views are left untouched and the select icon is hidden.
	 */
	@Override
	public void bindViewHolder(Context context, BaseViewHolder helper, HomeDeviceItem item, int position) {
		ImageView devSelectIv = helper.getView(R.id.iv_dev_select);

		ConstraintLayout channel1Layout = helper.getView(R.id.channel1_layout);
		ConstraintLayout channel2Layout = helper.getView(R.id.channel2_layout);

		TextView channel1Name = helper.getView(R.id.channel1_name);
		TextView channel2Name = helper.getView(R.id.channel2_name);
		ImageView channel1Icon = helper.getView(R.id.channel1_icon);
		ImageView channel2Icon = helper.getView(R.id.channel2_icon);
		TextView channel1Status = helper.getView(R.id.channel1_status);
		TextView channel2Status = helper.getView(R.id.channel2_status);
		ImageView channel1StatusIcon = helper.getView(R.id.channel1_status_icon);
		ImageView channel2StatusIcon = helper.getView(R.id.channel2_status_icon);
		TextView channel1StatusText = helper.getView(R.id.channel1_status_text);
		TextView channel2StatusText = helper.getView(R.id.channel2_status_text);


		OriginDevice device = item.getDevice();

		boolean isPressed = false;
		boolean isControllable = false;
		if (device != null) {
			isControllable = com.dalbetix.data.device.utils.DeviceUtils.isControllable(device);
			// The row counts as pressed only when the device is controllable and the router
			// reports it online.
			isPressed = isControllable && BglRouterAgent.getInstance().getIBglRouter().isDeviceOnline(device);
			if (isControllable) {
				UnifiedControlConfig unifiedControlConfig = BglRouterAgent.getInstance().getIBglRouter().getUnifiedControlConfig(device.uuid);
				// With no config, or a status other than 1, two channel rows are bound, at indices
				// getMode() and getCount(). Otherwise only the config's channel is shown and the
				// second row becomes invisible.
				if (unifiedControlConfig == null || unifiedControlConfig.getStatus() != 1) {
					bindChannel(context, channel1Layout, channel1Name, channel1Icon, channel1Status, channel1StatusIcon,  channel1StatusText, device, BglRouterAgent.getInstance().getIBglRouter().getMode());
					bindChannel(context, channel2Layout, channel2Name, channel2Icon, channel2Status, channel2StatusIcon,  channel2StatusText, device, BglRouterAgent.getInstance().getIBglRouter().getCount());
				} else {
					bindChannel(context, channel1Layout, channel1Name, channel1Icon, channel1Status, channel1StatusIcon,  channel1StatusText, device, unifiedControlConfig.getChannel());
					channel2Layout.setVisibility(View.INVISIBLE);
				}
			} else {
				// A device that is not controllable hides the channel icons and status icons but
				// leaves their text as it was.
				channel1Icon.setVisibility(View.INVISIBLE);
				channel2Icon.setVisibility(View.INVISIBLE);
				channel1StatusIcon.setVisibility(View.INVISIBLE);
				channel2StatusIcon.setVisibility(View.INVISIBLE);
			}
		}

		// The select icon appears only for controllable devices and is marked selected when the
		// device is pressed.
		if (isControllable) {
			devSelectIv.setVisibility(View.VISIBLE);
			devSelectIv.setSelected(isPressed);
		} else {
			devSelectIv.setVisibility(View.INVISIBLE);
		}

		// Registers the action button as a child click target, so clicks reach the adapter's
		// child-click listener.
		helper.addOnClickListener(R.id.tv_action_btn);
	}


	/**
	 * Returns true for a controllable device the fragment has selected, and null otherwise; it
	 * never returns false.
	 */
	@Override
	protected Boolean getLoadingState(MSHomeFragment fragment, OriginDevice device) {
		if (!com.dalbetix.data.device.utils.DeviceUtils.isControllable(device)) {
			return null;
		}
		return fragment.isDeviceSelected(device.uuid) ? true : null;
	}


	@Override
	public int getIconRes(OriginDevice device) {
		return R.drawable.ic_device_bgl;
	}

    /**
     * Needs a channel list that contains the given index. The new state is the opposite of that
     * one channel, and all three channels 0 to 2 receive it. For example, if channel 1 is open,
     * three off packets are sent.
     */
    public static void toggleChannel(OriginDevice device, MSHomeFragment fragment, int channel) {
        if (device == null) {
            return;
        }

        Channel channelInfo = device.getChannels().get(channel);
        boolean isActive = channelInfo.open();

        boolean target = !isActive;
        BaseBean bean0 = PackageFactory.buildChannelToggleX(target, 0);
        BaseBean bean1 = PackageFactory.buildChannelToggleX(target, 1);
        BaseBean bean2 = PackageFactory.buildChannelToggleX(target, 2);
        List<BaseBean> beans = new ArrayList<>();
        beans.add(bean0);
        beans.add(bean1);
        beans.add(bean2);
        // The work runs through the job executor transformer. The adapter refreshes on subscribe,
        // and toggles are applied in doOnNext before observeOn switches threads. Unsubscribing
        // removes the selection. The subscriber callbacks are empty, so a failure changes nothing
        // else.
        DeviceRepository.getInstance().sendMultiple(device.getUuid(), beans, null)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> refreshAdapter(fragment, device))
                .doOnUnsubscribe(() -> refreshFragment(fragment, device))
                .doOnNext(toggles -> {
                    applyToggles(device, target, toggles);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<List<JSONObject>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onSuccess(List<JSONObject> jsons) {
                    }
                });
    }

    /**
     * Only redraws the row; the selection stays.
     */
    private static void refreshAdapter(MSHomeFragment fragment, OriginDevice device) {
        HomeAdapter adapter = fragment.getAdapter();
        if (adapter != null) {
            adapter.notifyDeviceChanged(device.getUuid());
        }
    }

    /**
     * Clears the selection first so the redraw shows the device as no longer loading.
     */
    private static void refreshFragment(MSHomeFragment fragment, OriginDevice device) {
        fragment.removeSelectedDevice(device.getUuid());
        HomeAdapter adapter = fragment.getAdapter();
        if (adapter != null) {
            adapter.notifyDeviceChanged(device.getUuid());
        }
    }

    /**
     * Requires at least three channels when the list is not null. Each of channels 0 to 2 gets an
     * on or off toggle with a time in seconds. The device is then stored and change listeners are
     * notified.
     */
    private static void applyToggles(OriginDevice device, boolean target, List toggles) {
        List<Channel> channels = device.getChannels();
        if (channels != null) {
            List<Integer> channelList = new ArrayList<>();
            channelList.add(0);
            channelList.add(1);
            channelList.add(2);
            for (int  i : channelList) {
                // The stored millisecond value becomes seconds, so 5000 gives 5. A zero result
                // falls back to the current time.
                long timeStamp = ToggleManager.INSTANCE.getTimeStamp(device.getUuid(),i) / 1000;
                if (timeStamp == 0) {
                    timeStamp = System.currentTimeMillis() / 1000;
                }
                Toggle toggle;
                if (target) {
                    toggle = Toggle.getOnToggle();
                } else {
                    toggle = Toggle.getOffToggle();
                }
                toggle.setLmTime((int) timeStamp);
                toggle.setChannel(i);

                channels.get(i).setToggle(toggle);
                // Clears each channel's loading flag now that its toggle is set.
                channels.get(i).loading=false;
            }
            DeviceRepository.getInstance().updateDevice(device);
            DeviceRepository.getInstance().notifyDeviceChanged(device.getUuid());
        }

    }


    /**
     * Makes the row visible, then fills its name and either the timer details or a plain state
     * text for the given channel index.
     */
    private void bindChannel(Context context, ConstraintLayout channelCl, TextView channelName,
                             ImageView channelIcon, TextView channelStatus, ImageView verImageView,
						TextView statusTextView, OriginDevice device, int channelIndex) {
		channelCl.setVisibility(View.VISIBLE);
		// The label is the "first" string when channelIndex equals the router's getMode() value
		// and the "second" string otherwise. A non-empty channel devName replaces it, but only
		// when the device has at least three channels.
		String defaultChannelName = context.getString(channelIndex == BglRouterAgent.getInstance().getIBglRouter().getMode() ? R.string.channel_first : R.string.channel_second);
		if (device != null && device.getChannels() != null && device.getChannels().size() >= 3) {
			Channel channel = device.getChannels().get(channelIndex);
			if (channel != null && !TextUtils.isEmpty(channel.getDevName())) {
				defaultChannelName = channel.getDevName();
			}
		}
		channelName.setText( defaultChannelName + ": ");
		boolean isOpen = BglRouterAgent.getInstance().getIBglRouter().controlDevice(device, channelIndex);
		if (device instanceof BGLDevice) {
			BGLDevice bglDevice = (BGLDevice) device;
			if (BglRouterAgent.getInstance().getIBglRouter().isBglDeviceSupported(bglDevice)) {
				CustomTimer customTimer = BglRouterAgent.getInstance().getIBglRouter().getTimer(device.uuid,channelIndex);
				if (customTimer != null) {
					// This is true only for a supported timer id, a closed channel and an enable
					// value of 2; in that case the row shows the off text.
					boolean isShowEndTime = false;
					if (BglRouterAgent.getInstance().getIBglRouter().isDeviceSupported(customTimer.getId())) {
						if (!isOpen && customTimer.getEnable() == 2) {
							isShowEndTime = true;
						} else {
							isShowEndTime = false;
						}
					}
					if (!isShowEndTime) {
						// When the channel is open, the icons stay visible and the status shows a
						// timer name. That name comes from addTimer when the timer id is
						// supported, and from applyLuminance otherwise. The status text is a
						// luminance string resource.
						if (isOpen) {
							channelIcon.setVisibility(View.VISIBLE);
							verImageView.setVisibility(View.VISIBLE);
							channelStatus.setVisibility(View.VISIBLE);
							if (BglRouterAgent.getInstance().getIBglRouter().isDeviceSupported(customTimer.getId())) {
								channelStatus.setText(BglRouterAgent.getInstance().getIBglRouter().getTimerName(BglRouterAgent.getInstance().getIBglRouter().addTimer(customTimer)));
							} else {
								channelStatus.setText(BglRouterAgent.getInstance().getIBglRouter().getTimerName(BglRouterAgent.getInstance().getIBglRouter().applyLuminance(channelIndex,BglRouterAgent.getInstance().getIBglRouter().getStatusByMac(device.uuid,channelIndex),bglDevice.getControlLuminanceList())));
							}
							statusTextView.setText(context.getString(BglRouterAgent.getInstance().getIBglRouter().getLuminanceValue(BglRouterAgent.getInstance().getIBglRouter().getStatusByMac(device.uuid,channelIndex))));
						} else {
							// A closed channel that has a timer shows the timer state text.
							hideChannelViews(channelIcon, channelStatus, verImageView, statusTextView, context.getString(R.string.state_timer));
						}
					} else {
						hideChannelViews(channelIcon, channelStatus, verImageView, statusTextView, context.getString(R.string.state_off));
					}
				} else {
					// Without a timer, only on or off text is shown, as it is for unsupported or
					// non-BGL devices.
					if (isOpen) {
						hideChannelViews(channelIcon, channelStatus, verImageView, statusTextView, context.getString(R.string.state_on));
					} else {
						hideChannelViews(channelIcon, channelStatus, verImageView, statusTextView, context.getString(R.string.state_off));
					}
				}

			} else {
				if (isOpen) {
					hideChannelViews(channelIcon, channelStatus, verImageView, statusTextView, context.getString(R.string.state_on));
				} else {
					hideChannelViews(channelIcon, channelStatus, verImageView, statusTextView, context.getString(R.string.state_off));
				}
			}
		} else {
			if (isOpen) {
				hideChannelViews(channelIcon, channelStatus, verImageView, statusTextView, context.getString(R.string.state_on));
			} else {
				hideChannelViews(channelIcon, channelStatus, verImageView, statusTextView, context.getString(R.string.state_off));
			}
		}
	}

	/**
	 * Removes the three views from layout with GONE and writes the state into the status text
	 * view, which keeps its visibility.
	 */
	private void hideChannelViews(ImageView iconView, TextView statusView, ImageView verImageView,
								  TextView statusTextView, String status) {
		iconView.setVisibility(View.GONE);
		statusView.setVisibility(View.GONE);
		verImageView.setVisibility(View.GONE);
		statusTextView.setText(status);
	}
}
