/*
 * Process-wide singleton that holds plant-selection state for BGL screens, plus stateless helpers
 * for channel toggles, plant lookup and label resources. The state is a working plant list, a
 * saved list, a system list, an environment config and selection indexes; it is public and shared
 * by every caller of getInstance. clearAll resets all of it together. The channel helpers treat
 * index 0 of an OriginDevice's channel list as an aggregate switch that mirrors channels 1 and 2.
 * The plant helpers read managed plants from DeviceRepository and join plant names for display.
 */
package com.dalbetix.b.ui.msbgl.utils;

import android.text.TextUtils;

import com.dalbetix.b.R;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGL120AConfig;
import com.dalbetix.model.protocol.bgl.BGL120ADeviceConfig;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.BasePlant;
import com.dalbetix.model.protocol.bgl.BaseSystemPlant;
import com.dalbetix.model.protocol.bgl.CustomPlant;
import com.dalbetix.model.protocol.bgl.ManagePlant;
import com.dalbetix.model.protocol.bgl.SystemPlant;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.model.protocol.extrainfo.DeviceChannelCommonConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSBGLUtils {
    public List<BasePlant> savedPlants;
    public List<BaseSystemPlant> systemPlants;
    public List<BasePlant> plants;
    public BGL120AConfig.EnvironmentConfig environmentConfig;
    /**
     * -1 means nothing selected; clearPlants puts it back to -1.
     */
    public int selectedIndex = -1;
    /**
     * -1 means unset; resetIndexes restores both this and secondIndex.
     */
    public int firstIndex = -1;
    public int secondIndex = -1;
    public int defaultMode = 1;

    /**
     * 单例
     */
    public static MSBGLUtils getInstance() {
        return MSBGLUtils.Holder.INSTANCE;
    }

    /**
     * Initialization-on-demand holder: INSTANCE is created the first time Holder is touched. JVM
     * class initialization guarantees that concurrent first calls still see one instance.
     */
    public static class Holder {
        public static final MSBGLUtils INSTANCE = new MSBGLUtils();
    }

    /**
     * Determine based on the channel switch whether the corresponding lamplight is on
     */
    public boolean isChannelOpen(OriginDevice odevice, int channel) {
        if (null != odevice && null != odevice.getChannels() && odevice.getChannels().size() != 0) {
            List<Channel> channelList = odevice.getChannels();
            // Only a list of exactly 11 channels (2 + 9) is read; any other size returns false.
            // The channel argument is used directly as the list index.
            if (channelList.size() == 2 + 9) {
                Channel bglChannel1 = channelList.get(channel);
                if (null != bglChannel1) {
                    return bglChannel1.getToggle().open();
                }
            }
        }
        return false;
    }

    /**
     * Update the first channel's switch from the state of channels 1 and 2
     */
    public void syncChannelToggle(OriginDevice odevice) {
        if (null != odevice && null != odevice.getChannels() && !odevice.getChannels().isEmpty()) {
            Channel channel = odevice.getChannels().get(0);
            // If the channel count is not 11, both reads are false, so channel 0 is set to CLOSE.
            boolean ch1 = isChannelOpen(odevice, 1);
            boolean ch2 = isChannelOpen(odevice, 2);
            if (channel != null && channel.toggle != null) {
                // Example: channel 1 closed and channel 2 open sets channel 0 to OPEN.
                channel.toggle.setOnoff(ch1 || ch2 ? Toggle.OPEN : Toggle.CLOSE);
            }
        }
    }

    /**
     * Check if the list contains a plant with a matching preference
     */
    public boolean hasPairedPlant(BaseSystemPlant systemPlant, List<BaseSystemPlant> baseSystemPlants) {
        // Null plant, preference 3, or a null or empty list gives false. Preference 2 looks for
        // any entry with preference 1. Every other preference, 1 or an unknown value, looks for
        // any entry with preference 2. Example: preference 1 against preferences [3, 2] gives
        // true.
        if (null != systemPlant && systemPlant.getPreference() != 3 && null != baseSystemPlants && !baseSystemPlants.isEmpty()) {
            if (systemPlant.getPreference() == 2) {
                for (BaseSystemPlant basePlant : baseSystemPlants) {
                    if (basePlant.getPreference() == 1) {
                        return true;
                    }
                }
                return false;
            } else {
                for (BaseSystemPlant basePlant : baseSystemPlants) {
                    if (basePlant.getPreference() == 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clean up and delete environment configs
     */
    public void clearEnvironmentConfig() {
        if (this.environmentConfig != null) {
            this.environmentConfig = null;
        }
    }

    /**
     * Clean up the plant array
     */
    public void clearPlants() {
        // Lists are cleared in place, so any other holder of these same list references also sees
        // them empty.
        if (plants != null) {
            plants.clear();
        }
        if (savedPlants != null) {
            savedPlants.clear();
        }
        selectedIndex = -1;
    }

    /**
     * Reset the indexes
     */
    public void resetIndexes() {
        this.firstIndex = -1;
        this.secondIndex = -1;
    }

    /**
     * Resets the indexes, both plant lists with selectedIndex, the environment config and the
     * system plants.
     */
    public void clearAll() {
        resetIndexes();
        clearPlants();
        clearEnvironmentConfig();
        if (systemPlants != null) {
            systemPlants.clear();
        }
    }

    /**
     * Check whether a string contains a specified string (no case sensitive)
     */
    public boolean containsIgnoreCase(String email, String nick) {
        boolean result = false;
        // A null or empty value on either side gives false, never a match.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(nick)) {
            result = false;
        } else {
            // Both sides are upper-cased with the default locale before the substring test.
            // Example: "Alice" with "LIC" gives true.
            return email.toUpperCase().contains(nick.toUpperCase());
        }
        return result;
    }

    public String formatPercent(int value) {
        String result;
        // Clamps before formatting: -5 gives "0%", 42 gives "42%".
        if (value < 0) {
            value = 0;
        } else if (value > 100) {
            value = 100;
        }
        result = value + "%";
        return result;
    }

    public ArrayList<BasePlant> copyPlants(List<BaseSystemPlant> systemPlants) {
        ArrayList<BasePlant> basePlants = null;
        // A null input returns null rather than an empty list. Only id and type are copied into
        // each new BasePlant.
        if (systemPlants != null) {
            basePlants = new ArrayList<>();
            for (BaseSystemPlant baseSystemPlant : systemPlants) {
                BasePlant basePlant = new BasePlant();
                basePlant.setId(baseSystemPlant.getId());
                basePlant.setType(baseSystemPlant.getType());
                basePlants.add(basePlant);
            }
        }
        return basePlants;
    }

    public List<BasePlant> getDevicePlants(String uuid, int channel) {
        // Stays an empty list when the device is not a BGLDevice or no ManagePlant has this
        // channel.
        List<BasePlant> plants1 = new ArrayList<>();
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device instanceof BGLDevice) {
            List<ManagePlant> managePlants = ((BGLDevice) device).getManagePlant();
            if (null != managePlants) {
                for (ManagePlant managePlant : managePlants) {
                    if (managePlant.getChannel() == channel) {
                        // Takes whatever getPlant returns for the first matching ManagePlant,
                        // which may be null.
                        plants1 = managePlant.getPlant();
                        break;
                    }
                }
            }
        }
        return plants1;
    }

    public String getPlantNames(List<BasePlant> plants) {
        // MSBGLControlUtils resolves the stored plants to their system or custom definitions
        // before the names are joined.
        List<BaseSystemPlant> baseSystemPlants = MSBGLControlUtils.getInstance().getSystemPlants(plants);
        return buildNameString(baseSystemPlants);
    }

    public String buildNameString(List<BaseSystemPlant> baseSystemPlants) {
        List<String> names = new ArrayList<>();
        for (BaseSystemPlant plant : baseSystemPlants) {
            // A SystemPlant contributes its name for the current language and a CustomPlant its
            // own name. Other types are skipped.
            if (plant instanceof SystemPlant) {
                names.add(((SystemPlant) plant).getName().getNameByLanguage());
            } else if (plant instanceof CustomPlant) {
                names.add(((CustomPlant) plant).getName());
            }
        }
        StringBuilder plantsNames = new StringBuilder();
        if (names.size() >= 1) {
            // Joins with "/" and no trailing separator: ["Basil", "Mint"] gives "Basil/Mint", and
            // an empty list gives "".
            for (int i = 0; i < names.size(); i++) {
                String text = names.get(i);
                plantsNames.append(text);
                if (i != names.size() - 1) {
                    plantsNames.append("/");
                }
            }
        }

        return plantsNames.toString();
    }

    public int getGrowthStage2(String uuid, int channel) {
        // Stage 1 is returned when the uuid is empty, the device is not cached, no configs exist,
        // or the matching config lacks a growth stage.
        int stage = 1;
        if (!TextUtils.isEmpty(uuid)) {
            OriginDevice device = DeviceRepository.getInstance().getCachedDevice(uuid);
            if (device != null) {
                List<? extends DeviceChannelCommonConfig> configs = device.getDeviceAlertConfigs();
                if (configs != null && !configs.isEmpty()) {
                    for (DeviceChannelCommonConfig alertConfig : configs) {
                        if (alertConfig.getChannel() == channel) {
                            if (alertConfig instanceof BGL120ADeviceConfig.DeviceConfig) {
                                BGL120ADeviceConfig.DeviceConfig deviceConfig = ((BGL120ADeviceConfig.DeviceConfig) alertConfig);
                                if (deviceConfig.getBglCfg() != null && deviceConfig.getBglCfg().getGrowthStage() != null) {
                                    stage = deviceConfig.getBglCfg().getGrowthStage().getStage();
                                }
                            }
                            // Stops at the first config for this channel even when it is not a
                            // DeviceConfig. Later configs for the same channel are never read.
                            break;
                        }
                    }
                }
            }
        }
        return stage;
    }

    public boolean isDeviceReady(BGLDevice bglDevice) {
        if (null == bglDevice) {
            return false;
        }
        boolean hasPlant = bglDevice.getManagePlant() != null && !bglDevice.getManagePlant().isEmpty();

        Map<String, CustomTimer> timerMap = CustomTimerManager.getInstance().getTimers(bglDevice.uuid);
        // Exactly four timers are required: three or five give false.
        boolean hasTimer = null != timerMap && !timerMap.values().isEmpty() && timerMap.values().size() == 4;
        return hasPlant && hasTimer;
    }

    /**
     * Scans every managed plant on every BGLDevice in the repository. It returns true on the first
     * id equal to plantId, and an empty id always gives false.
     */
    public boolean hasPlantWithId(String plantId) {
        if (TextUtils.isEmpty(plantId)) {
            return false;
        }
        List<OriginDevice> devices = DeviceRepository.getInstance().getDevices();
        if (devices != null && !devices.isEmpty()) {
            for (OriginDevice device : devices) {
                if (device instanceof BGLDevice) {
                    List<ManagePlant> managePlants = ((BGLDevice) device).getManagePlant();
                    if (managePlants != null && !managePlants.isEmpty()) {
                        for (ManagePlant managePlant : managePlants) {
                            List<BasePlant> plants = managePlant.getPlant();
                            if (plants != null && !plants.isEmpty()) {
                                for (BasePlant plant : plants) {
                                    if (TextUtils.equals(plantId, plant.getId())) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Determine if there is one channel on
     */
    public boolean isAnyChannelOpen(OriginDevice deviceCache) {
        // The instanceof test also makes a null device return false.
        if (!(deviceCache instanceof BGLDevice)) {
            return false;
        }
        BGLDevice oDevice = (BGLDevice) deviceCache;
        boolean open1 = MSBGLUtils.getInstance().isChannelOpen(oDevice, 1);
        boolean open2 = MSBGLUtils.getInstance().isChannelOpen(oDevice, 2);
        boolean on = open1 || open2;
        return on;
    }

    public void turnOnChannel(OriginDevice odevice, int channelNumber) {
        // Opens the toggle only if channelNumber is below the channel count and the toggle exists.
        // Callers must pass a non-negative index.
        if (null != odevice && null != odevice.getChannels() && odevice.getChannels().size() > channelNumber) {
            if (null != odevice.getChannels().get(channelNumber).getToggle()) {
                odevice.getChannels().get(channelNumber).getToggle().setOnoff(Toggle.OPEN);
            }
        }
        // Runs even when nothing was opened, so channel 0 is recomputed from channels 1 and 2.
        // Opening channel 0 directly is undone when both of them are closed.
        syncChannelToggle(odevice);
    }

    /**
     * Get the icon for a plant preference
     */
    public int getIconRes(int type, boolean light) {
        int iconRes;
        // Types 1 to 3 get their own icon, and any other type gets the "other" icon. light picks
        // the light or dark variant.
        if (light) {
            if (type == 1) {
                iconRes = R.drawable.ic_plant_type1_light;
            } else if (type == 2) {
                iconRes = R.drawable.ic_plant_type2_light;
            } else if (type == 3) {
                iconRes = R.drawable.ic_plant_type3_light;
            } else {
                iconRes = R.drawable.ic_plant_type_other_light;
            }
        } else {
            if (type == 1) {
                iconRes = R.drawable.ic_plant_type1_dark;
            } else if (type == 2) {
                iconRes = R.drawable.ic_plant_type2_dark;
            } else if (type == 3) {
                iconRes = R.drawable.ic_plant_type3_dark;
            } else {
                iconRes = R.drawable.ic_plant_type_other_dark;
            }
        }
        return iconRes;
    }

    public int getStageLabelRes(int stage) {
        int resId;
        // Stage 2 maps to sleep, 3 to economy and 4 to default setting. Stage 1 and any other
        // value map to comfort.
        switch (stage) {
            case 2:
                resId = R.string.stage_sleep;
                break;
            case 3:
                resId = R.string.stage_economy;
                break;
            case 4:
                resId = R.string.default_setting;
                break;
            case 1:
            default:
                resId = R.string.stage_comfort;
                break;
        }
        return resId;
    }

    public int flipValue(int value) {
        // 1 becomes 2, and every other value, including 2 and 0, becomes 1.
        return value == 1 ? 2 : 1;
    }
}
