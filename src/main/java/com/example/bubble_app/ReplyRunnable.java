/*
 * Wraps a success reply so it can run later as a Runnable. Variant 0 hands the value to the upload
 * plugin's reply routine, and any other value answers the channel result directly.
 */
package com.example.bubble_app;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyRunnable implements Runnable {
    public final int variant;
    public final Object value;
    public final MethodChannel.Result result;

    public ReplyRunnable(MethodChannel.Result result, Object value, int variant) {
        this.variant = variant;
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                VideoUploadPlugin.replyUploadResult(this.result, this.value);
                return;
            default:
                // The result may be null on this path, in which case the value is dropped and no
                // reply is sent.
                if (this.result != null) {
                    this.result.success(this.value);
                    return;
                }
                return;
        }
    }
}
