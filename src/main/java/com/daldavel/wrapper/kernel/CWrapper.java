package com.daldavel.wrapper.kernel;

/**
 * Base of the game's user-defined bridge to Java.
 */
public class CWrapper {
}
