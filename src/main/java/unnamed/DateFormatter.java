/*
 * Formats the present moment as text, returning either a year/month/day date or an hour:minute
 * time from the singleton INSTANCE.
 */
package unnamed;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class DateFormatter {

    @NonNull
    public static final DateFormatter INSTANCE = new DateFormatter();

    @SuppressLint("SimpleDateFormat")
    @NonNull
    public final String getCurrentDate() {
        Date currentDate = new Date();
        // This constructor takes no locale, so the default locale applies; a fresh formatter per
        // call means no formatter state is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String date = sdf.format(currentDate);
        Intrinsics.checkNotNullExpressionValue(date, "sdf.format(currentDate)");
        return date;
    }

    @NonNull
    public final String getCurrentTime() {
        // A 24-hour clock is used, so five past two in the afternoon becomes "14:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String format = sdf.format(new Date());
        Intrinsics.checkNotNullExpressionValue(format, "sdf.format(Date())");
        return format;
    }

}
