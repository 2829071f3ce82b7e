package androidx.media3.exoplayer.drm;

import android.app.job.JobInfo;

public abstract class c {
    // Nothing is downloaded; the whole size is uploaded.
    public static JobInfo.Builder d(JobInfo.Builder builder, long size) {
        return builder.setEstimatedNetworkBytes(0, size);
    }
}
