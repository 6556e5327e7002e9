/*
 * List row that is either a header holding an int label or a content row holding a scene or a
 * device; type tells which field is set.
 */
package com.dalbetix.b.model;

import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.scene.Scene;
import com.chad.library.adapter.base.entity.SectionEntity;

public class Item extends SectionEntity<Void> {
    public static final int TYPE_SCENE = 1;
    public static final int TYPE_DEVICE = 2;
    private int label;
    public int type;
    public OriginDevice device;
    public Scene scene;

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public Item(Scene scene) {
        // No section value is wrapped, since the payload type is Void.
        super(null);
        this.isHeader = false;
        this.scene = scene;
        this.type = TYPE_SCENE;
    }

    public Item(OriginDevice device) {
        super(null);
        this.isHeader = false;
        this.device = device;
        this.type = TYPE_DEVICE;
    }

    /**
     * Header rows leave type at 0, which matches neither TYPE_SCENE nor TYPE_DEVICE.
     */
    public Item(int label) {
        super(null);
        this.isHeader = true;
        this.label = label;
    }
}
