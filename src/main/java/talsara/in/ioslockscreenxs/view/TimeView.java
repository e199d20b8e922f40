/*
 * Keeps a time formatter, a date formatter and two white paints with fonts loaded from the app
 * assets. The 24-hour choice is read from preferences under "hg_time_format", both in the
 * constructor and in updateDateTimeFormat, which the receiver calls. The receiver is registered
 * only while the view is attached. onDraw reads the clock on every pass, so any redraw shows the
 * current minute.
 */
package talsara.in.ioslockscreenxs.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Draws the current time, centred at the top, and the weekday and date, centred at the bottom,
 * redrawn in the current time zone on time broadcasts.
 */
public class TimeView extends View {
    public SimpleDateFormat simpleDateFormat;
    public SimpleDateFormat dateFormat;
    public Context mContext;
    DPreference pref;
    boolean use24HourFormat;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Rect rect = new Rect();
    /**
     * Every received action just rebuilds the formatters and requests a redraw; the intent's
     * action is not checked.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateDateTimeFormat();
        }
    };
    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        pref = Utils.getPref(context);
        use24HourFormat = Database.getBoolean(pref, "hg_time_format", false);
        // The default false gives "hh:mm", a 12-hour clock with no AM/PM marker, so 14:05 is drawn
        // as 02:05.
        if(use24HourFormat)
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        else
            simpleDateFormat = new SimpleDateFormat("hh:mm");
        dateFormat = new SimpleDateFormat("EEEE, MMMM d");
        Typeface timeTypeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/SFProTextUltralight.otf");
        paint.setColor(Color.WHITE);
        paint.setTypeface(timeTypeface);
        Typeface dateTypeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/SFProTextLight.otf");
        datePaint.setColor(Color.WHITE);
        datePaint.setTypeface(dateTypeface);
    }

    public void updateDateTimeFormat() {
        use24HourFormat = Database.getBoolean(pref, "hg_time_format", false);
        if (use24HourFormat)
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        else
            simpleDateFormat = new SimpleDateFormat("hh:mm");
        // SimpleDateFormat takes the default time zone when built, so rebuilding both formatters
        // here is what makes a time zone change appear.
        dateFormat = new SimpleDateFormat("EEEE, MMMM d");
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            // ACTION_TIME_TICK arrives once a minute and only to receivers registered in code, as
            // this one is.
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // Registration goes through the view's context, and any failure is swallowed.
            mContext.registerReceiver(broadcastReceiver, intentFilter);
        } catch (Throwable e) {
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            // Unregistering a receiver that is not registered throws, which is swallowed here as
            // well.
            if (broadcastReceiver != null)
                mContext.unregisterReceiver(broadcastReceiver);
        } catch (Throwable e) {
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Text sizes follow the view height: at 400 px the time is drawn at 300 px and the date at
        // 80 px.
        paint.setTextSize(height * 3 / 4f);
        datePaint.setTextSize(height / 5f);
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        String timeStr = simpleDateFormat.format(date);
        String dateStr = dateFormat.format(date);
        rect.setEmpty();
        paint.getTextBounds(timeStr, 0, timeStr.length(), rect);
        float starx = width / 2f - rect.width() / 2f;
        // A baseline at the bounds height plus one puts the top of the digits, whose bounds end at
        // the baseline, about 1 px below the top edge.
        canvas.drawText(timeStr, starx, rect.height() + 1, paint);
        rect.setEmpty();
        datePaint.getTextBounds(dateStr, 0, dateStr.length(), rect);
        // A baseline at the height minus the bounds' bottom minus one keeps descenders 1 px above
        // the bottom edge.
        canvas.drawText(dateStr, width / 2f - rect.width() / 2f, height - rect.bottom - 1, datePaint);

    }
}
