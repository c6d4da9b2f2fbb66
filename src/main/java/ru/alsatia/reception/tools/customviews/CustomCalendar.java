/*
 * Shows a date as underlined text and opens a Caldroid calendar dialog on click. The allowed range
 * comes from a template of "[start,end]" pairs parsed by getIntervals. getD turns each bound into
 * a date: "w" bounds count days that skip the weekend dates read from preferences through
 * getWeekends, and the skipped weekends are recorded in allWeeksDays. onClick limits the dialog to
 * the first interval's start and the last interval's end, and disables the days between intervals
 * and every recorded weekend. The Caldroid listener stores the pick through setDate, forwards it
 * and closes the dialog.
 */
package ru.alsatia.reception.tools.customviews;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import ru.alsatia.reception.R;
import ru.alsatia.reception.base.ProjectBaseActivity;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.tools.Weekends;
import ru.alsatia.reception.tools.ui.CustomTextViewUnderLine;

public class CustomCalendar extends CustomTextViewUnderLine implements View.OnClickListener {

    /**
     * Bound type codes returned by getType; 0 marks a plain signed day count.
     */
    static int DAY = 1;
    private static int MONTH = 2;
    private static int YEAR = 3;
    private static int CUSTOM = 4;
    /**
     * Interval template; with no template, getIntervals returns an empty list and the dialog has
     * no date limits.
     */
    private String template;
    /**
     * Preselected when the dialog opens; today is used while this is null.
     */
    private Date selectedDate;
    private SimpleDateFormat dateFormatDayOfMonth;
    private CaldroidListener dateListener;
    private CaldroidFragment caldroidFragment;
    /**
     * Cached after the first getWeekends call, so preferences are read once per view.
     */
    private CopyOnWriteArraySet<String> _warray;
    /**
     * Weekend dates in dd-MM-yyyy form gathered by getD for "w" bounds; the list is never cleared
     * here, and onClick disables every entry.
     */
    private List<String> allWeeksDays = new ArrayList<String>();
    /**
     * Starts false, so clicks are ignored until setEnabled(true); setEnabled sets only this flag
     * and does not call super.
     */
    private boolean isEnabled;

    public CustomCalendar(Context context) {
    	this(context, null);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        dateFormatDayOfMonth = new SimpleDateFormat("dd MMMM yyyy");
        if(mText==null){
        	mText = "";
        }
        setOnClickListener(this);
        h.setFont(mContext, this);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
    	isEnabled = enabled; 
    }

    /**
     * One parsed template pair, holding each bound's date and its type code from getType.
     */
    private class  DateInterval{
        DateTime start;
        DateTime end;
        private int typeStart;
        private int typeEnd;

        public void setStart(DateTime start) {
            this.start = start;
        }

        public void setEnd(DateTime end) {
            this.end = end;
        }

        public void setTypeStart(int typeStart){
            this.typeStart = typeStart;
        }

        public DateTime getStart() {
            return start;
        }

        public DateTime getEnd() {
            return end;
        }

        public int getTypeStart() {
            return typeStart;
        }

        public int getTypeEnd() {
            return typeEnd;
        }

        public void setTypeEnd(int typeEnd) {
            this.typeEnd = typeEnd;
        }
    }

    /**
     * Each bracketed pair yields one interval, so "[0w,10w][1m,2m]" gives two, and text outside
     * brackets is ignored. Bounds from the second pair onward get plusOne, so getD moves relative
     * bounds back one day.
     */
    public List<DateInterval> getIntervals(){
        List<DateInterval> intervals = new ArrayList<DateInterval>();
        if(template == null)
            return intervals;
        try{
            Pattern pattern = Pattern.compile("\\[([\\-0-9wmy\\.]+),([\\-0-9wmy\\.]+)\\]", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(template);
            int i = 0;
            while (matcher.find()) {
                String startInterval = matcher.group(1);
                String endInterval = matcher.group(2);
                DateInterval interval = new DateInterval();
                int typeStart = getType(startInterval);
                // Removing the letters leaves a signed number, or the yyyy.MM.dd text for CUSTOM.
                String replacedStringStart = startInterval.replaceAll("w|m|y","");

                interval.setTypeStart(typeStart);
                interval.setStart(getD(replacedStringStart, typeStart, i > 0));

                int typeEnd = getType(endInterval);
                String replacedStringEnd = endInterval.replaceAll("w|m|y","");

                interval.setTypeEnd(typeEnd);
                interval.setEnd(getD(replacedStringEnd, typeEnd, i > 0));
                intervals.add(interval);
                i++;
            }
        }catch (PatternSyntaxException ex){
            ex.printStackTrace();
        }
        return intervals;
    }

    /**
     * The checks run in order, so a bound containing both "w" and "." is DAY; a bound with no
     * letter and no dot gives 0.
     */
    private int getType(String interval) {
        if(interval.contains("w")) return DAY;
        if(interval.contains("m")) return MONTH;
        if(interval.contains("y")) return YEAR;
        if(interval.contains(".")) return CUSTOM;
        return 0;
    }

    /**
     * Returns now plus the bound: DAY skips weekends, 0 adds plain days, MONTH and YEAR add
     * calendar units, and CUSTOM parses an absolute date. A parse failure is caught, and the
     * result stays at the current moment.
     */
    private DateTime getD(String replacedStringStart, int type, boolean plusOne) {
        DateTime dateTime = new DateTime();
        try {
            if(type== DAY || type == MONTH || type == YEAR || type == 0){
                int i = Integer.valueOf(replacedStringStart);
                if(type== DAY || type == 0){
                    dateTime = dateTime.plusDays(i);
                    // Each listed weekend between now and the target moves the result one day
                    // in the direction of travel, and the weekends are recorded for disabling.
                    if(type == DAY){
                        // The weekends found by this call are the entries added after this count.
                        int weekendsBefore = allWeeksDays.size();
                        // The walk always runs from the earlier day to the later one; minus is set
                        // for negative counts.
                        DayOfWeekIterator dayOfWeekIterator = new DayOfWeekIterator( i<0?dateTime:new DateTime(), i<0?new DateTime():dateTime, i<0, getWeekends());
                        while (dayOfWeekIterator.hasNext()){
                            String next = dayOfWeekIterator.next();
                            if(next!=null){
                                allWeeksDays.add(next);
                            }
                        }
                        // Thursday plus 3 is Sunday; if that Saturday and Sunday are listed
                        // weekends, two days are added and the result is Tuesday. For a negative
                        // count, the iterator's start holds the target already moved back one day
                        // per weekend.
                        dateTime = i<0 ? dayOfWeekIterator.getStart() : dateTime.plusDays(allWeeksDays.size() - weekendsBefore);
                    }

                }else if(type ==MONTH){
                    dateTime = dateTime.plusMonths(i);
                }else if(type ==YEAR){
                    dateTime = dateTime.plusYears(i);
                }
                // Applies to the second and later intervals; CUSTOM bounds are never moved.
                if(plusOne){
                    dateTime = dateTime.minusDays(1);
                }
            }else if(type==CUSTOM){
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy.MM.dd");
                try{
                    dateTime = formatter.parseDateTime(replacedStringStart);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return dateTime;
    }


    private CopyOnWriteArraySet<String> getWeekends() {
        if(_warray!=null)
            return _warray;
        // Weekend entries must be in dd-MM-yyyy form to match the strings the iterator builds.
        SharedPreferences preferences = mContext.getSharedPreferences(ProjectBaseActivity.SETINGS, Context.MODE_PRIVATE);
        Weekends weekends = new Weekends(preferences);
        String[] array = weekends.getWeekends();
        return _warray = new CopyOnWriteArraySet<String>(Arrays.asList(array));
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setOnDateListener(CaldroidListener listener){
        this.dateListener = listener;
    }

    /**
     * After storing and forwarding the date, the listener dismisses the dialog and drops the
     * reference, so the next click builds a new one.
     */
    CaldroidListener listener = new CaldroidListener() {

        @Override
        public void onSelectDate(Date date, View view) {
            setDate(date);
            if(dateListener!=null){
                dateListener.onSelectDate(date, view);
            }
            caldroidFragment.dismiss();
            caldroidFragment = null;
        }
    };

	@Override
	public void onClick(View v) {
		if(!isEnabled)
			return;
        // A dialog still held from an earlier click is dismissed before a new one replaces it.
        if (caldroidFragment != null) {
            caldroidFragment.dismiss();
        }

        DateTime dt = new DateTime();
        // Parsing here also adds to allWeeksDays, which the disabled-date list below reads.
        List<DateInterval> intervals = getIntervals();
        // Setup caldroid to use as dialog
        caldroidFragment = new CaldroidFragment();

        Date date;
        if(selectedDate!=null){
            date = selectedDate;
            caldroidFragment.setSelectedDates(date,date);
            caldroidFragment.setBackgroundDrawableForDate(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.rec_list_item_pressed)), date);
        }else{
            date = new Date();
            caldroidFragment.setSelectedDates(date,date);
            caldroidFragment.setBackgroundDrawableForDate(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.rec_list_item_pressed)), date);
        }
        // Today is also drawn in the attention colour.
        caldroidFragment.setBackgroundDrawableForDate(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.rec_atention_info)), new Date());
        Bundle args = new Bundle();
            // The dialog opens on the current month and year, not on the selected date's month.
            args.putInt(
                    CaldroidFragment.MONTH, dt.getMonthOfYear());
            args.putInt(CaldroidFragment.YEAR,
                    dt.getYear());

        args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);

        // The minimum comes from the first interval and the maximum from the last, so the
        // template's pairs need to be in date order.
        if(intervals.size()>0){
            caldroidFragment.setMinDate(new Date(intervals.get(0).getStart().getMillis()));
            caldroidFragment.setMaxDate(new Date(intervals.get(intervals.size()-1).getEnd().getMillis()));
        }

        // days between consecutive intervals are disabled
        ArrayList<Date> list = new ArrayList<Date>();
        if(intervals.size()>1){
            final int size = intervals.size();

            // i is advanced inside the loop so each interval is paired with the next one; reaching
            // the last interval ends the loop.
            for (int i = 0; i < intervals.size(); ) {
                DateInterval interval = intervals.get(i);
                if(++i<size){
                    DateInterval interval2 = intervals.get(i);
                    // Disables end+1 through end+N, where N is the whole-day gap; e.g. an end on
                    // the 10th and a next start on the 13th disable the 11th, 12th and 13th. A
                    // relative start was moved back one day by getD, so its template day stays
                    // selectable; a CUSTOM start is not moved, so its own day is left enabled.
                    Days days = Days.daysBetween(interval.getEnd().withTimeAtStartOfDay(), interval2.getStart().withTimeAtStartOfDay());
                    DateTime date1 = interval.getEnd();
                    int gap = days.getDays() - (interval2.getTypeStart() == CUSTOM ? 1 : 0);
                    for (int j = 0; j < gap; j++) {
                        date1 = date1.plusDays(1);
                        list.add(date1.toDate());
                    }
                }else{
                    break;
                }
            }
        }

        // Each recorded weekend string is turned back into a Date and disabled.
        for(int i = 0; i < allWeeksDays.size(); i++){
            list.add(h.getDateFromString("dd-MM-yyyy", allWeeksDays.get(i)));
        }

        if(list.size()>0){
            caldroidFragment.setDisableDates(list);
        }

        caldroidFragment.setArguments(args);
        caldroidFragment.setCaldroidListener(listener);
        caldroidFragment.show(((BaseActivity)mContext).getSupportFragmentManager(), "customCalendar");
	}

    /**
     * Expects a non-null date; it is shown as "dd MMMM yyyy" and preselected the next time the
     * dialog opens.
     */
    public void setDate(Date date) {
        this.selectedDate = date;
        tvText.setText(dateFormatDayOfMonth.format(selectedDate));
    }

    /**
     * Walks the days from start to end inclusive, comparing calendar days.
     */
    public class DayOfWeekIterator implements Iterator<String> {
        /**
         * Moves one day per weekend found, backward when minus is set; getD reads it back for
         * negative counts.
         */
        private DateTime start;
        private final DateTime end;
        private DateTime nextDate;
        private boolean minus;
        private CopyOnWriteArraySet<String> weekends;

        public DayOfWeekIterator(DateTime start, DateTime end, boolean minus, CopyOnWriteArraySet<String> weekends) {
            this.start = start;
            this.end = end;
            this.nextDate = new DateTime(start);
            this.minus = minus;
            this.weekends = weekends;
        }

        @Override
        public boolean hasNext() {
            // Compares days at midnight, so the end day is included whatever its time of day.
            return !nextDate.withTimeAtStartOfDay().isAfter(end.withTimeAtStartOfDay());
        }

        public DateTime getStart() {
            return start;
        }

        // returns the day as dd-MM-yyyy if it is a weekend, otherwise null;
        // every weekend shifts the start by one day
        @Override
        public String next() {
            // Builds the same zero-padded dd-MM-yyyy form that the weekend set is matched against.
            String day = getStringFromInt(nextDate.getDayOfMonth()) + "-"
                    + getStringFromInt(nextDate.getMonthOfYear()) + "-" + nextDate.getYear();
            nextDate = nextDate.plusDays(1);
            if(weekends.contains(day)){
                start = start.plusDays(minus ? -1 : 1);
                return day;
            }
            return null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        String getStringFromInt(int value) {
            if(value < 10){
                return "0" + value;
            }
            return String.valueOf(value);
        }
    }
}
