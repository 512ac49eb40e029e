/*
 * Stand-in for the Welberex ad SDK's error.
 */
package com.welberex.sdk;

public class WelberexException extends Exception {
}
