package app.ads.sdk.core.clicks;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * Records where an ad's window is touched, so that a click can be reported with its location.
 */
public class ClickTracker
{
    private HashMap<String,Float> clickLocation;

    /**
     * Wraps the activity's window callback: every touch passed to dispatchTouchEvent is recorded,
     * and every call is handed on to the original callback.
     */
    public void attach(Activity activity) {
        reset();
        Window window = activity.getWindow();
        Window.Callback original = window.getCallback();
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[] { Window.Callback.class }, (proxy, method, args) -> {
                    if (method.getName().equals("dispatchTouchEvent")) {
                        MotionEvent event = (MotionEvent) args[0];
                        HashMap<String,Float> location = new HashMap<>();
                        location.put("x", event.getX());
                        location.put("y", event.getY());
                        clickLocation = location;
                    }
                    try {
                        return method.invoke(original, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    /**
     * The last touch since attach or reset, with "x" and "y", or null when there is none.
     */
    public HashMap<String,Float> getClickLocation() {
        return clickLocation;
    }

    public void reset() {
        clickLocation = null;
    }
}
