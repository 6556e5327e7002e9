/*
 * Represents a saved scene: its id, name and icon, the per-device channel actions and its
 * schedules. toJSON rebuilds the request body from the actions, mapping each device uuid to the
 * commands that DeviceSceneAction.getJSON produces. Devices whose command list is empty are
 * dropped, and the stored content field is not used there. Two scenes are equal only when both
 * carry the same non-null id. The loading and selected flags are left out of fastjson
 * serialization.
 */
package com.dalbetix.model.scene;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Scene implements Serializable, Cloneable {
    /**
     * Null until the scene has an id; while null, toJSON omits the id key and equals matches no
     * scene.
     */
    private Integer id;
    private String name;
    private String iconId;
    private JSONObject content;
    private long createTime;
    @JSONField(deserialize = false, serialize = false)
    private Boolean loading = false;
    private Integer defaultAction;
    @JSONField(deserialize = false, serialize = false)
    private boolean selected;
    private List<DeviceSceneAction> actions = new ArrayList<>();
    private List<SceneSchedule> schedules = new ArrayList<>();
    /**
     * Sort value for scenes that have not been given one.
     */
    private int sort = 9999;

    public Scene() {
    }

    public Scene(String name, String iconId) {
        this.name = name;
        this.iconId = iconId;
        actions = new ArrayList<>();
    }

    /**
     * A scene with a null id is not equal even to itself, because the check reads the other
     * scene's id and rejects null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Scene) {
            Integer id2 = ((Scene) o).id;
            return id2 != null && id2.equals(id);
        }
        return false;
    }

    public List<DeviceSceneAction> getActions() {
        return actions;
    }

    public JSONObject getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Integer getDefaultAction() {
        return defaultAction;
    }

    public String getIconId() {
        return iconId;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getLoading() {
        return loading;
    }

    public String getName() {
        return name;
    }

    public List<SceneSchedule> getSchedules() {
        return schedules;
    }

    public int getSort() {
        return sort;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns true when every channel action of every device equals 2, ACTION_NO_ACTION, and also
     * when there are no actions at all. A null action value throws when unboxed.
     */
    public boolean noAction() {
        for (DeviceSceneAction action : actions) {
            if (action.getChannels() != null && action.getChannels().size() > 0) {
                for (SceneAction a : action.getChannels()) {
                    if (a.getAction() != 2) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void setActions(List<DeviceSceneAction> actions) {
        this.actions = actions;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    /**
     * Unboxes the argument, so a null Long throws.
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDefaultAction(Integer defaultAction) {
        this.defaultAction = defaultAction;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLoading(Boolean loading) {
        this.loading = loading;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchedules(List<SceneSchedule> schedules) {
        this.schedules = schedules;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Example: a device with uuid u whose channels yield two commands adds u, mapped to that
     * two-element array, under content. A device whose channels are all no-action adds no key.
     */
    public JSONObject toJSON() {
        JSONObject entity = new JSONObject();
        if (id != null) {
            entity.put("id", id);
        }
        entity.put("name", name);
        entity.put("iconId", iconId);

        JSONObject jsonObject = new JSONObject();
        if (actions != null) {
            for (DeviceSceneAction a : actions) {
                JSONArray jsonArray = a.getJSON();
                if (jsonArray.size() > 0) {
                    jsonObject.put(a.getUuid(), jsonArray);
                }
            }
        }
        entity.put("content", jsonObject);
        return entity;
    }

    /**
     * Prints the identity hash and the action list, not the name or id.
     */
    @Override
    public String toString() {
        return "Scene{" +
                '@' + Integer.toHexString(hashCode()) +
                ", actions=" + actions +
                '}';
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
