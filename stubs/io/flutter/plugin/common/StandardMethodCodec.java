// Stand-in for Flutter's StandardMethodCodec: carries only what Dart's standard codec carries
// (null, Boolean, numbers, String, byte[], List, Map, nested); anything else is refused.
package io.flutter.plugin.common;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandardMethodCodec implements MethodCodec {

    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private StandardMethodCodec() {
    }

    @Override
    public Object transfer(Object value) {
        // Short, Byte and Float come back unchanged in this stub, whereas Flutter's codec sends
        // them as int or double, so the other side sees Integer or Double.
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte || value instanceof Double || value instanceof Float
                || value instanceof BigInteger) {
            return value;
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(transfer(item));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(transfer(e.getKey()), transfer(e.getValue()));
            }
            return map;
        }
        // int[], long[] and double[] are refused here, unlike Flutter's codec, which carries them
        // as typed arrays.
        throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
}
