/*
 * Describes a timed run of a scene: an enabled flag, a type, week and time values, a time zone
 * string, a name and the id of the scene it belongs to. The Scene reference is left out of
 * fastjson serialization, so sceneId carries the link in JSON. setScene and the Scene constructor
 * keep the reference and sceneId in step. copy makes a deep copy through a JSON round trip of the
 * schedule and, separately, of its scene.
 */
package com.dalbetix.model.scene;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SceneSchedule implements Serializable {

    /**
     * Not written to or read from JSON; only sceneId is.
     */
    @JSONField(deserialize = false, serialize = false)
    private Scene scene;

    private Integer id;
    /**
     * 1 means enabled. able() and enable() both test for exactly 1, so any other value counts as
     * disabled.
     */
    private int enable = 1;
    private int type;// 1 指定天；2循环
    private int week;
    private String tz;
    private String name;
    private int time;
    private int sceneId;
    private Integer createTime;

    public boolean able() {
        return enable == 1;
    }

    /**
     * The first round trip drops the scene, so the scene is serialized and parsed on its own. The
     * copied scene loses its loading and selected values, which fastjson skips, and gets their
     * field defaults instead.
     */
    public SceneSchedule copy() {
        SceneSchedule sceneSchedule = JSON.parseObject(JSON.toJSONString(this), SceneSchedule.class);
        sceneSchedule.scene = JSON.parseObject(JSON.toJSONString(scene), Scene.class);
        return sceneSchedule;
    }

    public boolean enable() {
        return enable == 1;
    }

    public Integer getCreateTime() {
        return createTime;
    }

    public int getEnable() {
        return enable;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Scene getScene() {
        return scene;
    }

    public int getSceneId() {
        return sceneId;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getTz() {
        return tz;
    }

    public int getWeek() {
        return week;
    }

    public void setCreateTime(Integer createTime) {
        this.createTime = createTime;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies the scene's id into sceneId. A null scene throws, and so does a scene without an id,
     * on unboxing.
     */
    public void setScene(Scene scene) {
        this.scene = scene;
        this.sceneId = scene.getId();
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * Prints only the scene's id, not the whole scene.
     */
    @Override
    public String toString() {
        return "SceneSchedule{" +
                "scene=" + (scene == null ? "null" : scene.getId()) +
                ", id=" + id +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", sceneId=" + sceneId +
                '}';
    }

    /**
     * Same rule as setScene: the scene must be non-null and have an id.
     */
    public SceneSchedule(Scene scene) {
        this.scene = scene;
        this.sceneId = scene.getId();
    }

    public SceneSchedule() {
    }
}
