/*
 * Declares an empty public class that has no fields, methods or behavior.
 */
package com.bramerix.beathazard2.CBG_GooglePlay;

public class CBG_GooglePlay
{
}
