/*
 * Stand-in for the Welberex ad SDK's WelberexCompletedOffer model.
 */
package com.welberex.sdk.model;

public class WelberexCompletedOffer {
}
