// Stand-in for Flutter's FlutterEngine: holds the Dart executor whose messenger carries the
// method channels. No Dart VM runs; the Dart side is played through DartExecutor.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
