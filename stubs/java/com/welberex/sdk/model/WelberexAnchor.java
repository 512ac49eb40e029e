/*
 * Stand-in for the Welberex ad SDK's WelberexAnchor model.
 */
package com.welberex.sdk.model;

public class WelberexAnchor {
}
