package io.flutter.plugin.common;

import java.util.Map;

/**
 * Stand-in for the Flutter embedding's method call (a call from a Dart module to the native
 * side): its method, and its arguments by key.
 */
public class MethodCall {

    public final String method;
    /**
     * This stub takes only a Map and keeps it private, unlike Flutter's MethodCall, which holds
     * any arguments object in a public field.
     */
    private final Map<String, Object> arguments;

    public MethodCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments == null ? null : (T) arguments.get(key);
    }

    public boolean hasArgument(String key) {
        return arguments != null && arguments.containsKey(key);
    }
}
