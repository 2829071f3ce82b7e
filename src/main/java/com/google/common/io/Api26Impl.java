/*
 * Static wrappers over notification channel, audio focus and autofill calls, so callers reach
 * newer framework objects through plain static methods. For audio focus, a caller gets a builder
 * from createAudioFocusRequestBuilder, sets delay acceptance with setAcceptsDelayedFocusGain or
 * withDelayedFocusGain, adds attributes with setAudioAttributes and a listener with
 * setOnAudioFocusChangeListener, and builds the request. It then passes that request to
 * requestAudioFocus to take focus and later to abandonAudioFocusRequest to give it up.
 */
package com.google.common.io;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewStructure;

import io.flutter.embedding.android.FlutterView;

public abstract class Api26Impl {
    public static NotificationChannel createAudioRecordingChannel() {
        // The channel id and display name are fixed, so repeated calls describe the same channel.
        return new NotificationChannel("AudioRecordingChannel", "Audio Capture", NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createBackgroundServiceChannel(String id) {
        // Only the id varies; the display name and importance stay fixed.
        return new NotificationChannel(id, "Background Service", NotificationManager.IMPORTANCE_LOW);
    }

    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    public static AudioFocusRequest.Builder withDelayedFocusGain(AudioFocusRequest.Builder builder) {
        // Unlike setAcceptsDelayedFocusGain, this returns the builder so the call can be chained.
        return builder.setAcceptsDelayedFocusGain(true);
    }

    public static void setBackgroundServiceDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Executing process in background");
    }

    public static void setAcceptsDelayedFocusGain(AudioFocusRequest.Builder builder) {
        builder.setAcceptsDelayedFocusGain(true);
    }

    public static void setAudioAttributes(AudioFocusRequest.Builder builder, AudioAttributes audioAttributes) {
        builder.setAudioAttributes(audioAttributes);
    }

    public static void setOnAudioFocusChangeListener(AudioFocusRequest.Builder builder, g.AudioFocusListener audioFocusListener, Handler handler) {
        // The listener's callbacks are delivered on the given handler's thread.
        builder.setOnAudioFocusChangeListener(audioFocusListener, handler);
    }

    public static void requestAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.requestAudioFocus(audioFocusRequest);
    }

    public static void abandonAudioFocusRequest(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        // Abandoning needs the same request object that was earlier passed to requestAudioFocus.
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    public static void setTextAutofillType(ViewStructure viewStructure) {
        viewStructure.setAutofillType(View.AUTOFILL_TYPE_TEXT);
    }

    public static void setImportantForAutofill(FlutterView flutterView) {
        flutterView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }
}
