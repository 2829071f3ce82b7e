/*
 * One instance is bound to each channel and carries the activity and AudioManager, so the static
 * MainActivity handlers receive both on every call.
 */
package com.example.bubble_app;

import android.media.AudioManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

// Forwards channel calls to one of two MainActivity handlers, chosen by variant.
public final class MethodCallRouter implements MethodChannel.MethodCallHandler {
    /**
     * Zero picks handleAudioMethodCall; every other value, not just 1, falls through to
     * handleAudioChannelCall.
     */
    public final int variant;
    public final MainActivity activity;
    public final AudioManager audioManager;

    public MethodCallRouter(MainActivity mainActivity, AudioManager audioManager, int variant) {
        this.variant = variant;
        this.activity = mainActivity;
        this.audioManager = audioManager;
    }

    /**
     * The result is passed on unanswered, so replying to it is left to whichever handler is
     * chosen.
     */
    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (this.variant) {
            case 0:
                MainActivity.handleAudioMethodCall(this.activity, this.audioManager, methodCall, result);
                return;
            default:
                MainActivity.handleAudioChannelCall(this.activity, this.audioManager, methodCall, result);
                return;
        }
    }
}
