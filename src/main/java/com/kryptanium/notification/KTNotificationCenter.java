/*
 * Keeps observers per name in a static map. The same observer may be registered under many names,
 * but only once per name. postNotification defers delivery to the main looper, and the observer
 * list is read when that runnable runs, not when it is posted.
 */
package com.kryptanium.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

/** Observers by notification name; a notification reaches them on the main thread. */
public class KTNotificationCenter
{
    private static final HashMap<String, ArrayList<Observer>> observers = new HashMap<>();

    public static void addObserver(Observer observer, String name)
    {
        ArrayList<Observer> list = observers.get(name);
        if (list == null)
        {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        // Duplicates are ignored, so an observer gets one update per notification.
        if (!list.contains(observer))
        {
            list.add(observer);
        }
    }

    public static void removeObserver(Observer observer)
    {
        for (ArrayList<Observer> list : observers.values())
        {
            list.remove(observer);
        }
    }

    public static void postNotification(String name, Object data)
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            // Iterates over a copy, so an observer may remove itself or others during update. The
            // Observable argument is always null, and each observer receives its own
            // KTNotification.
            for (Observer observer : new ArrayList<>(observers.getOrDefault(name, new ArrayList<>())))
            {
                observer.update(null, new KTNotification(name, data));
            }
        });
    }
}
