/*
 * The cap and the count are stored under keys built from unit id plus type, with the suffixes
 * _frequency, _count and _day. The day stamp, written as yyyyMMdd in the device's time zone, lets
 * a count lapse at midnight without any reset call. needFrequencyShow compares the cap stored by
 * saveFrequency with the count that addShowCount raises.
 */
package com.tradplus.ads.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps each ad unit's daily show cap and today's show count in SharedPreferences.
 */
public class FrequencyUtils {

    private static final String SP_NAME = "tradplus_frequency";

    private static FrequencyUtils sInstance;

    public static synchronized FrequencyUtils getInstance() {
        if (sInstance == null) {
            sInstance = new FrequencyUtils();
        }
        return sInstance;
    }

    /**
     * A frequency of 0 or less means the unit has no cap.
     */
    public void saveFrequency(Context context, int frequency, String unitId, String type) {
        getSp(context).edit().putInt(unitId + type + "_frequency", frequency).apply();
    }

    /**
     * True while the unit's shows today are under its cap, and always when it has none.
     */
    public boolean needFrequencyShow(Context context, String unitId, String type) {
        SharedPreferences sp = getSp(context);
        int frequency = sp.getInt(unitId + type + "_frequency", 0);
        // With a cap of 3, the third show today brings the count to 3, and the answer is false
        // until the day changes.
        return frequency <= 0 || getShowCount(sp, unitId + type) < frequency;
    }

    public void addShowCount(Context context, String unitId, String type) {
        SharedPreferences sp = getSp(context);
        // The first show on a new day reads the old count as 0 and writes 1 with today's stamp;
        // apply() updates the in-memory preferences at once and writes to disk later.
        sp.edit().putString(unitId + type + "_day", today())
                .putInt(unitId + type + "_count", getShowCount(sp, unitId + type) + 1)
                .apply();
    }

    // A count from an earlier day counts as 0.
    private int getShowCount(SharedPreferences sp, String key) {
        return today().equals(sp.getString(key + "_day", "")) ? sp.getInt(key + "_count", 0) : 0;
    }

    private String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
