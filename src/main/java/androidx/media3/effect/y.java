package androidx.media3.effect;

import android.app.job.JobInfo;

public abstract class y {
    public static JobInfo.Builder g(JobInfo.Builder builder) {
        return builder.setUserInitiated(true);
    }
}
