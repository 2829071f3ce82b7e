/*
 * Hands each audio focus change to Dart as onAudioFocusChange on the channel it was given.
 */
package g;

import android.media.AudioManager;

import io.flutter.plugin.common.MethodChannel;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final MethodChannel channel;

    public AudioFocusListener(MethodChannel channel) {
        this.channel = channel;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        this.channel.invokeMethod("onAudioFocusChange", focusChange);
    }
}
