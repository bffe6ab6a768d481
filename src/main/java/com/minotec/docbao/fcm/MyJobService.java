/*
 * Job service whose two overridden callbacks, c and d, do no work and both return false.
 */
package com.minotec.docbao.fcm;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";
    @Override
    public boolean c(JobParameters job) {
        return false;
    }

    @Override
    public boolean d(JobParameters job) {
        return false;
    }

}
