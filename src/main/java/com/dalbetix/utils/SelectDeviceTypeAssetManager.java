/*
 * Reads the device catalogue JSON from the app assets, caches it, and sorts device types and
 * models into groups by market region and search keyword. The type list is parsed from
 * product/type_info.json and kept in typeInfos, while each model is parsed on demand from
 * product/model/<key>.json and kept in modelInfoCache, so later lookups of the same key return the
 * same object. A model's region support comes from regionCodesOf; the splitting and partitioning
 * methods compare those codes with the DeviceRegion values a caller passes, ignoring case. Grouped
 * results come back as three-element List arrays: matching the requested regions, not matching,
 * and all. The one shared instance is held by the nested Holder class.
 */
package com.dalbetix.utils;

import app.collect.ListUtils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dalbetix.App;
import com.dalbetix.data.device.DeviceModelInfo;
import com.dalbetix.data.device.DeviceTypeInfo;
import com.dalbetix.enums.DeviceRegion;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.utils.ResUtils;
import com.mivira.framework.utils.StringUtils;
import com.socks.library.KLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Shared through getInstance; nothing in this class clears its caches, so each cached value is
 * filled at most once per instance.
 */
public class SelectDeviceTypeAssetManager {
    /**
     * Null until a parse succeeds, and stays null after a missing context or a failed read, so the
     * next call tries again.
     */
    private List<DeviceTypeInfo> typeInfos; //asset机型信息json list
    /**
     * Parsed models by asset key. A key whose read failed is never stored, so it is read again on
     * each request.
     */
    private final LinkedHashMap<String, DeviceModelInfo> modelInfoCache = new LinkedHashMap<>();
    /**
     * Filled once by getLinkClasses, and this same list object is what that method returns to
     * callers.
     */
    private final LinkedList<String> linkClasses = new LinkedList<>();
    /**
     * Regions chosen from the device country by getRegions, computed on the first call and then
     * reused.
     */
    private List<DeviceRegion> regions;

    /**
     * Returns the cached catalogue, or reads the whole type_info.json asset into a byte array,
     * decodes it with the platform default charset and parses it as a list of DeviceTypeInfo.
     * Returns null when there is no context or when the read throws IOException.
     */
    private List<DeviceTypeInfo> loadTypeInfos() {
        if (typeInfos != null) {
            return typeInfos;
        }
        Context context = App.getInstance().getContext();
        if (context == null) {
            KLog.d("context不能为null");
            return null;
        }
        try {
            InputStream is = context.getResources().getAssets().open("product/type_info.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String json = new String(buffer);
            typeInfos = JSON.parseArray(json, DeviceTypeInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return typeInfos;
    }

    /** 为 Region 分配稳定排序权重，数值越小优先级越高 */
    private int regionRank(DeviceModelInfo modelInfo) {
        // A null model or null region gets 999, so it sorts after all seven named regions.
        if (modelInfo == null) return 999;
        String region = modelInfo.getRegion();
        if (region == null) return 999;
        // 优先级：US > EU > IT > FR > UK > JP > AU > 其他
        if (region.equalsIgnoreCase(DeviceRegion.US.toString())) return 1;
        if (region.equalsIgnoreCase(DeviceRegion.EU.toString())) return 2;
        if (region.equalsIgnoreCase(DeviceRegion.IT.toString())) return 3;
        if (region.equalsIgnoreCase(DeviceRegion.FR.toString())) return 4;
        if (region.equalsIgnoreCase(DeviceRegion.UK.toString())) return 5;
        if (region.equalsIgnoreCase(DeviceRegion.JP.toString())) return 6;
        if (region.equalsIgnoreCase(DeviceRegion.AU.toString())) return 7;
        // CH, CN, UN and every other value share 999, so their order among themselves is left to
        // the stable sort.
        return 999;
    }

    /**
     * Checks modelInfoCache first; on a miss it reads product/model/<key>.json, parses one
     * DeviceModelInfo, records the key on it and caches it. For key "abc" the asset path is
     * product/model/abc.json. Returns null when there is no context or the read fails.
     */
    private DeviceModelInfo loadModelInfo(String key) {
        DeviceModelInfo deviceModelInfo = modelInfoCache.get(key);
        if (deviceModelInfo != null) {
            return deviceModelInfo;
        }
        Context context = App.getInstance().getContext();
        if (context == null) {
            KLog.d("context不能为null");
            return deviceModelInfo;
        }
        try {
            InputStream is = context.getResources().getAssets().open(String.format("product/model/%s.json", key));
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String json = new String(buffer);
            deviceModelInfo = JSON.parseObject(json, DeviceModelInfo.class);
            deviceModelInfo.setKey(key);
            // Only a model that was read and parsed reaches the cache.
            modelInfoCache.put(key, deviceModelInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return deviceModelInfo;
    }

    /** 获取某大类下所有型号信息 */
    private LinkedHashMap<String, DeviceModelInfo> modelInfosOf(DeviceTypeInfo deviceTypeInfo) {
        // Keeps the order of getModel_info_list and drops empty keys, repeated keys and keys whose
        // asset cannot be loaded. For example, the list [a, "", a, b] with b unreadable yields
        // {a}.
        LinkedHashMap<String, DeviceModelInfo> modelInfoLinkedHashMap = new LinkedHashMap<>();
        if (deviceTypeInfo == null) {
            return modelInfoLinkedHashMap;
        }
        List<String> modelInfoKeyList = deviceTypeInfo.getModel_info_list();
        if (modelInfoKeyList == null) {
            return modelInfoLinkedHashMap;
        }
        for (String key : modelInfoKeyList) {
            if (StringUtils.isNullOrEmpty(key)) {
                continue;
            }
            // A repeated key is skipped before loading, so the first occurrence keeps its place in
            // the map.
            if (modelInfoLinkedHashMap.containsKey(key)) {
                continue;
            }
            DeviceModelInfo modelInfo = loadModelInfo(key);
            if (modelInfo != null) {
                modelInfoLinkedHashMap.put(key, modelInfo);
            }
        }
        return modelInfoLinkedHashMap;
    }

    /** 返回某个 model 支持的 region 代码列表：UN 机型支持全部 region，其余为自身 region 与 UN */
    private String[] regionCodesOf(String modelKey) {
        // Codes from the full-list branches are lower case, while the last branch returns the
        // model's stored region string as it is, followed by the lower-cased UN code.
        if (StringUtils.isNullOrEmpty(modelKey)) {
            return new String[0];
        }
        DeviceRegion[] regions = null;
        // This one key gets every region without reading its asset, whatever its JSON says.
        if ("model_info_bgl120a_us".equals(modelKey)) {
            regions = new DeviceRegion[]{
                    DeviceRegion.US, DeviceRegion.EU, DeviceRegion.IT, DeviceRegion.FR,
                    DeviceRegion.UK, DeviceRegion.JP, DeviceRegion.AU, DeviceRegion.CH,
                    DeviceRegion.CN, DeviceRegion.UN
            };
        }
        if (regions != null) {
            String[] regionCodes = new String[regions.length];
            for (int i = 0; i < regions.length; i++) {
                regionCodes[i] = regions[i].toString().toLowerCase();
            }
            return regionCodes;
        }
        DeviceModelInfo modelInfo = loadModelInfo(modelKey);
        if (modelInfo == null) {
            return new String[0];
        }
        String region = modelInfo.getRegion();
        if (StringUtils.isNullOrEmpty(region)) {
            return new String[0];
        }
        // The stored region must equal the lower-cased UN code exactly to get the full list. Any
        // other region r yields the two-element array [r, lower-cased UN].
        if (DeviceRegion.UN.toString().toLowerCase().equals(region)) {
            regions = new DeviceRegion[]{
                    DeviceRegion.US, DeviceRegion.EU, DeviceRegion.IT, DeviceRegion.FR,
                    DeviceRegion.UK, DeviceRegion.JP, DeviceRegion.AU, DeviceRegion.CH,
                    DeviceRegion.CN, DeviceRegion.UN
            };
            String[] regionCodes = new String[regions.length];
            for (int i = 0; i < regions.length; i++) {
                regionCodes[i] = regions[i].toString().toLowerCase();
            }
            return regionCodes;
        }
        return new String[]{region, DeviceRegion.UN.toString().toLowerCase()};
    }

    /** 计算某个大类下有哪些 region（将 type 的 model keys 映射成 region 列表） */
    private List<String> collectRegionCodes(DeviceTypeInfo typeInfo) {
        // Merges the region codes of every model key under the type into one list without
        // duplicates, in first-seen order. For example, models giving [a, x] and [b, x] produce
        // [a, x, b].
        List<String> regions = new LinkedList<>();
        if (typeInfo == null) {
            return regions;
        }
        List<String> modelKeys = typeInfo.getModel_info_list();
        if (modelKeys == null) {
            return regions;
        }
        for (String modelKey : modelKeys) {
            if (StringUtils.isNullOrEmpty(modelKey)) {
                continue;
            }
            String[] modelRegions = regionCodesOf(modelKey);
            if (modelRegions == null || modelRegions.length == 0) {
                continue;
            }
            for (String r : modelRegions) {
                // List.contains compares case-sensitively, so codes that differ only in case are
                // both kept.
                if (!StringUtils.isNullOrEmpty(r) && !regions.contains(r)) {
                    regions.add(r);
                }
            }
        }
        return regions;
    }

    /**
     * On the first call that finds any class, collects the distinct link_class values of every
     * model of every type. The HashSet removes duplicates, so the list order does not follow the
     * catalogue. If nothing is found, the list stays empty and the scan runs again on the next
     * call.
     */
    public List<String> getLinkClasses() {
        if (linkClasses.isEmpty()) {
            List<DeviceTypeInfo> typeInfos = loadTypeInfos();
            Set<String> classSet = new HashSet<>();
            if (typeInfos != null) {
                for (DeviceTypeInfo typeInfo : typeInfos) {
                    for (String modelKey : typeInfo.getModel_info_list()) {
                        classSet.add(loadModelInfo(modelKey).getLink_class());
                    }
                }
            }
            linkClasses.addAll(classSet);
        }
        return linkClasses;
    }

    /**
     * Maps the two-letter country from LocaleManager to the regions whose models count as local,
     * ignoring case. For example, country "it" gives [EU, IT], Canada gives [US], and any unlisted
     * country gives [UN]. Because the result is cached, a later locale change is not picked up by
     * this instance.
     */
    public List<DeviceRegion> getRegions() {
        if (regions != null) {
            return regions;
        }
        String country2 = LocaleManager.getInstance().getCountry2();
        // This local array shadows the field until the copy is stored below.
        DeviceRegion[] regions;
        if (country2.equalsIgnoreCase(Locale.US.getCountry())) {
            regions = new DeviceRegion[]{DeviceRegion.US};
        } else if (country2.equalsIgnoreCase(Locale.CANADA.getCountry())) {
            regions = new DeviceRegion[]{DeviceRegion.US};//加拿大跟美国一样
        } else if (country2.equalsIgnoreCase(Locale.JAPAN.getCountry())) {
            regions = new DeviceRegion[]{DeviceRegion.JP};
        } else if (country2.equalsIgnoreCase(Locale.GERMANY.getCountry())) {
            regions = new DeviceRegion[]{DeviceRegion.EU};
        } else if (country2.equalsIgnoreCase(Locale.FRANCE.getCountry())) {
            regions = new DeviceRegion[]{DeviceRegion.EU, DeviceRegion.FR};
        } else if (country2.equalsIgnoreCase(Locale.ITALY.getCountry())) {
            regions = new DeviceRegion[]{DeviceRegion.EU, DeviceRegion.IT};
        } else if (country2.equalsIgnoreCase("es")) {
            regions = new DeviceRegion[]{DeviceRegion.EU};
        } else if (country2.equalsIgnoreCase("ru")) {
            regions = new DeviceRegion[]{DeviceRegion.EU};
        } else if (country2.equalsIgnoreCase(Locale.UK.getCountry())) {
            regions = new DeviceRegion[]{DeviceRegion.UK};
        } else if (country2.equalsIgnoreCase("hk")) {
            regions = new DeviceRegion[]{DeviceRegion.UK};
        } else if (country2.equalsIgnoreCase("au")) {
            regions = new DeviceRegion[]{DeviceRegion.AU};
        } else if (country2.equalsIgnoreCase("nz")) {
            regions = new DeviceRegion[]{DeviceRegion.AU};
        } else if (country2.equalsIgnoreCase("ch")) {
            regions = new DeviceRegion[]{DeviceRegion.CH};
        } else if (country2.equalsIgnoreCase("cn")) {
            regions = new DeviceRegion[]{DeviceRegion.CN};
        } else {
            regions = new DeviceRegion[]{DeviceRegion.UN};
        }
        this.regions = ListUtils.unmodifiableCopy(regions);
        return this.regions;
    }

    /**
     * 将某大类下的型号分为三组：支持所选 region 的、不支持的、全部；
     * 同一个 model 只处理一次，各组按 region 权重排序
     */
    public List<DeviceModelInfo>[] splitModelsByRegion(DeviceTypeInfo deviceTypeInfo, DeviceRegion... regions) {
        List<DeviceModelInfo> supportedModelInfoList = new LinkedList<>();
        List<DeviceModelInfo> unsupportedModelInfoList = new LinkedList<>();
        List<DeviceModelInfo> typeModelInfoList = new LinkedList<>();
        // A null type, or a type with no loadable models, gives three empty lists.
        if (deviceTypeInfo == null) {
            return new List[]{supportedModelInfoList, unsupportedModelInfoList, typeModelInfoList};
        }
        LinkedHashMap<String, DeviceModelInfo> deviceModelInfoLinkedHashMap = modelInfosOf(deviceTypeInfo);
        if (deviceModelInfoLinkedHashMap == null || deviceModelInfoLinkedHashMap.isEmpty()) {
            return new List[]{supportedModelInfoList, unsupportedModelInfoList, typeModelInfoList};
        }
        for (String modelInfoKey : deviceModelInfoLinkedHashMap.keySet()) {
            if (StringUtils.isNullOrEmpty(modelInfoKey)) {
                continue;
            }
            DeviceModelInfo modelInfo = deviceModelInfoLinkedHashMap.get(modelInfoKey);
            if (modelInfo == null) {
                continue;
            }
            // 已进入统一集合的机型，直接跳过后续重复处理
            if (supportedModelInfoList.contains(modelInfo)
                    || unsupportedModelInfoList.contains(modelInfo)
                    || typeModelInfoList.contains(modelInfo)) {
                continue;
            }
            // A model is supported when any of its region codes equals any non-null requested
            // region, ignoring case. When no regions are passed, every model goes to the
            // unsupported list.
            String[] modelRegions = regionCodesOf(modelInfoKey);
            boolean supported = false;
            for (String modelRegion : modelRegions) {
                if (StringUtils.isNullOrEmpty(modelRegion)) {
                    continue;
                }
                for (DeviceRegion region : regions) {
                    if (region != null
                            && !region.toString().isEmpty()
                            && region.toString().equalsIgnoreCase(modelRegion)) {
                        supported = true;
                        break;
                    }
                }
                if (supported) {
                    break;
                }
            }
            if (supported) {
                supportedModelInfoList.add(modelInfo);
            } else {
                unsupportedModelInfoList.add(modelInfo);
            }
            // Every model also goes into the third list, so before sorting it is the first two
            // lists merged in catalogue order.
            typeModelInfoList.add(modelInfo);
        }
        // Each list is sorted in place by regionRank, and ties keep catalogue order. For example,
        // models in regions JP, US, CN and EU come out as US, EU, JP, CN.
        return new List[]{
                sortByRegion(supportedModelInfoList),
                sortByRegion(unsupportedModelInfoList),
                sortByRegion(typeModelInfoList)
        };
    }


    /** 按 region 权重比较两个型号 */
    private int compareByRegion(DeviceModelInfo a, DeviceModelInfo b) {
        // Lower rank comes first, and equal ranks compare as 0, so the sort leaves them in their
        // existing order.
        return Integer.compare(regionRank(a), regionRank(b));
    }

    /** 稳定排序列表 */
    private List<DeviceModelInfo> sortByRegion(List<DeviceModelInfo> list) {
        // Sorts the given list in place and returns that same list. Collections.sort is stable, so
        // models with equal rank keep their relative order.
        Collections.sort(list, (a, b) -> compareByRegion(a, b));
        return list;
    }

    /**
     * 在所有 type 的 modelInfos 中找出设备类型与任一关键字完全相同的 model，并按 region 拆分：
     * - 第一组：支持所选 region 的 model
     * - 第二组：不支持所选 region 的 model
     * - 第三组：所有匹配的 model
     */
    public List<DeviceModelInfo>[] partitionModels(String[] replaceWords, DeviceRegion... regions) {
        final List<DeviceModelInfo> intersection = new LinkedList<>();
        final List<DeviceModelInfo> onlyCurrent = new LinkedList<>();
        final List<DeviceModelInfo> unionAll = new LinkedList<>();

        // A model listed under several types is added once per listing, since no list is checked
        // before adding, so the three lists can repeat a model.
        List<DeviceTypeInfo> deviceTypeInfoList = loadTypeInfos();
        if (deviceTypeInfoList == null || deviceTypeInfoList.isEmpty()) {
            return new List[]{sortByRegion(intersection), sortByRegion(onlyCurrent), sortByRegion(unionAll)};
        }
        for (DeviceTypeInfo typeInfo : deviceTypeInfoList) {
            List<String> modelInfoKeyList = typeInfo.getModel_info_list();
            if (modelInfoKeyList == null) {
                continue;
            }
            for (String modelInfoKey : modelInfoKeyList) {
                DeviceModelInfo modelInfo = loadModelInfo(modelInfoKey);
                if (modelInfo == null) continue;
                boolean matched = false;
                // replaceWords must be non-null, because a for-each over a null array throws
                // NullPointerException.
                for (String keyword : replaceWords) {
                    // With these flags only the device type list is checked, by exact
                    // case-sensitive equality, and the model name is not consulted. For example,
                    // keyword X matches a model whose device_type_list holds X, but not one
                    // holding only x or Xa.
                    if (modelMatches(keyword, false, false, true, modelInfo)) {
                        matched = true;
                        break;
                    }
                }
                if (matched) {
                    String[] modelRegions = regionCodesOf(modelInfoKey);
                    boolean supported = false;
                    for (String modelRegion : modelRegions) {
                        if (StringUtils.isNullOrEmpty(modelRegion)) continue;
                        // Null regions are skipped. With an empty regions array, every matched
                        // model goes to onlyCurrent.
                        for (DeviceRegion r : regions) {
                            if (r == null) continue;
                            String currDeviceRegion = r.toString();
                            if (!currDeviceRegion.isEmpty() && currDeviceRegion.equalsIgnoreCase(modelRegion)) {
                                supported = true;
                                break;
                            }
                        }
                        if (supported) {
                            break;
                        }
                    }
                    if (supported) intersection.add(modelInfo);
                    else onlyCurrent.add(modelInfo);
                    // Every matched model also enters unionAll, whatever its region.
                    unionAll.add(modelInfo);
                }
            }
        }
        // 排序保持稳定顺序
        return new List[]{sortByRegion(intersection), sortByRegion(onlyCurrent), sortByRegion(unionAll)};
    }

    /** 按 region 分组 */
    public List<DeviceTypeInfo>[] getTypeInfosByRegion(final DeviceRegion... regions) {
        // 直接调用带关键字版本，关键字传 null，即不过滤
        return partitionTypes(null, regions);
    }

    /**
     * 按关键字筛选大类，再按 region 分为三组：
     * - 第一组：其下有型号支持所选 region 的大类
     * - 第二组：其余大类
     * - 第三组：所有通过筛选的大类
     * 关键字为 null 或空串时不过滤。
     */
    public List<DeviceTypeInfo>[] partitionTypes(String keyword, final DeviceRegion... regions) {
        // Type lists are not sorted, unlike the model lists, so all three keep catalogue order.
        List<DeviceTypeInfo> deviceTypeInfoList = loadTypeInfos();
        final List<DeviceTypeInfo> intersection = new LinkedList<>();
        final List<DeviceTypeInfo> onlyCurrent = new LinkedList<>();
        final List<DeviceTypeInfo> unionAll = new LinkedList<>();

        if (deviceTypeInfoList == null || deviceTypeInfoList.isEmpty()) {
            return new List[]{intersection, onlyCurrent, unionAll};
        }

        for (DeviceTypeInfo deviceTypeInfo : deviceTypeInfoList) {
            // 关键字为空时直接纳入所有大类
            final boolean typeCandidate = keyword == null || keyword.isEmpty() || typeMatches(keyword, true, true, true, true, deviceTypeInfo);
            // With a non-empty keyword, typeMatches runs a case-insensitive substring test against
            // the type name, each model name and each device type entry.
            if (!typeCandidate) {
                continue;
            }
            // 用其下机型的 region 进行归组
            List<String> typeSupportedRegions = collectRegionCodes(deviceTypeInfo);
            boolean foundRegionForThisType = false;
            // The label lets the inner loop leave both loops as soon as one requested region
            // matches.
            finRegion:
            for (String supportedRegion : typeSupportedRegions) {
                if (StringUtils.isNullOrEmpty(supportedRegion)) {
                    continue;
                }
                int length = regions.length;
                for (int i = 0; i < length; i++) {
                    DeviceRegion desire = regions[i];
                    if (desire == null) {
                        continue;
                    }
                    String currDeviceRegion = desire.toString();
                    if (currDeviceRegion.isEmpty()) {
                        continue;
                    }
                    if (currDeviceRegion.equalsIgnoreCase(supportedRegion)) {
                        foundRegionForThisType = true;
                        break finRegion;
                    }
                }
            }

            // 将该大类按 region 归入三组
            if (foundRegionForThisType) {
                intersection.add(deviceTypeInfo);
            } else {
                onlyCurrent.add(deviceTypeInfo);
            }
            unionAll.add(deviceTypeInfo);
        }

        return new List[]{intersection, onlyCurrent, unionAll};
    }

    /** 大类匹配关键字：尝试解析多语言名称与机型名称 */
    private boolean typeMatches(String keyword, boolean isCase, boolean checkName, boolean checkPopup, boolean checkInstruction, DeviceTypeInfo deviceTypeInfo) {
        // isCase true means a case-insensitive substring test, and false means exact equality. A
        // keyword matches when it hits the type name (checkName), any model name (checkPopup) or
        // any device type entry (checkInstruction), checked in that order, and the first hit
        // returns true. An empty keyword, a null type or a missing context never matches.
        if (StringUtils.isNullOrEmpty(keyword)) return false;

        if (deviceTypeInfo == null) {
            return false;
        }

        Context context = App.getInstance().getContext();
        if (context == null) {
            KLog.d("context不能为null");
            return false;
        }

        // 机型名称（type 级别名称）
        if (checkName) {
            String nameResId = deviceTypeInfo.getProduct_name_res_id();
            if (!StringUtils.isNullOrEmpty(nameResId)) {
                // A null string from ResUtils counts as no match rather than an error.
                String typeName = ResUtils.getString(context, nameResId, null);
                if (typeName != null && ((isCase && typeName.toLowerCase().contains(keyword.toLowerCase()))
                        || (!isCase && typeName.equals(keyword)))) {
                    return true;
                }
            }
        }

        // 机型下的型号名称
        LinkedHashMap<String, DeviceModelInfo> deviceModelInfoLinkedHashMap = modelInfosOf(deviceTypeInfo);
        // Model names and device types are searched through modelInfosOf, so empty, repeated and
        // unloadable keys are already left out.
        if (!deviceModelInfoLinkedHashMap.isEmpty()) {
            for (String modelKey : deviceModelInfoLinkedHashMap.keySet()) {
                if (StringUtils.isNullOrEmpty(modelKey)) {
                    continue;
                }
                DeviceModelInfo modelInfo = deviceModelInfoLinkedHashMap.get(modelKey);
                if (modelInfo == null) {
                    continue;
                }
                if (checkPopup) {
                    String modelName = ResUtils.getString(context, modelInfo.getProduct_model_name_res_id(), null);
                    if (modelName != null && ((isCase && modelName.toLowerCase().contains(keyword.toLowerCase()))
                            || (!isCase && modelName.equals(keyword)))) {
                        return true;
                    }
                }

                if (checkInstruction) {
                    List<String> deviceTypeList = modelInfo.getDevice_type_list();
                    if (deviceTypeList == null) {
                        // A model without a device type list is skipped, and the search continues
                        // with the next model.
                        continue;
                    }
                    for (String instruction : deviceTypeList) {
                        if (instruction == null) {
                            continue;
                        }
                        if ((isCase && instruction.toLowerCase().contains(keyword.toLowerCase()))
                                || (!isCase && instruction.equals(keyword))) {
                            return true;
                        }

                    }
                }
            }
        }
        return false;
    }

    /** 机型（型号）匹配关键字：尝试解析多语言名称与设备类型 */
    private boolean modelMatches(String keyword, boolean isCase, boolean checkName, boolean checkPopup, DeviceModelInfo deviceModelInfo) {
        // Applies the same test as typeMatches to a single model: the model name when checkName is
        // set, and the device type list when checkPopup is set. isCase chooses between a
        // lower-cased substring test and exact equality.
        Context context = App.getInstance().getContext();
        if (context == null) {
            KLog.d("context不能为null");
            return false;
        }

        if (deviceModelInfo == null) {
            return false;
        }

        // 型号名称
        if (checkName) {
            String modelName = ResUtils.getString(context, deviceModelInfo.getProduct_model_name_res_id(), null);
            if (modelName != null && ((isCase && modelName.toLowerCase().contains(keyword.toLowerCase()))
                    || (!isCase && modelName.equals(keyword)))) {
                return true;
            }
        }

        // 型号的设备类型列表
        if (checkPopup) {
            List<String> instructions = deviceModelInfo.getDevice_type_list();
            if (instructions == null) {
                // A missing device type list ends the check with false; the name check, if
                // enabled, has already run above.
                return false;
            }
            for (String instruction : instructions) {
                if (instruction == null) {
                    continue;
                }
                if ((isCase && instruction.toLowerCase().contains(keyword.toLowerCase()))
                        || (!isCase && instruction.equals(keyword))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the one instance held by Holder, which the JVM creates when Holder is initialised.
     */
    public static SelectDeviceTypeAssetManager getInstance() {
        return SelectDeviceTypeAssetManager.Holder.instance;
    }

    /**
     * The instance is created during this class's static initialisation, so every caller of
     * getInstance shares the same caches.
     */
    public static class Holder {
        public static final SelectDeviceTypeAssetManager instance = new SelectDeviceTypeAssetManager();
    }
}
