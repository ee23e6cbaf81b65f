// Stand-in for Flutter's MethodChannel: a named channel over a BinaryMessenger. Values in both
// directions pass through the codec, which refuses what Dart could not receive.
package io.flutter.plugin.common;

public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, (call, result) -> handler.onMethodCall(
                new MethodCall(call.method, codec.transfer(call.arguments)),
                value -> result.success(codec.transfer(value))));
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, codec.transfer(arguments)));
    }
}
