/*
 * Keeps the scene list in memory, in a map by id and as JSON in SharedPreferences, and republishes
 * it through a BehaviorSubject. getRemoteSceneList fetches and persists scenes, then
 * doOnRefreshSceneList links schedules, fills missing channel actions and sorts before
 * notifyChange emits. getScenes falls back to the cached JSON while memory is empty, and a
 * UserLogoutEvent clears memory and cache.
 */
package com.dalbetix.b.data;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.remote.DeviceRemoteDataSource;
import com.dalbetix.event.UserLogoutEvent;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.scene.DeviceSceneAction;
import com.dalbetix.model.scene.Scene;
import com.dalbetix.model.scene.SceneAction;
import com.dalbetix.model.scene.SceneSchedule;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public enum SceneRepository {
    INSTANCE;

    private static final String DATA_SCENES = "data_scenes";

    /**
     * Late subscribers receive the most recently emitted list.
     */
    private BehaviorSubject<List<Scene>> subject = BehaviorSubject.create();
    private List<Scene> scenes = new ArrayList<>();
    private Map<Integer, Scene> sceneMap = new HashMap<>();

    /**
     * This subscription is never released, so every later logout clears the data.
     */
    SceneRepository(){
        RxBus.getInstance().toObservable(UserLogoutEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<UserLogoutEvent>() {
                    @Override
                    public void onSuccess(UserLogoutEvent userLogoutEvent) {
                        clearData();
                    }

                    @Override
                    public void onFailure(int ret, String msg) {

                    }
                });
    }

    /**
     * The two compare overloads are chosen by element type when passed as this::compare.
     */
    private int compare(SceneAction o1, SceneAction o2) {
        return Integer.compare(o1.getChannel(), o2.getChannel());
    }

    /**
     * A null list becomes empty. For a device with channels, each index 0..n-1 gets an action: a
     * missing channel 0 gets action 2, and other missing channels copy channel 0's action.
     * Example: three channels with only channel 0 at action 1 gain channels 1 and 2 at action 1,
     * then are sorted by channel.
     */
    private void doOnRefreshSceneList(List<Scene> scenes) {
        if (scenes == null) {
            scenes = new ArrayList<>();
        }
        this.scenes = scenes;
        for (Scene scene : scenes) {
            sceneMap.put(scene.getId(), scene);
            if (scene.getSchedules() != null) {
                for (SceneSchedule sceneSchedule : scene.getSchedules()) {
                    sceneSchedule.setScene(scene);
                }
            }
            // Assumes the actions list, each device and its channel list are non-null.
            for (DeviceSceneAction item : scene.getActions()) {
                OriginDevice device = item.getDevice();
                // 多通道处理
                if (device.getChannels().size() > 0) {
                    List<SceneAction> channelActions = item.getChannels();
                    SceneAction oldAction = null;
                    for (int i = 0; i < device.getChannels().size(); i++) {
                        // 查找该通道已有的动作
                        SceneAction temp = null;
                        for (SceneAction sceneAction : channelActions) {
                            if (sceneAction.getChannel() == i) {
                                temp = sceneAction;
                                break;
                            }
                        }
                        if (temp == null) {
                            temp = new SceneAction(
                                    device.uuid,
                                    device.devName,
                                    i,
                                    oldAction == null ? 2 : oldAction.getAction());
                            channelActions.add(temp);
                        }
                        if (i == 0) {
                            oldAction = temp;
                        }
                    }
                    Collections.sort(channelActions, this::compare);
                }
            }
        }
        notifyChange();
    }

    private void notifyChange(){
        // Oldest first by createTime; the same list object is emitted, not a copy.
        Collections.sort(scenes, this::compare);
        subject.onNext(this.scenes);
    }

    private int compare(Scene o1, Scene o2) {
        return Long.compare(o1.getCreateTime(), o2.getCreateTime());
    }

    private void saveScenes(List<Scene> scenes) {
        if (scenes != null) {
            SharedPreferencesUtils
                    .getInstance()
                    .putString(DATA_SCENES, JSON.toJSONString(scenes));
        }
    }

    /**
     * The cache is overwritten, not removed, and subscribers are not notified.
     */
    public void clearData() {
        sceneMap.clear();
        scenes.clear();
        SharedPreferencesUtils.getInstance().putString(DATA_SCENES, "");
    }

    /**
     * Re-links each schedule to its scene; a missing cache gives an empty list, never null.
     */
    public List<Scene> getCacheScenes() {
        String json = SharedPreferencesUtils.getInstance().getString(DATA_SCENES, null);
        List<Scene> list = null;
        if (json != null) {
            list = JSON.parseArray(json, Scene.class);
        }
        if (list == null) {
            list = new ArrayList<>();
        } else {
            for (Scene scene : list) {
                List<SceneSchedule> schedules = scene.getSchedules();
                if (schedules != null && schedules.size() > 0) {
                    for (SceneSchedule sceneSchedule : schedules) {
                        sceneSchedule.setScene(scene);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Always emits one null: errors are swallowed after doOnNext, so a failed fetch leaves cache
     * and memory unchanged.
     */
    public Observable<Void> getRemoteSceneList() {
        final Observable<List<Scene>> observable = DeviceRemoteDataSource.getInstance()
                .fetchScenes();
        return observable
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(scenes -> {
                    saveScenes(scenes);
                    doOnRefreshSceneList(scenes);
                })
                .onErrorReturn(e -> null)
                .map(sceneList -> null);
    }

    /**
     * A cache fallback does not fill sceneMap or channels and does not notify subscribers.
     */
    public List<Scene> getScenes() {
        if (scenes == null || scenes.isEmpty()) {
            scenes = getCacheScenes();
        }
        return scenes;
    }
}
