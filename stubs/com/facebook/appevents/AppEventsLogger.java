// Stand-in for the Facebook SDK's event logger (com.facebook.appevents), an ad-click logger that
// is not rebuilt here: events go to the device log only.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", eventName);
    }
}
