/*
 * A user-made plant that combines the BaseSystemPlant lighting data with a category code, a name
 * and a state string.
 */
package com.dalbetix.model.protocol.bgl;

/**
 * <h2>CustomPlant</h2>
 */

public class CustomPlant extends BaseSystemPlant {
    /**
     * 叶菜类
     */
    public static final int PLANT_FOLIAGE = 1;
    /**
     * 花植类
     */
    public static final int PLANT_FLOWER = 2;
    /**
     * 果蔬类
     */
    public static final int PLANT_FRUIT = 3;
    /**
     * Category 4 is for plants outside the three named kinds; the int default 0 matches none of
     * the four.
     */
    public static final int PLANT_UNKNOWN = 4;
    /**
     * 自定义植物没有id, id返回为INVALID
     */
    public static final String INVALID_ID = "INVALID";
    private int category;
    private String name;
    private String state;

    public CustomPlant() {
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(String state) {
        this.state = state;
    }
}
