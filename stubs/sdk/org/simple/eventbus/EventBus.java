/*
 * Replacement for the AndroidEventBus library (org.simple.eventbus), written from the app's calls
 * (getDefault, register, unregister, post).
 *
 * register(Object) finds the object's methods annotated with @Subscriber (private ones too, in
 * its class and its app superclasses) that take one parameter; post(Object) calls each registered
 * method whose parameter type is exactly the event's class. Delivery is on the main thread: a post
 * from the main thread calls the subscribers at once, a post from any other thread is handed to
 * the main Looper (the subscriber is checked to be still registered when the call runs).
 * Registering an object twice keeps one registration. An exception thrown by a subscriber is
 * logged and the remaining subscribers still receive the event.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    private static final String TAG = "EventBus";
    private static volatile EventBus sDefault;

    /** Registered objects, by identity, with their subscriber methods. */
    private final Map<Object, List<Method>> mSubscribers = new IdentityHashMap<Object, List<Method>>();
    private Handler mMainHandler;

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Method> methods = findSubscriberMethods(subscriber.getClass());
        synchronized (mSubscribers) {
            if (!mSubscribers.containsKey(subscriber)) {
                mSubscribers.put(subscriber, methods);
            }
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (mSubscribers) {
            mSubscribers.remove(subscriber);
        }
    }

    public void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private synchronized Handler mainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    /** Calls, on the current (main) thread, every registered method taking the event's class. */
    private void deliver(Object event) {
        Class<?> type = event.getClass();
        List<Object> targets = new ArrayList<Object>();
        List<Method> calls = new ArrayList<Method>();
        synchronized (mSubscribers) {
            for (Map.Entry<Object, List<Method>> entry : mSubscribers.entrySet()) {
                for (Method method : entry.getValue()) {
                    // Only the event's exact class matches here; under its default match policy,
                    // AndroidEventBus also delivers an event to subscribers that take one of its
                    // superclasses or interfaces.
                    if (method.getParameterTypes()[0] == type) {
                        targets.add(entry.getKey());
                        calls.add(method);
                    }
                }
            }
        }
        for (int i = 0; i < calls.size(); i++) {
            Object target = targets.get(i);
            synchronized (mSubscribers) {
                // An earlier subscriber of this event may have unregistered this one.
                if (!mSubscribers.containsKey(target)) {
                    continue;
                }
            }
            try {
                calls.get(i).invoke(target, event);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "subscriber " + calls.get(i) + " failed on " + type.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call subscriber " + calls.get(i), e);
            }
        }
    }

    private static List<Method> findSubscriberMethods(Class<?> cls) {
        List<Method> found = new ArrayList<Method>();
        List<String> seen = new ArrayList<String>();
        for (Class<?> c = cls; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // There are no tags in this stub, so subscribers are told apart only by parameter
                // type; AndroidEventBus also matches the tag given to post(event, tag) against the
                // tag in @Subscriber.
                if (!method.isAnnotationPresent(Subscriber.class) || method.getParameterTypes().length != 1) {
                    continue;
                }
                // A method overridden in a subclass is registered once, as the subclass declares it.
                String key = method.getName() + "(" + method.getParameterTypes()[0].getName() + ")";
                if (seen.contains(key)) {
                    continue;
                }
                seen.add(key);
                method.setAccessible(true);
                found.add(method);
            }
        }
        return found;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }
}
