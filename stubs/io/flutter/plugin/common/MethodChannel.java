// Stand-in for Flutter's MethodChannel: a named channel over a BinaryMessenger. Values in both
// directions pass through the codec, which refuses what Dart could not receive.
package io.flutter.plugin.common;

public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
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
        if (handler == null) {
            messenger.setMethodCallHandler(name, null);
            return;
        }
        messenger.setMethodCallHandler(name, (call, result) -> handler.onMethodCall(
                new MethodCall(call.method, codec.transfer(call.arguments)), new Result() {
                    @Override
                    public void success(Object value) {
                        result.success(codec.transfer(value));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        result.error(errorCode, errorMessage, codec.transfer(errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        result.notImplemented();
                    }
                }));
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, codec.transfer(arguments)));
    }
}
