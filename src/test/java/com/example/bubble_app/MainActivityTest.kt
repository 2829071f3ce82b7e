/*
 * Checks under Robolectric that starting MainActivity binds the four method channels and the one
 * event channel, that a focus request is taken, passes a focus loss to Dart and is given back as
 * the same object, and that the speakerphone calls set the AudioManager and read it back.
 */
package com.example.bubble_app

import android.media.AudioManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @Test
  fun startBindsEveryChannel() = Host().use { host ->
    assertEquals(
      setOf("bubble_app/audio_focus", "bubble_app/audio_route", "bubble_app/video_upload", "bubble_app/video_editor"),
      host.messenger.methodHandlers.keys
    )
    assertEquals(setOf("bubble_app/video_upload/events"), host.messenger.streamHandlers.keys)
  }

  @Test
  fun audioFocusIsTakenAndTheSameRequestGivenBack() = Host().use { host ->
    val audio = shadowOf(host.context.getSystemService(AudioManager::class.java))
    host.call("bubble_app/audio_focus", "requestAudioFocus")
    val taken = audio.lastAudioFocusRequest
    // The stored listener is invoked directly, as the system would on a focus loss, and the single
    // sent message shows it reached Dart.
    taken.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
    assertEquals(Triple("bubble_app/audio_focus", "onAudioFocusChange", AudioManager.AUDIOFOCUS_LOSS), host.messenger.sent.single())
    host.call("bubble_app/audio_focus", "abandonAudioFocus")
    // assertSame rather than equals, because abandoning has to pass the identical request object.
    assertSame(taken.audioFocusRequest, audio.lastAbandonedAudioFocusRequest)
    // An unknown method on the focus channel answers notImplemented.
    assertEquals("notImplemented: null", host.call("bubble_app/audio_focus", "duck").toString())
  }

  @Test
  fun speakerIsSwitchedOnAndOff() = Host().use { host ->
    val audio = host.context.getSystemService(AudioManager::class.java)
    assertEquals(true, host.call("bubble_app/audio_route", "setSpeakerphoneOn", mapOf("on" to true)).value)
    assertEquals(true, host.call("bubble_app/audio_route", "isSpeakerphoneOn").value)
    assertEquals(false, host.call("bubble_app/audio_route", "setSpeakerphoneOn", mapOf("on" to false)).value)
    // Reading the AudioManager directly confirms the speaker really went off.
    @Suppress("DEPRECATION")
    assertEquals(false, audio.isSpeakerphoneOn)
  }
}
