/*
 * Row of a sectioned channel list that keeps an edited name beside its channel, so that a rename
 * can be detected.
 */
package com.dalbetix.b.model;

import com.dalbetix.model.protocol.Channel;
import com.chad.library.adapter.base.entity.SectionEntity;

public class ChannelSectionEntity extends SectionEntity<Channel> {
    public String sectionHeader;
    public int index;//第几个
    public String newName;//存储修改后的名字

    public boolean changed() {
        // Header rows have no channel and give false. For example, devName "Lamp" with newName
        // "Desk" gives true, and "Lamp" with "Lamp" gives false.
        return newName != null && t != null && !newName.equals(t.getDevName());
    }

    public ChannelSectionEntity(Channel channel, String sectionHeader, int index) {
        super(channel);
        this.index = index;
        this.sectionHeader = sectionHeader;
        newName = channel.getDevName();
    }


    /**
     * Header rows leave newName null and index 0.
     */
    public ChannelSectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ChannelSectionEntity(Channel channel) {
        super(channel);
        newName = channel.getDevName();

    }
}
