/*
 * Declares an empty public class with no fields or methods.
 */
package com.melrimex.android.fashion.collocation;

public class bianhuan {
}
