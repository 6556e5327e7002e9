/*
 * Serializable weekly schedule for one channel, holding one list of Integer arrays per weekday.
 * getDayData, setDayData and dataChanged address days by number, 1 for Sunday through 7 for
 * Saturday. changed runs dataChanged over all seven days of another schedule, and the private
 * equals looks only at the first two elements of each entry. copy builds a new schedule with fresh
 * day lists; the deep form also duplicates each array.
 */
package com.dalbetix.model.protocol.mts960;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleB implements Serializable {
    // 周日-周六
    private List<Integer[]> sun;
    private List<Integer[]> mon;
    private List<Integer[]> tue;
    private List<Integer[]> wed;
    private List<Integer[]> thu;
    private List<Integer[]> fri;
    private List<Integer[]> sat;
    private int channel;

    // 时间日程表中“关”的标志位: 0xAAAA
    public static final float SCHEDULE_OFF = 0xAAAA;

    /**
     * False if either list is null, so two null lists count as different; false if sizes differ or
     * any entry has fewer than two elements. Otherwise only elements 0 and 1 are compared, so
     * [[480, 20]] and [[480, 20, 5]] are equal. A null entry, or a null element in position 0 or
     * 1, throws NullPointerException.
     */
    private boolean equals(List<Integer[]> a, List<Integer[]> b) {
        if (a == null || b == null) {
            return false;
        }

        // 长度
        if (a.size() != b.size()) {
            return false;
        }

        for (int i = 0; i < a.size(); i++) {
            Integer[] aArray = a.get(i);
            Integer[] bArray = b.get(i);

            if (aArray.length < 2 || bArray.length < 2) {
                return false;
            }

            if (!(aArray[0].equals(bArray[0]) && aArray[1].equals(bArray[1]))) {
                return false;
            }
        }

        return true;
    }

    /**
     * False for a null other; otherwise true when any day of other differs, and a day where other
     * holds null is skipped. The || stops calling dataChanged after the first differing day.
     * Channel takes no part in the comparison.
     */
    public boolean changed(ScheduleB other) {
        if (other == null) {
            return false;
        }

        boolean changed = false;
        changed = changed || dataChanged(1, other.getSun());
        changed = changed || dataChanged(2, other.getMon());
        changed = changed || dataChanged(3, other.getTue());
        changed = changed || dataChanged(4, other.getWed());
        changed = changed || dataChanged(5, other.getThu());
        changed = changed || dataChanged(6, other.getFri());
        changed = changed || dataChanged(7, other.getSat());

        return changed;
    }

    /**
     * Shallow copy: the day lists are new but hold the same Integer arrays, so editing an array in
     * the copy also edits this schedule; channel is not copied and stays 0.
     */
    public ScheduleB copy() {
        return copy(false);
    }

    /**
     * Returns false for a null other and for a day outside 1..7. If this schedule's list for the
     * day is null, equals returns false, so any non-null other counts as changed: day 2 with [[0,
     * 1]] against a null mon gives true.
     */
    public boolean dataChanged(int day, List<Integer[]> other) {
        if (other == null) {
            return false;
        }

        boolean changed = false;
        switch (day) {
            case 1://周日
                changed = !equals(other, sun);
                break;
            case 2://周一
                changed = !equals(other, mon);
                break;
            case 3://周二
                changed = !equals(other, tue);
                break;
            case 4://周三
                changed = !equals(other, wed);
                break;
            case 5://周四
                changed = !equals(other, thu);
                break;
            case 6://周五
                changed = !equals(other, fri);
                break;
            case 7://周六
                changed = !equals(other, sat);
                break;
        }

        return changed;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Returns the stored list itself, not a copy, or null for an unset day or a number outside
     * 1..7.
     */
    public List<Integer[]> getDayData(int day) {
        List<Integer[]> data = null;
        switch (day) {
            case 1://周日
                data = sun;
                break;
            case 2://周一
                data = mon;
                break;
            case 3://周二
                data = tue;
                break;
            case 4://周三
                data = wed;
                break;
            case 5://周四
                data = thu;
                break;
            case 6://周五
                data = fri;
                break;
            case 7://周六
                data = sat;
                break;
        }

        return data;
    }

    public List<Integer[]> getFri() {
        return fri;
    }

    public List<Integer[]> getMon() {
        return mon;
    }

    public List<Integer[]> getSat() {
        return sat;
    }

    public List<Integer[]> getSun() {
        return sun;
    }

    public List<Integer[]> getThu() {
        return thu;
    }

    public List<Integer[]> getTue() {
        return tue;
    }

    public List<Integer[]> getWed() {
        return wed;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Stores the given list reference for that day; a number outside 1..7 matches no case and
     * changes nothing.
     */
    public void setDayData(int day, List<Integer[]> data) {
        switch (day) {
            case 1://周日
                sun = data;
                break;
            case 2://周一
                mon = data;
                break;
            case 3://周二
                tue = data;
                break;
            case 4://周三
                wed = data;
                break;
            case 5://周四
                thu = data;
                break;
            case 6://周五
                fri = data;
                break;
            case 7://周六
                sat = data;
                break;
        }
    }

    public void setFri(List<Integer[]> fri) {
        this.fri = fri;
    }

    public void setMon(List<Integer[]> mon) {
        this.mon = mon;
    }

    public void setSat(List<Integer[]> sat) {
        this.sat = sat;
    }

    public void setSun(List<Integer[]> sun) {
        this.sun = sun;
    }

    public void setThu(List<Integer[]> thu) {
        this.thu = thu;
    }

    public void setTue(List<Integer[]> tue) {
        this.tue = tue;
    }

    public void setWed(List<Integer[]> wed) {
        this.wed = wed;
    }

    /**
     * Shallow list copy; copy(List, boolean) has the null handling.
     */
    public List<Integer[]> copy(List<Integer[]> src) {
        return copy(src, false);
    }

    /**
     * Copies all seven day lists into a new schedule; a null day becomes an empty list, so the
     * copy has no null days. Channel is left at its default 0.
     */
    public ScheduleB copy(boolean deep) {
        ScheduleB dstSchedule = new ScheduleB();

        dstSchedule.sun = copy(sun, deep);
        dstSchedule.mon = copy(mon, deep);
        dstSchedule.tue = copy(tue, deep);
        dstSchedule.wed = copy(wed, deep);
        dstSchedule.thu = copy(thu, deep);
        dstSchedule.fri = copy(fri, deep);
        dstSchedule.sat = copy(sat, deep);

        return dstSchedule;
    }

    /**
     * Always returns a new ArrayList, empty when src is null. The shallow path keeps the same
     * array references, null entries included; the deep path creates a new array of the same
     * length per entry, while the Integer objects, which cannot change, are shared.
     */
    public List<Integer[]> copy(List<Integer[]> src, boolean deep) {
        List<Integer[]> ret = new ArrayList<Integer[]>();

        if (src == null) {
            return ret;
        }

        if (deep) {
            // Null entries are skipped rather than copied, so a deep copy can be shorter than src:
            // [[1, 2], null] yields [[1, 2]].
            List<Integer[]> tmp = new ArrayList<Integer[]>();
            for (Integer[] integers : src) {
                if (integers == null) {
                    continue;
                }
                int len = integers.length;
                Integer[] newInts = new Integer[len];
                for (int i = 0; i < len; i++) {
                    if (integers[i] == null) {
                        continue;
                    }

                    newInts[i] = integers[i];
                }
                tmp.add(newInts);
            }
            ret.addAll(tmp);
        } else {
            ret.addAll(src);
        }

        return ret;
    }
}
