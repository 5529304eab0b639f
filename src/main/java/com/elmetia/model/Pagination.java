/*
 * Wraps one server page of models. getItems hands back the very list it was given.
 */
package com.elmetia.model;

import java.util.ArrayList;

/** One page of a list that the server answers with. */
public class Pagination
{
    private final ArrayList<BaseModel> items;

    public Pagination(ArrayList<BaseModel> items)
    {
        this.items = items;
    }

    public ArrayList<BaseModel> getItems()
    {
        return items;
    }
}
