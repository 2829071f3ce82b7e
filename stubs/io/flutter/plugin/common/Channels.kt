/*
 * Stand-in for the Flutter engine's channels. There is no Dart here: BinaryMessenger keeps the
 * handlers by channel name and lets Java code play the Dart side, calling a method with a Result,
 * listening to an event channel, and reading in sent what native code sent to Dart.
 */
package io.flutter.plugin.common

class BinaryMessenger {
  val methodHandlers = mutableMapOf<String, MethodChannel.MethodCallHandler>()
  val streamHandlers = mutableMapOf<String, EventChannel.StreamHandler>()
  val sent = mutableListOf<Triple<String, String, Any?>>()

  fun call(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) =
    methodHandlers.getValue(channel).onMethodCall(MethodCall(method, arguments), result)

  fun listen(channel: String, sink: EventChannel.EventSink) =
    streamHandlers.getValue(channel).onListen(null, sink)

  fun cancel(channel: String) = streamHandlers.getValue(channel).onCancel(null)
}

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
  @Suppress("UNCHECKED_CAST")
  fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
  interface Result {
    fun success(result: Any?)
    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    fun notImplemented()
  }

  fun interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: Result)
  }

  fun setMethodCallHandler(handler: MethodCallHandler) {
    messenger.methodHandlers[name] = handler
  }

  fun invokeMethod(method: String, arguments: Any?) {
    messenger.sent += Triple(name, method, arguments)
  }
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
  fun interface EventSink {
    fun success(event: Any?)
  }

  interface StreamHandler {
    fun onListen(arguments: Any?, events: EventSink)
    fun onCancel(arguments: Any?)
  }

  fun setStreamHandler(handler: StreamHandler) {
    messenger.streamHandlers[name] = handler
  }
}
