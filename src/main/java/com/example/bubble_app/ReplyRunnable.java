/*
 * Wraps a success reply so it can run later as a Runnable. Variant 0 hands the value to the upload
 * plugin's reply routine, and any other value answers the channel result directly.
 */
package com.example.bubble_app;

import android.os.Handler;

import com.fluttercandies.flutter_image_compress.core.ResultHandler;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyRunnable implements Runnable {
    public final int variant;
    public final Object value;
    public final MethodChannel.Result result;

    public ReplyRunnable(MethodChannel.Result result, Object obj, int variant) {
        this.variant = variant;
        this.result = result;
        this.value = obj;
    }

    @Override
    public final void run() {
        int i = this.variant;
        Object obj = this.value;
        MethodChannel.Result result = this.result;
        switch (i) {
            case 0:
                VideoUploadPlugin.replyUploadResult(result, obj);
                return;
            default:
                Handler handler = ResultHandler.c;
                // The result may be null on this path, in which case the value is dropped and no
                // reply is sent.
                if (result != null) {
                    result.success(obj);
                    return;
                }
                return;
        }
    }
}
