/*
 * Draws one month as a seven-column grid of day cells under a fixed Sunday-first weekday header
 * and lets the user pick one selectable day. The calendar field holds the shown month; next,
 * previous and setSelectedTime move it, and updateCalendar rebuilds a fresh cell list and adapter
 * from it each time. A day is selectable when it lies between the active start and end days and,
 * if an active date list is set, appears in that list. Setters only store values, so callers must
 * call refresh afterwards. Taps update selectedTime and notify timeSelectedListener, and going
 * back a month may notify monthChangeListener.
 */
package com.dalbetix.b.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dalbetix.b.R;
import com.dalbetix.theme.ThemeResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyCalendarView extends LinearLayout {
    private ImageView nextButton;
    private ImageView prevButton;
    private TextView titleView;
    private RecyclerView weekGrid;//星期表头
    private RecyclerView dayGrid;//内容表格

    /**
     * Calendar.SUNDAY is 1; both the blank-cell count in updateCalendar and the fixed order of
     * weekDayResIds assume Sunday first, so changing one means changing the other.
     */
    private final int firstDayOfWeek = Calendar.SUNDAY;
    private final Integer[] weekDayResIds = new Integer[]{R.string.week_sun, R.string.week_mon, R.string.week_tue, R.string.week_wed,
            R.string.week_thu, R.string.week_fri, R.string.week_sat};

    /**
     * This is the minimum cell count; padding fills up to it, but a month that needs more cells
     * keeps them all, e.g. 6 leading blanks plus 31 days gives 37.
     */
    private final static int DAY_COUNT = 36;//格子数
    /**
     * Indexed by Calendar.MONTH, which runs from 0 for January to 11 for December.
     */
    private final int[] monthNameResIds = new int[]{R.string.month_jan, R.string.month_feb, R.string.month_mar, R.string.month_apr,
            R.string.month_may, R.string.month_jun, R.string.month_jul, R.string.month_aug, R.string.month_sep, R.string.month_oct, R.string.month_nov,
            R.string.month_dec};
    /**
     * Holds the shown month; after updateCalendar it sits at local midnight and keeps the day of
     * month from the last move or setSelectedTime.
     */
    private final Calendar calendar = Calendar.getInstance();//系统日历
    private Context context;

    /**
     * Null means no filter; a set list limits selectable days to its entries, matched by year and
     * day of year, and isBeforeLastActiveDate compares against its last element.
     */
    private List<Date> activeDates;
    private List<Date> activeTagDates;
    /**
     * Per instance: end and selected times are set to now in init.
     */
    private Date activeStartTime;
    private Date activeEndTime;
    private Date selectedTime;
    /**
     * Replaced on every updateCalendar, so it always belongs to the month currently shown.
     */
    CalendarAdapter dayAdapter;

    /**
     * Called from onItemClick with the tapped day's date at local midnight.
     */
    public CalendarTimeSelectedListener timeSelectedListener;
    public CalendarMonthChangeListener monthChangeListener;

    public MyCalendarView(Context context) {
        super(context);
        init(context);
    }

    public MyCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化控件
     *
     * @param context 上下文
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.calendar_view, this);
        prevButton = (ImageView) this.findViewById(R.id.prev_iv_calendar);
        nextButton = (ImageView) this.findViewById(R.id.next_iv_calendar);
        titleView = (TextView) this.findViewById(R.id.calendar_title_tv);
        dayGrid = (RecyclerView) this.findViewById(R.id.calendar_day_grid);
        weekGrid = (RecyclerView) this.findViewById(R.id.calendar_week_grid);
    }

    /**
     * 设置按钮监听事件
     */
    private void setListeners() {
        nextButton.setOnClickListener(this::onNextClick);
        prevButton.setOnClickListener(this::onPrevClick);
    }

    /**
     * 获取月份中的的天数
     *
     * @param year  年份
     * @param month 月份
     * @return 天数
     */
    public static int getDaysInMonth(int year, int month) {
        // month is 1-based here and is converted to Calendar's 0-based field; starting from day 1,
        // rolling the day back by one wraps to the month's last day without changing the month,
        // e.g. day 1 of April rolls to 30.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 初始化控件
     *
     * @param context 上下文
     */
    private void init(Context context) {
        // Order matters: calendar and the default times are set before the grid is first built,
        // and the views must be inflated before setListeners and updateCalendar use them.
        this.context = context;
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        // Without a later setActiveEndTime call, no day after today is selectable.
        activeEndTime = calendar.getTime();
        selectedTime = calendar.getTime();
        initViews(context);
        setListeners();
        setupWeekHeader();
        updateCalendar();
    }

    private void setupWeekHeader() {
        List<Integer> weekDays = Arrays.asList(weekDayResIds);
        // Seven columns, one per weekday resource, in weekDayResIds order.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
        weekGrid.setLayoutManager(gridLayoutManager);
        WeekAdapter weekAdapter = new WeekAdapter(context, weekDays);
        weekGrid.setAdapter(weekAdapter);
    }

    /**
     * 是否是有tag的日期
     *
     * @param date 日期
     * @return true 有
     */
    private boolean isTagDate(Date date) {
        // Matches by year and day of year in the default time zone, so any time within the same
        // local day counts; a null or empty tag list gives false.
        Calendar eventCal = Calendar.getInstance();
        eventCal.setTime(date);
        int dateYear = eventCal.get(Calendar.YEAR);
        int dateDay = eventCal.get(Calendar.DAY_OF_YEAR);

        if (activeTagDates != null && !activeTagDates.isEmpty()) {
            for (Date next : activeTagDates) {
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(next);
                int effectiveYear = startCal.get(Calendar.YEAR);
                int effectiveDay = startCal.get(Calendar.DAY_OF_YEAR);
                boolean beforeStartDate = (effectiveYear == dateYear && effectiveDay == dateDay);
                if (beforeStartDate) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 日期是否可以选择
     *
     * @param date 日期
     * @return true 可以
     */
    private boolean isSelectable(Date date) {
        Calendar eventCal = Calendar.getInstance();
        eventCal.setTime(date);
        int dateYear = eventCal.get(Calendar.YEAR);
        int dateDay = eventCal.get(Calendar.DAY_OF_YEAR);

        // beforeStartDate is true when there is no start time or the date's day is on or after the
        // start day.
        boolean beforeStartDate = true;
        if (activeStartTime != null) {
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(activeStartTime);
            int effectiveYear = startCal.get(Calendar.YEAR);
            int effectiveDay = startCal.get(Calendar.DAY_OF_YEAR);
            beforeStartDate = (effectiveYear < dateYear) || (effectiveYear == dateYear && effectiveDay <= dateDay);
        }

        Calendar effectiveCal = Calendar.getInstance();
        effectiveCal.setTime(activeEndTime);
        int effectiveYear = effectiveCal.get(Calendar.YEAR);
        int effectiveDay = effectiveCal.get(Calendar.DAY_OF_YEAR);
        // afterEndDate is true when the date's day is on or before the end day; e.g. with start on
        // day 10 and end on day 20 of one year, day 5 fails the first test and day 25 fails this
        // one.
        boolean afterEndDate = (effectiveYear > dateYear) || (effectiveYear == dateYear && effectiveDay >= dateDay);

        // A non-null but empty list makes every day unselectable, since no entry can match.
        if (activeDates != null) {
            boolean isActiveDate = false;
            for (Date next : activeDates) {
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(next);
                int activeYear = startCal.get(Calendar.YEAR);
                int activeDay = startCal.get(Calendar.DAY_OF_YEAR);
                isActiveDate = (activeYear == dateYear && activeDay == dateDay);
                if (isActiveDate) {
                    break;
                }
            }
            return afterEndDate && beforeStartDate & isActiveDate;
        } else {
            return afterEndDate && beforeStartDate;
        }
    }

    /**
     * 日期是否被选择
     *
     * @param date 日期
     * @return true 是
     */
    private boolean isSelected(Date date) {
        // Compares only year and day of year, so the time of day in selectedTime is ignored.
        Calendar eventCal = Calendar.getInstance();
        eventCal.setTime(date);
        int dateYear = eventCal.get(Calendar.YEAR);
        int dateDayOfMonth = eventCal.get(Calendar.DAY_OF_YEAR);
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.setTime(selectedTime);
        int selectedYear = selectedCal.get(Calendar.YEAR);
        int selectedDayOfMonth = selectedCal.get(Calendar.DAY_OF_YEAR);
        return (selectedYear == dateYear && selectedDayOfMonth == dateDayOfMonth);
    }

    /**
     * 下一个月点击事件
     *
     * @param view 当前控件
     */
    private void onNextClick(View view) {
        // Calendar.add keeps the month valid by clamping the day if needed, and updateCalendar
        // uses only the year and month from it.
        calendar.add(Calendar.MONTH, 1);
        updateCalendar();
    }

    /**
     * 上一个月点击事件
     *
     * @param view 当前控件
     */
    private void onPrevClick(View view) {
        calendar.add(Calendar.MONTH, -1);
        updateCalendar();
        // Fires after the grid is rebuilt, and only while the date now shown is still before the
        // last active date.
        if (monthChangeListener != null && isBeforeLastActiveDate()) {
            monthChangeListener.onMonthChange();
        }
    }

    /**
     * 日期点击事件
     *
     * @param calendarModels 日期集合
     * @param adapter        适配器
     * @param view           点击的控件
     * @param position       下标
     */
    private void onItemClick(ArrayList<CalendarItemModel> calendarModels, BaseQuickAdapter adapter, View view, int position) {
        // Padding cells are null and unselectable days are ignored, so the selection never lands
        // on either.
        CalendarItemModel item = calendarModels.get(position);
        if (item != null) {
            if (item.isSelectable()) {
                selectedTime = item.getDate();
                int selectChanged = -1;
                // Clears every selected model first and remembers the last index cleared, then
                // marks the tapped one; tapping the day that is already selected clears and
                // re-sets it, so both notifications hit the same cell.
                for (int i = 0; i < calendarModels.size(); i++) {
                    CalendarItemModel tagItemModel = calendarModels.get(i);
                    if (tagItemModel != null && tagItemModel.isSelected()) {
                        tagItemModel.setSelected(false);
                        selectChanged = i;
                    }
                }
                item.setSelected(true);
                // Only the two affected cells are rebound; change animations are turned off in
                // updateCalendar, so they redraw without a fade.
                dayAdapter.notifyItemChanged(position);
                dayAdapter.notifyItemChanged(selectChanged);

                if (timeSelectedListener != null) {
                    timeSelectedListener.onTimeSelected(selectedTime);
                }
            }
        }
    }

    /**
     * 当前月份是否早于最后一个可用日期
     *
     * @return true 是
     */
    private boolean isBeforeLastActiveDate() {
        // Minute, second and millisecond are zeroed again before comparing; after updateCalendar
        // the hour is already zero, so cur is the shown day of month at local midnight.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date cur = calendar.getTime();
        boolean before = false;
        if (activeDates != null && !activeDates.isEmpty()) {
            before = cur.before(activeDates.get(activeDates.size() - 1));
        }
        return before;
    }

    /**
     * 刷新日历显示
     */
    private void updateCalendar() {
        //初始化时间
        calendar.set(Calendar.HOUR_OF_DAY, 0);//当前小时数
        // Normalising to midnight makes each generated cell date a local midnight, and later
        // comparisons and getSelectedTime callers see that value.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        //设置标题
        String text = String.format("%1$s %2$s", context.getResources().getString(monthNameResIds[month]), year);
        titleView.setText(text);

        //判断第一天星期几
        ArrayList<CalendarItemModel> calendarModels = new ArrayList<>();
        // Works on a clone so that stepping through the days does not move the shown month.
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // Leading blanks line day 1 up with its weekday column: with Sunday first, a month
        // starting on a Wednesday (DAY_OF_WEEK 4) gets 3 null cells.
        if (day != firstDayOfWeek) {
            if (day > firstDayOfWeek) {
                int count = day - firstDayOfWeek;
                for (int i = 0; i < count; i++) {
                    calendarModels.add(null);
                }
            } else {
                int count = 7 - (firstDayOfWeek - day);
                for (int i = 0; i < count; i++) {
                    calendarModels.add(null);
                }
            }

        }

        // Calendar.MONTH is 0-based while getDaysInMonth expects 1-based, hence the +1.
        int daysInMonth = getDaysInMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        for (int i = 0; i < daysInMonth; i++) {
            CalendarItemModel model = new CalendarItemModel();
            Date curTime = cal.getTime();
            model.setDate(curTime);
            // Each day's flags are computed once here from the current start, end, active, tag and
            // selected values, which is why the setters need a refresh.
            model.setSelectable(isSelectable(curTime));
            model.setSelected(isSelected(curTime));
            model.setTagged(isTagDate(curTime));
            calendarModels.add(model);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        //不足的填充成null
        int size = calendarModels.size();
        // For example, 3 blanks plus 30 days give 33 cells, so 3 trailing nulls bring the total to
        // 36.
        while (size < DAY_COUNT) {
            calendarModels.add(null);
            size = calendarModels.size();
        }

        // A new layout manager and adapter are created each time, so the scroll and bound state of
        // the previous month are discarded.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
        dayGrid.setLayoutManager(gridLayoutManager);
        SimpleItemAnimator animator = ((SimpleItemAnimator) dayGrid.getItemAnimator());
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        dayGrid.setHasFixedSize(true);
        dayAdapter = new CalendarAdapter(getContext(), calendarModels);
        dayGrid.setAdapter(dayAdapter);
        // The lambda captures this call's list, so clicks change the same models the current
        // adapter shows.
        dayAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(calendarModels, adapter, view, position));
    }

    public Date getSelectedTime() {
        // This is the construction time, the last value passed to setSelectedTime, or the
        // local-midnight date of the last tapped day.
        return selectedTime;
    }

    public void refresh() {
        // Needed after any of the setters below for the grid to reflect their new values.
        updateCalendar();
    }

    /**
     * 设置可用的日期
     *
     * @param date 可用日期集合
     */
    public void setActiveDate(List<Date> date) {
        this.activeDates = date;
    }

    /**
     * 结束时间
     *
     * @param date 日期
     */
    public void setActiveEndTime(Date date) {
        activeEndTime = date;
    }

    /**
     * 开始时间
     *
     * @param date 日期
     */
    public void setActiveStartTime(Date date) {
        activeStartTime = date;
    }

    /**
     * 设置tag日期
     *
     * @param dates 日期集合
     */
    public void setActiveTagDate(List<Date> dates) {
        this.activeTagDates = dates;
    }

    /**
     * 设置月份切换监听
     *
     * @param monthChangeListener 监听
     */
    public void setLastMonthListener(CalendarMonthChangeListener monthChangeListener) {
        this.monthChangeListener = monthChangeListener;
    }

    /**
     * 设置监听事件
     *
     * @param listener 监听事件
     */
    public void setListener(CalendarTimeSelectedListener listener) {
        this.timeSelectedListener = listener;
    }

    /**
     * 设置选择日期
     *
     * @param time 选择日期
     */
    public void setSelectedTime(Date time) {
        // Also makes this date the shown month, so the next refresh shows the month that contains
        // it.
        selectedTime = time;
        calendar.setTime(time);
    }


    /**
     * 月份改变监听
     */
    public interface CalendarMonthChangeListener {
        /**
         * Called from onPrevClick when the month moved to still lies before the last active date.
         */
        void onMonthChange();
    }

    /**
     * 日期选择监听
     */
    public interface CalendarTimeSelectedListener {
        /**
         * Called from onItemClick after a selectable day is tapped, with that day's local-midnight
         * date.
         */
        void onTimeSelected(Date date);
    }

    /**
     * 星期表头适配器
     */
    private static class WeekAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        private final Context context;

        public WeekAdapter(Context context, @Nullable List<Integer> data) {
            super(R.layout.calendar_week_item, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            if (item != null) {
                // Each item is a string resource id from weekDayResIds.
                helper.setText(R.id.week_tv, context.getString(item));
            }
        }
    }

    /**
     * 日历适配器
     */
    private static class CalendarAdapter extends BaseQuickAdapter<CalendarItemModel, BaseViewHolder> {

        Context context;

        public CalendarAdapter(@NonNull Context context, ArrayList<CalendarItemModel> data) {
            super(R.layout.calendar_day_grid_item, data);
            this.context = context;
        }


        @Override
        protected void convert(BaseViewHolder helper, CalendarItemModel item) {
            TextView textView = (TextView) helper.getView(R.id.day_tv_grid_item);
            View tagImage = helper.getView(R.id.tag_v_grid_item);
            // Null items are padding cells and get only empty text.
            if (item != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(item.getDate());
                textView.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                // Unselectable days get a muted color; the selected background and the tag marker
                // are applied only in the selectable branch.
                if (!item.isSelectable()) {
                    textView.setTextColor(context.getResources().getColor(R.color.feedback_input_num, null));
                } else {
                    if (item.isSelected()) {
                        textView.setBackgroundResource(R.drawable.bg_calendar_day_selected);
                        textView.setTextColor(context.getColor(ThemeResourceUtils.getThemeResourceId(context.getTheme(), R.attr.primaryColor)));
                    } else {
                        textView.setBackgroundResource(0);
                        textView.setTextColor(context.getColor(ThemeResourceUtils.getThemeResourceId(context.getTheme(), R.attr.primaryTextColor)));
                    }
                    tagImage.setVisibility(item.isTagged() ? VISIBLE : INVISIBLE);
                }
            } else {
                textView.setText("");
            }
        }
    }
}
