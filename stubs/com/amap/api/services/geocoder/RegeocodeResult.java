/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: the answer to a position-to-address lookup, which the app never asks. */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
