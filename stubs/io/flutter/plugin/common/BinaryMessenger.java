// Stand-in for Flutter's BinaryMessenger, in a minimal form of its own: it registers the handler
// of a channel and sends a method call to the Dart side (no bytes: calls travel as MethodCall).
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Calls from Dart on {@code channel} go to {@code handler}. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call made with invokeMethod on {@code channel} to the Dart side. */
    void send(String channel, MethodCall call);
}
