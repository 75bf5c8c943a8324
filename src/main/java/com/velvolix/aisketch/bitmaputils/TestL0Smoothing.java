/*
 * Declares an empty class with no fields or methods.
 */
package com.velvolix.aisketch.bitmaputils;

public class TestL0Smoothing {
}
