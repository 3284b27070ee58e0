package app.ads.sdk.core.events;

import java.util.HashMap;

/**
 * Hands the SDK's events to the listener that the app sets; with none set they are dropped.
 */
public class EventBridge
{
    public interface EventListener
    {
        void onEvent(String name, HashMap<String,Object> params);
    }

    private EventListener listener;

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * A new, empty set of params for one event.
     */
    public HashMap<String,Object> createParams() {
        return new HashMap<>();
    }

    public void sendEvent(String name, HashMap<String,Object> params) {
        if (listener != null)
            listener.onEvent(name, params);
    }
}
