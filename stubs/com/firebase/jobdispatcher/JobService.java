// Stand-in for firebase-jobdispatcher (JobService): a plain Service; c = onStartJob, d = onStopJob (the names the app overrides). Nothing schedules jobs here.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean c(JobParameters job);

    public abstract boolean d(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, and nothing here calls c or d, unlike the library's service, which the
        // dispatcher binds to in order to run jobs.
        return null;
    }
}
