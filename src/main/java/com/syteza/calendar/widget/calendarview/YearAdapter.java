/*
 * Supplies the pages of a RecyclerView-based year view from MonthInfo items. Each holder gets a
 * YearView once, either the default one or a custom class built by reflection, and sets it up with
 * the delegate. Each bind points the view at the item's year and month and passes the selected
 * pair. setConfig must run before the first holder is created, and setSelected reaches a view only
 * on its next bind.
 */
package com.syteza.calendar.widget.calendarview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;

final class YearAdapter extends BaseCalendarAdapter<MonthInfo> {
    private CalendarViewDelegate config;//万年历视图配置
    private int selectedYear;//当前选择的月份
    private int selectedMonth;

    YearAdapter(Context mContext) {
        super(mContext);
    }

    void setConfig(CalendarViewDelegate config) {
        this.config = config;
    }

    @Override
    RecyclerView.ViewHolder onCreateDefaultViewHolder(final ViewGroup parent, final int viewType) {
        //如果设置了自定义YearView，就创建他
        YearView view;
        // An empty class path means the default view. Otherwise the custom class needs a public
        // constructor taking a Context, and any reflection failure falls back to the default view.
        if (TextUtils.isEmpty(config.getYearViewClassPath())) {
            view = new DefaultYearView(context);
        } else {
            try {
                Constructor constructor = config.getYearViewClass().getConstructor(Context.class);
                view = (YearView) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
                view = new DefaultYearView(context);
            }
        }

        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return new YearViewHolder(view, config);
    }

    @Override
    void onBindViewHolder(RecyclerView.ViewHolder holder, MonthInfo monthinfo, int position) {

        YearView view = ((YearViewHolder) holder).yearView;
        view.init(monthinfo.getYear(), monthinfo.getMonth());
        view.setSelectedMonth(selectedYear, selectedMonth);
    }

    void setSelected(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
    }

    private static class YearViewHolder extends RecyclerView.ViewHolder {
        YearView yearView;

        YearViewHolder(View itemView, CalendarViewDelegate config) {
            super(itemView);
            yearView = (YearView) itemView;
            yearView.setup(config);
        }
    }
}
