/*
 * An immutable failure: the HTTP status, or -1 for an exception, together with its text.
 */
package com.elmetia.open;

public class KTError
{
    public final int code;
    public final String description;

    public KTError(int code, String description)
    {
        this.code = code;
        this.description = description;
    }
}
