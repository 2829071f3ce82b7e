/*
 * Binds the audio focus and audio route channels to MethodCallRouter and starts the upload and
 * editor plugins. The focus channel and the request taken last are kept on the activity, so
 * abandoning gives back the very request that was taken.
 */
package com.example.bubble_app

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.google.common.io.Api26Impl
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
  /**
   * Assigned before the focus handler is registered, so calls that arrive on that channel find it
   * set when handleAudioMethodCall builds the focus listener around it.
   */
  private lateinit var focusChannel: MethodChannel
  /**
   * Each requestAudioFocus replaces it with the new request, and abandonAudioFocus clears it, so a
   * second abandon in a row does nothing to the AudioManager.
   */
  private var focusRequest: AudioFocusRequest? = null

  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    super.configureFlutterEngine(flutterEngine)
    val messenger = flutterEngine.dartExecutor.binaryMessenger
    // One AudioManager is shared by both routers, so speaker changes and focus requests go through
    // the same system service.
    val audioManager = getSystemService(AudioManager::class.java)
    focusChannel = MethodChannel(messenger, "bubble_app/audio_focus")
    // Both channels get the same activity and AudioManager; only the router's last argument
    // differs, 0 here and 1 for the route channel.
    focusChannel.setMethodCallHandler(MethodCallRouter(this, audioManager, 0))
    MethodChannel(messenger, "bubble_app/audio_route")
      .setMethodCallHandler(MethodCallRouter(this, audioManager, 1))
    // Each plugin registers its channels in its own init block, so constructing it is all that is
    // needed and no reference is kept here.
    VideoUploadPlugin(applicationContext, messenger)
    VideoEditorPlugin(applicationContext, messenger)
  }

  companion object {
    @JvmStatic
    fun handleAudioMethodCall(
      activity: MainActivity, audioManager: AudioManager, call: MethodCall, result: MethodChannel.Result
    ) {
      when (call.method) {
        "requestAudioFocus" -> {
          // The builder from Api26Impl asks for AUDIOFOCUS_GAIN.
          val builder = Api26Impl.createAudioFocusRequestBuilder()
          // With delayed gain accepted, focus may be granted later rather than at once; the result
          // of requestAudioFocus isn't read, and a late grant reaches Dart through the listener.
          Api26Impl.setAcceptsDelayedFocusGain(builder)
          Api26Impl.setAudioAttributes(
            builder, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build()
          )
          // Focus changes are delivered on the main looper, the thread on which
          // MethodChannel.invokeMethod has to run.
          Api26Impl.setOnAudioFocusChangeListener(
            builder, g.AudioFocusListener(activity.focusChannel), Handler(Looper.getMainLooper())
          )
          val request = builder.build()
          Api26Impl.requestAudioFocus(audioManager, request)
          activity.focusRequest = request
          result.success(null)
        }
        "abandonAudioFocus" -> {
          // With no stored request nothing is abandoned, yet the call still answers success.
          activity.focusRequest?.let { Api26Impl.abandonAudioFocusRequest(audioManager, it) }
          activity.focusRequest = null
          result.success(null)
        }
        else -> result.notImplemented()
      }
    }

    /**
     * activity is unused here but keeps this handler's signature equal to handleAudioMethodCall's;
     * the speakerphone property is deprecated on newer API levels.
     */
    @Suppress("DEPRECATION", "UNUSED_PARAMETER")
    @JvmStatic
    fun handleAudioChannelCall(
      activity: MainActivity, audioManager: AudioManager, call: MethodCall, result: MethodChannel.Result
    ) {
      when (call.method) {
        "setSpeakerphoneOn" -> {
          // A missing or null on argument compares unequal to true, so the call switches the
          // speaker off.
          audioManager.isSpeakerphoneOn = call.argument<Boolean>("on") == true
          // Answers the value read back from the AudioManager, not the one asked for, so Dart sees
          // the state that actually took effect.
          result.success(audioManager.isSpeakerphoneOn)
        }
        "isSpeakerphoneOn" -> result.success(audioManager.isSpeakerphoneOn)
        else -> result.notImplemented()
      }
    }
  }
}
