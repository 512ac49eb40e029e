/*
 * Stand-in for the Welberex ad SDK's WelberexSession model.
 */
package com.welberex.sdk.model;

public class WelberexSession {
}
