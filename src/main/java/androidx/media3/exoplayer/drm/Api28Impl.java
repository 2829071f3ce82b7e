package androidx.media3.exoplayer.drm;

import android.app.job.JobInfo;

public abstract class Api28Impl {
    // Nothing is downloaded; the whole size is uploaded.
    public static JobInfo.Builder setEstimatedNetworkBytes(JobInfo.Builder builder, long size) {
        return builder.setEstimatedNetworkBytes(0, size);
    }
}
