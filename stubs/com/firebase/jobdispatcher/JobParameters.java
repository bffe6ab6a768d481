// Stand-in for firebase-jobdispatcher (JobParameters): the job handed to JobService; nothing reads it here.
package com.firebase.jobdispatcher;

/**
 * Has no members here, unlike the library's, which exposes the job's tag, extras and trigger.
 */
public interface JobParameters {
}
