/*
 * Carries a failure and the channel result it belongs to, so the error report can run later as a
 * Runnable. The variant chosen at construction picks which plugin's reporting routine handles it.
 */
package com.example.bubble_app;

import io.flutter.plugin.common.MethodChannel;

public final class ErrorResultRunnable implements Runnable {
    public final int variant;
    public final Exception exception;
    public final MethodChannel.Result result;

    public ErrorResultRunnable(MethodChannel.Result result, Exception exc, int variant) {
        this.variant = variant;
        this.result = result;
        this.exception = exc;
    }

    @Override
    public final void run() {
        // Variants 0 to 3 delegate to plugin helpers; any other value reports the error here under
        // the code PHOTO_PROCESSING.
        switch (this.variant) {
            case 0:
                VideoEditorPlugin.reportError(this.result, this.exception);
                return;
            case 1:
                VideoEditorPlugin.reportFailure(this.result, this.exception);
                return;
            case 2:
                VideoEditorPlugin.reportException(this.result, this.exception);
                return;
            case 3:
                VideoUploadPlugin.reportUploadError(this.result, this.exception);
                return;
            default:
                String message = this.exception.getMessage();
                // An exception without a message falls back to a fixed user-facing text, so the
                // error sent here never carries a null message.
                if (message == null) {
                    message = "無法處理圖片，請重試";
                }
                this.result.error("PHOTO_PROCESSING", message, null);
                return;
        }
    }
}
