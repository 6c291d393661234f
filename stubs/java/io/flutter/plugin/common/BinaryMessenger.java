// Stand-in for Flutter's BinaryMessenger: it keeps each channel's handler by channel name, and its
// methods below are the Dart side's end of those channels (a method call with its reply, and
// listening to or cancelling an event channel).
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        handler(methodHandlers, channel).onMethodCall(new MethodCall(method, arguments), result);
    }

    public void listen(String channel, Object arguments, EventChannel.EventSink events) {
        handler(streamHandlers, channel).onListen(arguments, events);
    }

    public void cancel(String channel, Object arguments) {
        handler(streamHandlers, channel).onCancel(arguments);
    }

    private static <T> T handler(Map<String, T> handlers, String channel) {
        T handler = handlers.get(channel);
        if (handler == null) {
            throw new IllegalStateException("no handler on channel " + channel);
        }
        return handler;
    }
}
