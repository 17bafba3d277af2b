/*
 * Holds five lettered int values as static fields that are not final, so any code may reassign
 * them.
 */
package com.dalvonex.res;

public final class DimenRes {

    private DimenRes() {
    }

    public static int dimenLowerA = 2132082692;
    public static int dimenLowerB = 2132082909;
    public static int dimenLowerC = 2132083478;
    public static int dimenLowerD = 2132083490;
    public static int dimenLowerE = 2132083491;


}
