/*
 * Row of a sectioned channel picker that pairs a channel with its position and a selected flag.
 * The flag starts false and is changed only through setSelected or the public field.
 */
package com.dalbetix.b.model;

import com.dalbetix.model.protocol.Channel;
import com.chad.library.adapter.base.entity.SectionEntity;

public class ChannelSelectEntity extends SectionEntity<Channel> {
    public String sectionHeader;
    public int index;//第几个
    public boolean selected;

    public ChannelSelectEntity(Channel channel, String sectionHeader, int index) {
        super(channel);
        this.index = index;
        this.sectionHeader = sectionHeader;
        this.selected = false;
    }

    public int getIndex() {
        return index;
    }

    public String getSectionHeader() {
        return sectionHeader;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSectionHeader(String sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Header rows carry only the header text; index stays 0, sectionHeader null and selected
     * false.
     */
    public ChannelSelectEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Like the header constructor, this leaves index 0 and sectionHeader null.
     */
    public ChannelSelectEntity(Channel channel) {
        super(channel);
    }
}
