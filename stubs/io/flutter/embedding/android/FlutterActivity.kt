/*
 * Stand-in for Flutter's activity and view: onCreate makes an engine, lets the app configure it
 * and shows an empty view where Flutter would draw.
 */
package io.flutter.embedding.android

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
  var flutterEngine: FlutterEngine? = null
    private set

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    flutterEngine = FlutterEngine().also { configureFlutterEngine(it) }
    setContentView(FlutterView(this))
  }

  open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}
}

class FlutterView(context: Context) : View(context)
