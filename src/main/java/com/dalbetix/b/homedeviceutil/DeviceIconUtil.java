/*
 * Chooses icon names and drawable ids for devices and sets them on image views. getIconName turns
 * a device's model code into a cached drawable name. resolveIconName checks the device's stored
 * icon id against that name and falls back when no drawable exists. loadResIds expands a name into
 * selected, not-selected and big drawable ids, and setDeviceIconWithSelection shows entry 0 or 1
 * of that list or loads a photo instead.
 */
package com.dalbetix.b.homedeviceutil;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalbetix.App;
import com.dalbetix.b.devicetype.HomeDeviceType;
import com.dalbetix.b.utils.glide.DisplayImage;
import com.dalbetix.model.protocol.OriginDevice;
import com.mivira.framework.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceIconUtil {

    /**
     * Maps a model code written as a string, such as "1", to the icon name chosen for it; only
     * getIconName writes to it.
     */
    private final Map<String, String> iconCache = new HashMap<>();
    /**
     * Plug icon ids, loaded once in the constructor and used whenever no device is given.
     */
    private final List<Integer> defaultIconIds;

    private DeviceIconUtil() {
        defaultIconIds = loadResIds("ms_device_plug_sel");
    }

    /**
     * Derives the other names by replacing "_sel", so ms_device_bhm_sel also gives
     * ms_device_bhm_notsel and ms_device_bhm_big. The list order is selected, not-selected, big,
     * and callers index into it by that order.
     */
    private List<Integer> loadResIds(String name) {
        String notSelName = name.replace("_sel", "_notsel");
        String bigName = name.replace("_sel", "_big");

        List<Integer> resIds = new ArrayList<>();
        resIds.add(ResUtils.getDrawableId(App.getInstance().getContext(), name));
        resIds.add(ResUtils.getDrawableId(App.getInstance().getContext(), notSelName));
        resIds.add(ResUtils.getDrawableId(App.getInstance().getContext(), bigName));
        return resIds;
    }

    /**
     * The holder class delays building the instance, and its drawable lookups, until the first
     * call.
     */
    public static DeviceIconUtil getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final DeviceIconUtil instance = new DeviceIconUtil();
    }

    public List<Integer> getDefaultIconIds() {
        return defaultIconIds;
    }

    /**
     * A null device gets the plug icon without touching the cache. Otherwise the result is cached
     * under the model code string: a BGL120A device has code 1, key "1", and gets
     * ms_device_bgl120a_sel.
     */
    public String getIconName(OriginDevice device) {
        if (device == null) {
            return "ms_device_plug_sel";
        }

        int modelCode = HomeDeviceType.getModelCode(device);
        String modelCodeStr = String.valueOf(modelCode);
        if (iconCache.containsKey(modelCodeStr)) {
            return iconCache.get(modelCodeStr);
        }

        String deviceType = device.getDeviceType();
        if (iconCache.containsKey(deviceType)) {
            return iconCache.get(deviceType);
        }

        String name = null;
        switch (modelCode) {
            case HomeDeviceType.BGL_MODEL_CODE:
                name = "ms_device_bgl120a_sel";
                break;
            case HomeDeviceType.BGL_CAMERA_MODEL_CODE:
                name = "ms_device_bhm_sel";
                break;
            case HomeDeviceType.UNKNOWN:
                name = "ms_device_plug_sel";
                break;
            default:
                break;
        }

        // A model code outside the switch cases leaves name null, so it falls back to the plug
        // icon here.
        if (TextUtils.isEmpty(name)) {
            name = "ms_device_plug_sel";
        }

        iconCache.put(modelCodeStr, name);
        return name;
    }

    /**
     * Each call makes three fresh drawable lookups for a non-null device.
     */
    public List<Integer> getIconIds(OriginDevice device) {
        if (device == null)
            return getDefaultIconIds();

        String name = resolveIconName(device);
        return loadResIds(name);
    }


    /**
     * Needs a non-null device. The device's own icon id is kept only if it equals a candidate; a
     * stored id "x" with candidates [ms_device_bhm_sel] becomes ms_device_bhm_sel.
     */
    public String resolveIconName(OriginDevice device) {
        String iconId = device.getDevIconId();
	    List<String> candidateIcons = getCandidateIcons(device);
        String iconName = candidateIcons.size() > 0 ? candidateIcons.get(0) : "ms_device_plug_sel";
        if (!candidateIcons.contains(iconId)) {
            iconId = iconName;
        }

        // 若 iconId 不存在，调用 getIconName 获取 default icon name，若再不存在，使用 default icon
        if (ResUtils.getDrawableId(App.getInstance().getContext(), iconId) == 0) {
            iconId = getIconName(device);
            String name1 = "ms_device_plug_sel";
            if (!TextUtils.isEmpty(iconId) && ResUtils.getDrawableId(App.getInstance().getContext(), iconId) != 0) {
                name1 = iconId;
            }
            return name1;
        }

        return iconId;
    }

    /**
     * Always holds exactly one entry, the model-based name from getIconName.
     */
    public List<String> getCandidateIcons(OriginDevice device) {
        List<String> candidates = new ArrayList<>();
        String o = getIconName(device);
        candidates.add(o);
        return candidates;
    }

    /**
     * Index 0 of an id list is the selected drawable and index 1 the not-selected one. When
     * photoHead() is true, the userDevIcon URL is loaded as a rounded image with the given radius
     * instead.
     */
    public void setDeviceIconWithSelection(Context context,
                                           ImageView iconView, OriginDevice device, int radius, boolean selection) {
        if (device == null) {
            iconView.setImageResource(defaultIconIds.get(!selection ? 1 : 0));
            return;
        }

        if (device.photoHead()) {
            loadPhoto(context, iconView, device.userDevIcon, radius);
        } else {
            iconView.setImageResource(getIconIds(device).get(!selection ? 1 : 0));
        }
    }

    /**
     * Shows the selected drawable (index 0).
     */
    public void setDeviceIconDefault(Context context,
                                     ImageView iconView, OriginDevice device, int radius) {

        setDeviceIconWithSelection(context, iconView, device, radius, true);
    }

    public void loadPhoto(Context context, ImageView imageView, String url, int dimension) {
        DisplayImage.loadRoundedImage(context, imageView, url, dimension);
    }

}
