// Stand-in for Flutter's MethodCodec: what a channel's values become on the other side.
package io.flutter.plugin.common;

public interface MethodCodec {

    /**
     * Returns {@code value} as the other side receives it (a copy); throws
     * IllegalArgumentException for a value the codec cannot carry.
     */
    Object transfer(Object value);
}
