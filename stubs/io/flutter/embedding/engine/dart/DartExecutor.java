// Stand-in for Flutter's DartExecutor: the binary messenger of one engine. Instead of a Dart VM,
// a run or a test plays Dart: setDartSide receives every invokeMethod made on this engine's
// channels, invokeFromDart makes a call from Dart to the handler registered for a channel.
package io.flutter.embedding.engine.dart;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    /** The Dart side: receives the calls Java makes with MethodChannel.invokeMethod. */
    public interface DartSide {
        void onMethodCall(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private volatile DartSide dartSide;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call) {
        // Without a Dart side nobody listens, and the call is dropped.
        DartSide side = dartSide;
        if (side != null) {
            side.onMethodCall(channel, call);
        }
    }

    /**
     * Dart calls {@code method} on {@code channel}: the registered handler runs on this thread.
     * Returns the value it passed to success (null if it answered nothing); throws
     * IllegalStateException when no handler is registered.
     */
    public Object invokeFromDart(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            throw new IllegalStateException("no handler on channel " + channel);
        }
        final Object[] answer = new Object[1];
        handler.onMethodCall(new MethodCall(method, arguments), result -> answer[0] = result);
        return answer[0];
    }
}
