package com.sybetra.mpp;

/**
 * Holds two typed values. TokenRequestorsRequest reads first as parsed data and second as an
 * MppError, so a non-null second takes precedence there.
 */
class ResultHolder<F, S>
{
    private F first;
    private S second;


    ResultHolder<F, S> setFirst(F first)
    {
        this.first = first;
        return this;
    }

    ResultHolder<F, S> setSecond(S second)
    {
        this.second = second;
        return this;
    }

    F getFirst()
    {
        return first;
    }

    S getSecond()
    {
        return second;
    }

    boolean hasSecond()
    {
        return second != null;
    }
}
