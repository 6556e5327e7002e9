/*
 * Stores a saved light effect, with optional sound, a name, a sort index and an id, plus apply and
 * enable flags kept as boxed Integers. The boolean setters and isEnable convert to and from those
 * integers and are hidden from fastjson, so JSON carries only the integer forms. toString lists
 * id, alias, enable, apply and index but leaves out the light and mp3.
 */
package com.dalbetix.model.protocol.control;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Favorite implements Serializable {
	/**
	 * Apply values: 0 stores the effect only, and 1 marks it as applied to the light.
	 */
	public static  int APPLAY_NO=0;//未应用到灯光上，仅存储灯光效果
	public static  int APPLAY=1;//已应用到灯光上
	/**
	 * Enable values used by isEnable and by the boolean setEnable.
	 */
	public static  int ENABLE = 1;
	public static  int DISABLE = 0;

	/**
	 * 名称
	 */
	private String alias;
	/**
	 * 灯光应用状态
	 * 1:已应用到灯光上.
	 * 0:未应用到灯光上,仅存储灯光效果.
	 */
	private Integer apply;
	/**
	 * 是否开启<br>
	 * 0:禁止,1:开启
	 */
	private Integer enable;
	/**
	 * 页面:收藏夹编号(区分收藏夹和历史记录) <br>
	 * 7687:历史记录编号(范围为:[0,49])<br>
	 * 收藏夹的id和入库之后的id,仅根据数据库针对不同账号不同设备进行自增唯一性,两者的id互不影响,没有关联性.
	 */
	private Integer id;
	/**
	 * 排序
	 */
	private Integer index;

	/**
	 * 灯光
	 */
	private Light light;

	/**
	 * 音乐
	 */
	private Sound mp3;

	public String getAlias() {
		return alias;
	}

	public Integer getApply() {
		return apply;
	}

	public Integer getEnable() {
		return enable;
	}

	public Integer getId() {
		return id;
	}

	public Integer getIndex() {
		return index;
	}

	public Light getLight() {
		return light;
	}

	public Sound getMp3() {
		return mp3;
	}

	@JSONField(deserialize = false, serialize = false)
	public boolean isEnable() {
		// A null enable counts as disabled; only a value equal to ENABLE returns true, so 0 or any
		// other number gives false.
		return enable != null && enable == ENABLE;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setApply(Integer apply) {
		this.apply = apply;
	}

	public void setEnable(Integer enable) {
		this.enable = enable;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public void setLight(Light light) {
		this.light = light;
	}

	public void setMp3(Sound mp3) {
		this.mp3 = mp3;
	}

	@JSONField(deserialize = false, serialize = false)
	public void setApply(boolean apply) {
		// true stores 1 and false stores 0, which are the same numbers as APPLAY and APPLAY_NO.
		this.apply = apply ? 1 : 0;
	}

	@JSONField(deserialize = false, serialize = false)
	public void setEnable(boolean enable) {
		// Maps true to ENABLE and false to DISABLE, so isEnable afterwards returns the same
		// boolean.
		this.enable = enable ? ENABLE : DISABLE;
	}

	@Override
	public String toString() {
		return "Favorite{" +
				"id=" + id +
				", alias='" + alias + '\'' +
				", enable=" + enable +
				", apply=" + apply +
				", index=" + index +
				'}';
	}
}
