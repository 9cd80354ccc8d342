/*
 * Declares an empty public class with no fields or methods.
 */
package com.sylelin.tive.util;

public class TiveNetwork{
}
