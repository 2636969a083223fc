package h.a.a.a;

import java.util.Map;

/**
 * Stand-in for the Flutter embedding's method call (a call from a Dart module to the native
 * side): field a is the method, a(key) an argument, b(key) whether the call has that argument.
 */
public class l_2 {

    public final String a;
    private final Map<String, Object> arguments;

    public l_2(String method, Map<String, Object> arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        return arguments == null ? null : (T) arguments.get(key);
    }

    public boolean b(String key) {
        return arguments != null && arguments.containsKey(key);
    }
}
