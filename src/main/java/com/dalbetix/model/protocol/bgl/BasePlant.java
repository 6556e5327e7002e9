/*
 * Adds a plant id and an integer type to BaseItemData. The no-argument constructor leaves id null
 * and type 0; the two-argument one sets both.
 */
package com.dalbetix.model.protocol.bgl;

/**
 * A plant by id and type (TYPE_* of BaseSystemPlant).
 */
public class BasePlant extends BaseItemData {

    private String id;
    private int type;

    public BasePlant() {
    }

    public BasePlant(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
