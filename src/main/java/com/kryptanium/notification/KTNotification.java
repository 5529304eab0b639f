/*
 * Name and payload of one posted notification. matches compares names exactly, including case.
 */
package com.kryptanium.notification;

public class KTNotification
{
    public final String name;
    public final Object data;

    public KTNotification(String name, Object data)
    {
        this.name = name;
        this.data = data;
    }

    public boolean matches(String name)
    {
        return this.name.equals(name);
    }
}
