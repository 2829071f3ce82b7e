/*
 * Marks a JobInfo builder user-initiated and returns it for further chaining.
 */
package androidx.media3.effect;

import android.app.job.JobInfo;

public abstract class Api34Impl {
    public static JobInfo.Builder setUserInitiated(JobInfo.Builder builder) {
        return builder.setUserInitiated(true);
    }
}
