/*
 * Holds the state of one day cell in the month grid: its date and whether it can be picked, is
 * picked and carries a tag marker; MyCalendarView builds these and its adapter draws them.
 */
package com.dalbetix.b.widget.calendar;

import java.util.Date;

public class CalendarItemModel {
    private Date date;
    private boolean selectable;
    /**
     * The view's click handler clears this on every other model and sets it on the tapped one.
     */
    private boolean selected;
    private boolean tagged;

    public Date getDate() {
        return date;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isTagged() {
        return tagged;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
