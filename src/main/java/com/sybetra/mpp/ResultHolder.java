package com.sybetra.mpp;

/**
 * Holds two untyped values. TokenRequestorsRequest reads first as parsed data and second as an
 * MppError, so a non-null second takes precedence there.
 */
class ResultHolder
{
    private Object first;
    private Object second;


    ResultHolder setFirst(Object first)
    {
        this.first = first;
        return this;
    }

    ResultHolder setSecond(Object second)
    {
        this.second = second;
        return this;
    }

    Object getFirst()
    {
        return first;
    }

    Object getSecond()
    {
        return second;
    }

    boolean hasSecond()
    {
        return second != null;
    }
}
