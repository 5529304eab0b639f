package com.elmetia.model;

/** Data that the server answers with. */
public abstract class BaseModel
{
}
