/*
 * Wraps a Timer, a Trigger or a SceneSchedule, one per constructor, behind a common list item. The
 * type field records which object is set and also serves as the adapter item type. Most getters
 * and setters branch on type and forward to the wrapped object. Display state such as the icon,
 * photo head, loading flag, sort and temporary enable state lives on the wrapper itself. Equality
 * and hashing follow the wrapped object, and copy duplicates that object along with loading and
 * sort.
 */
package com.dalbetix.b.model;

import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.enums.ToggleStatus;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.control.Timer;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.Trigger;
import com.dalbetix.model.scene.SceneSchedule;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Objects;

public class Schedule implements MultiItemEntity, Serializable {
    /**
     * Constructors set only the field that matches type; setSceneSchedule replaces the scene
     * schedule without changing type.
     */
    private Timer timer;
    private Trigger trigger;
    private SceneSchedule sceneSchedule;
    private String sceneScheduleIcon;
    private String newId;
    private int newChannel;
    private String devicePhotoHead;
    private boolean loading = false;
    private int deviceIconRes;
    /**
     * Kept apart from the wrapped object's enable state; isEnable never reads it.
     */
    private boolean tempEnable;
    /**
     * Integer.MAX_VALUE by default, so no explicitly set sort value is larger.
     */
    private int sort = SORT_DEFAULT;
    public static final int SORT_DEFAULT = Integer.MAX_VALUE;
    private int type;
    public static final int TYPE_TRIGGER = 1;
    public static final int TYPE_TIMER = 2;
    public static final int TYPE_SCENE_SCHEDULE = 3;

    /**
     * Builds a new wrapper around a copy of the wrapped object and carries over only loading and
     * sort. Icon, photo head, newId, newChannel and tempEnable start fresh. Returns null when type
     * matches none of the three constants, or when the type is timer but timer is null.
     */
    public Schedule copy() {
        Schedule schedule = null;
        if (type == TYPE_TIMER && timer != null) {
            schedule = new Schedule(timer.copy());
        }
        if (type == TYPE_TRIGGER) {
            schedule = new Schedule(trigger.copy());
        }
        if(type == TYPE_SCENE_SCHEDULE){
            schedule = new Schedule(sceneSchedule.copy());
        }
        if (schedule != null) {
            schedule.loading = this.loading;
            schedule.sort = this.sort;
        }
        return schedule;
    }

    /**
     * Triggers, timers and scene schedules compare by their wrapped object, and schedules of
     * different types are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Schedule) {
            Schedule schedule = (Schedule) obj;
            if (schedule.getItemType() == TYPE_TRIGGER && type == TYPE_TRIGGER) {
                return schedule.getTrigger().equals(trigger);
            }
            if (schedule.getItemType() == TYPE_TIMER && type == TYPE_TIMER) {
                return schedule.getTimer().equals(timer);
            }
            if (schedule.getItemType() == TYPE_SCENE_SCHEDULE && type == TYPE_SCENE_SCHEDULE) {
                return schedule.getSceneSchedule().equals(sceneSchedule);
            }
            return false;
        }
        return false;
    }

    public String getAlias() {
        // Scene schedules supply their name as the alias.
        return type == TYPE_TIMER ? timer.getAlias() : type == TYPE_TRIGGER ? trigger.getAlias() : sceneSchedule.getName();
    }

    public Channel getChannel() {
        // Looks up the device by getUuid in DeviceRepository, then takes the channel at
        // getChannelIndex from its channel list.
        return DeviceRepository.getInstance().getDevice(getUuid()).getChannels().get(getChannelIndex());
    }

    public int getChannelIndex() {
        // Reads the timer's channel for timers and the trigger's channel for every other type;
        // getId and getUuid branch on their fields the same way.
        return type == TYPE_TIMER ? timer.channel : trigger.channel;
    }

    public long getCreateTime() {
        // Unlike getChannelIndex, this covers all three types.
        return type == TYPE_TRIGGER ? trigger.getCreateTime() : type == TYPE_TIMER ? timer.getCreateTime() : sceneSchedule.getCreateTime();
    }

    public int getDeviceIconRes() {
        return deviceIconRes;
    }

    public String getDeviceName() {
        // For a scene schedule the name comes from its scene.
        return type == TYPE_TIMER ? timer.getDeviceName() : type == TYPE_TRIGGER ? trigger.getDeviceName() : sceneSchedule.getScene().getName();
    }

    public String getDevicePhotoHead() {
        return devicePhotoHead;
    }

    public String getId() {
        return type == TYPE_TIMER ? timer.getId() : trigger.getId();
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getNewChannel() {
        return newChannel;
    }

    public String getNewId() {
        return newId;
    }

    public SceneSchedule getSceneSchedule() {
        return sceneSchedule;
    }

    public String getSceneScheduleIcon() {
        return sceneScheduleIcon;
    }

    public int getSort() {
        return sort;
    }

    public Timer getTimer() {
        return timer;
    }

    public Toggle getToggle() {
        // Scene schedules have no toggle and give null.
        return type == TYPE_TIMER ? timer.toggleExtend() : type == TYPE_TRIGGER ? trigger.doToggle() : null;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return type == TYPE_TIMER ? timer.getUuid() : trigger.getUuid();
    }

    /**
     * Hash follows the wrapped object, matching equals.
     */
    @Override
    public int hashCode() {
        if (type == TYPE_TRIGGER) {
            return trigger.hashCode();
        }
        if (type == TYPE_TIMER) {
            return timer.hashCode();
        }
        return sceneSchedule.hashCode();
    }

    public boolean isEnable() {
        // Returns false for a timer or trigger type whose object is null, and for any type other
        // than the three.
        if (type == TYPE_TIMER && timer != null) {
            return timer.able();
        }
        if (type == TYPE_TRIGGER && trigger != null) {
            return trigger.able();
        }
        if (type == TYPE_SCENE_SCHEDULE) {
            return sceneSchedule.able();
        }
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isSceneSchedule(){
        return type == TYPE_SCENE_SCHEDULE;
    }

    public boolean isTempEnable() {
        return tempEnable;
    }

    public void setAlias(String alias) {
        // For scene schedules the alias is stored as the name.
        if (type == TYPE_TIMER && timer != null) {
            timer.setAlias(alias);
        }
        if (type == TYPE_TRIGGER && trigger != null) {
            trigger.setAlias(alias);
        }
        if (type == TYPE_SCENE_SCHEDULE){
            sceneSchedule.setName(alias);
        }
    }

    public void setDevName(String name) {
        // Has no effect on scene schedules, and neither do setUuid and setToggle.
        if (type == TYPE_TIMER && timer != null) {
            timer.setDeviceName(name);
        }
        if (type == TYPE_TRIGGER && trigger != null) {
            trigger.setDeviceName(name);
        }
    }

    public void setDeviceIconRes(int deviceIconRes) {
        this.deviceIconRes = deviceIconRes;
    }

    public void setDevicePhotoHead(String devicePhotoHead) {
        this.devicePhotoHead = devicePhotoHead;
    }

    public void setEnable(int enable) {
        // The int is passed through unchanged to whichever object matches type.
        if (type == TYPE_TIMER) {
            timer.setEnable(enable);
        }
        if (type == TYPE_TRIGGER) {
            trigger.setEnable(enable);
        }
        if(type == TYPE_SCENE_SCHEDULE){
            sceneSchedule.setEnable(enable);
        }
    }
    public void setEnable(boolean enable) {
        if (type == TYPE_TIMER) {
            timer.setEnable(enable);
        }
        if (type == TYPE_TRIGGER) {
            trigger.setEnable(enable);
        }
        if(type == TYPE_SCENE_SCHEDULE){
            // SceneSchedule takes an int here, so true maps to 1 and false to 0.
            sceneSchedule.setEnable(enable? 1:0);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setNewChannel(int newChannel) {
        this.newChannel = newChannel;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public void setSceneSchedule(SceneSchedule sceneSchedule) {
        this.sceneSchedule = sceneSchedule;
    }

    public void setSceneScheduleIcon(String sceneScheduleIcon) {
        this.sceneScheduleIcon = sceneScheduleIcon;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTempEnable(boolean enable) {
        this.tempEnable = enable;
    }

    public void setToggle(ToggleStatus toggleStatus) {
        // A new Toggle replaces the previous one, with onoff taken from the status value.
        Toggle toggle = new Toggle();
        toggle.setOnoff(toggleStatus.value);
        if (type == TYPE_TIMER && timer != null) {
            timer.setToggleExtend(toggle);
        }
        if (type == TYPE_TRIGGER && trigger != null) {
            trigger.setDoToggle(toggle);
        }
    }

    public void setType(int type) {
        // Changes only the tag, not the wrapped object; the getters then branch on the new type.
        this.type = type;
    }

    public void setUuid(String uuid) {
        if (type == TYPE_TIMER && timer != null) {
            timer.setUuid(uuid);
        }
        if (type == TYPE_TRIGGER && trigger != null) {
            trigger.setUuid(uuid);
        }
    }

    public boolean sunrise() {
        // True only for timers whose time is exactly -100; sunset checks for -200 instead.
        return type == TYPE_TIMER && timer.getTime() == -100;
    }

    public boolean sunset() {
        return type == TYPE_TIMER && timer.getTime() == -200;
    }

    @Override
    public String toString() {
        return type == TYPE_TIMER ? timer.toString() : type == TYPE_TRIGGER ? trigger.toString() : sceneSchedule.toString();
    }

    public Schedule(Timer timer) {
        // Each constructor rejects null with NullPointerException and sets type to match, leaving
        // the other two wrapped fields null.
        this.timer = Objects.requireNonNull(timer);
        this.type = TYPE_TIMER;
    }

    public Schedule(Trigger trigger) {
        this.trigger = Objects.requireNonNull(trigger);
        this.type = TYPE_TRIGGER;
    }

    public Schedule(SceneSchedule schedule){
        this.sceneSchedule = Objects.requireNonNull(schedule);
        this.type = TYPE_SCENE_SCHEDULE;
    }
}
