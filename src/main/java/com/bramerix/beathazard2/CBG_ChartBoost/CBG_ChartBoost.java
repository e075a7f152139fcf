/*
 * Declares an empty public class that has no fields, methods or behavior.
 */
package com.bramerix.beathazard2.CBG_ChartBoost;

public class CBG_ChartBoost {
}
