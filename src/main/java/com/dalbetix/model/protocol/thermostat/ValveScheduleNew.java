/*
 * Stores a weekly schedule for one channel as seven lists of Integer arrays, with days numbered 1
 * for Sunday through 7 for Saturday. getDayData, setDayData and dataChanged map those numbers onto
 * the seven fields, and changed runs each day through dataChanged, which relies on the private
 * list comparison. The copy methods build new ArrayLists that either share the original Integer
 * arrays or hold fresh ones.
 */
package com.dalbetix.model.protocol.thermostat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValveScheduleNew implements Serializable {
    private int channel;
    /**
     * Change detection compares each entry by its first two values only, so any further values are
     * carried but ignored.
     */
    private List<Integer[]> sun;
    private List<Integer[]> mon;
    private List<Integer[]> tue;
    private List<Integer[]> wed;
    private List<Integer[]> thu;
    private List<Integer[]> fri;
    private List<Integer[]> sat;

    /**
     * Lists match only when both are non-null, the same size, and equal pairwise on the first two
     * values of each entry, so two null lists compare as unequal.
     */
    private boolean equals(List<Integer[]> first, List<Integer[]> second) {
        if (first == null || second == null) {
            return false;
        }
        if (first.size() != second.size()) {
            return false;
        }
        for (int index = 0; index < first.size(); index++) {
            final Integer[] item1 = first.get(index);
            final Integer[] item2 = second.get(index);
            // An entry with fewer than two values makes the lists unequal even against an
            // identical entry, e.g. [6] against [6].
            if (item1.length < 2 || item2.length < 2) {
                return false;
            }
            // Values past index 1 are not checked, so [6, 30, 21] and [6, 30, 18] count as equal.
            if (!item1[0].equals(item2[0]) || !item1[1].equals(item2[1])) {
                return false;
            }
        }
        return true;
    }

    /**
     * dayData是否跟自己对应DATA字段完全相同，长度相同，每个元素的前2数据不同即表示不同
     *
     * @param dataToCheck
     */
    public boolean changed(ValveScheduleNew dataToCheck) {
        if (dataToCheck == null) {
            return false;
        }
        // Days are checked Sunday first, and the OR stops at the first differing day; a day left
        // null in the argument is skipped by dataChanged, so only the days it supplies are
        // compared.
        return dataChanged(1, dataToCheck.getSun()) || dataChanged(2, dataToCheck.getMon())
                || dataChanged(3, dataToCheck.getTue()) || dataChanged(4, dataToCheck.getWed())
                || dataChanged(5, dataToCheck.getThu()) || dataChanged(6, dataToCheck.getFri())
                || dataChanged(7, dataToCheck.getSat());
    }

    /**
     * @return 浅拷贝
     */
    public ValveScheduleNew copy() {
        // Shares each Integer array with this schedule, and like copy(boolean) it leaves channel
        // at 0 and turns null days into empty lists.
        return copy(false);
    }

    /**
     * @param day 1-7代表周日周一…
     * @return 跟自己数据相比是否不同
     */
    public boolean dataChanged(int day, List<Integer[]> dayData) {
        // A null argument counts as unchanged, but a non-null list against a null stored day
        // counts as changed, because the private comparison rejects null.
        if (dayData == null) {
            return false;
        }
        switch (day) {
            case 1:
                return !equals(dayData, sun);
            case 2:
                return !equals(dayData, mon);
            case 3:
                return !equals(dayData, tue);
            case 4:
                return !equals(dayData, wed);
            case 5:
                return !equals(dayData, thu);
            case 6:
                return !equals(dayData, fri);
            case 7:
                return !equals(dayData, sat);
            default:
                return false;
        }
    }

    public int getChannel() {
        return channel;
    }

    /**
     * @param day 1-7, 1为周日，2为周一…
     */
    public List<Integer[]> getDayData(int day) {
        switch (day) {
            case 1:
                return sun;
            case 2:
                return mon;
            case 3:
                return tue;
            case 4:
                return wed;
            case 5:
                return thu;
            case 6:
                return fri;
            case 7:
                return sat;
            default:
                return null;
        }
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
     * @param day     1-7, 1为周日，2为周一…
     * @param dayData 浅拷贝
     */
    public void setDayData(int day, List<Integer[]> dayData) {
        // Keeps the caller's list itself, so later edits to that list show up here; day numbers
        // outside 1 to 7 are ignored.
        switch (day) {
            case 1:
                this.sun = dayData;
                break;
            case 2:
                this.mon = dayData;
                break;
            case 3:
                this.tue = dayData;
                break;
            case 4:
                this.wed = dayData;
                break;
            case 5:
                this.thu = dayData;
                break;
            case 6:
                this.fri = dayData;
                break;
            case 7:
                this.sat = dayData;
                break;
            default:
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


    public List<Integer[]> copy(List<Integer[]> list) {
        return copy(list, false);
    }

    /**
     * @param deep Integer对象是否深拷贝
     */
    public ValveScheduleNew copy(boolean deep) {
        // Only the seven day lists are copied; channel is not assigned, so the new instance keeps
        // the default 0.
        ValveScheduleNew thermostatSchedule = new ValveScheduleNew();
        thermostatSchedule.sun = copy(sun, deep);
        thermostatSchedule.mon = copy(mon, deep);
        thermostatSchedule.tue = copy(tue, deep);
        thermostatSchedule.wed = copy(wed, deep);
        thermostatSchedule.thu = copy(thu, deep);
        thermostatSchedule.fri = copy(fri, deep);
        thermostatSchedule.sat = copy(sat, deep);
        return thermostatSchedule;
    }


    /**
     * @param deep Integer对象是否深拷贝
     */
    public List<Integer[]> copy(List<Integer[]> list, boolean deep) {
        List<Integer[]> result = new ArrayList<>();

        // A null day becomes an empty list in the copy, and dataChanged then treats it
        // differently: an empty argument matches it, where against the null original it would
        // count as changed.
        if (list == null) {
            return result;
        }

        if (deep) {
            List<Integer[]> res = new ArrayList<>();
            for (Integer[] integers : list) {
                // Null arrays are dropped, so the deep copy can be shorter than the source list.
                if (integers == null) {
                    continue;
                }
                Integer[] datas = new Integer[integers.length];

                for(int i = 0; i<integers.length; i++) {
                    // A null value keeps its slot and stays null in the new array of the same
                    // length.
                    if (integers[i] == null) {
                        continue;
                    }
                    // Boxes a new Integer so the copy shares no Integer objects with the source.
                    Integer val = new Integer(integers[i]);
                    datas[i] = val;
                }
                res.add(datas);
            }
            result.addAll(res);
        } else {
            // New list, same array objects, so editing an array through the copy also edits this
            // schedule.
            result.addAll(list);
        }

        return result;
    }
}
