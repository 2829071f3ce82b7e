/*
 * Static wrappers over notification channel, audio focus and autofill calls, so callers reach
 * newer framework objects through plain static methods. For audio focus, a caller gets a builder
 * from d, sets delay acceptance with s or e, adds attributes with t and a listener with u, and
 * builds the request. It then passes that request to v to take focus and later to D to give it up.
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

public abstract class b {
    public static NotificationChannel b() {
        // The channel id and display name are fixed, so repeated calls describe the same channel.
        return new NotificationChannel("AudioRecordingChannel", "Audio Capture", NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel c(String str) {
        // Only the id varies; the display name and importance stay fixed.
        return new NotificationChannel(str, "Background Service", NotificationManager.IMPORTANCE_LOW);
    }

    public static AudioFocusRequest.Builder d() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    public static AudioFocusRequest.Builder e(AudioFocusRequest.Builder builder) {
        // Unlike s, this returns the builder so the call can be chained.
        return builder.setAcceptsDelayedFocusGain(true);
    }

    public static void q(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Executing process in background");
    }

    public static void s(AudioFocusRequest.Builder builder) {
        builder.setAcceptsDelayedFocusGain(true);
    }

    public static void t(AudioFocusRequest.Builder builder, AudioAttributes audioAttributes) {
        builder.setAudioAttributes(audioAttributes);
    }

    public static void u(AudioFocusRequest.Builder builder, g.a_2 audioFocusListener, Handler handler) {
        // The listener's callbacks are delivered on the given handler's thread.
        builder.setOnAudioFocusChangeListener(audioFocusListener, handler);
    }

    public static void v(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.requestAudioFocus(audioFocusRequest);
    }

    public static void D(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        // Abandoning needs the same request object that was earlier passed to v.
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    public static void w(ViewStructure viewStructure) {
        viewStructure.setAutofillType(View.AUTOFILL_TYPE_TEXT);
    }

    public static void B(FlutterView flutterView) {
        flutterView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }
}
