/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: the answer to a driving route search, which the app never asks. */
package com.amap.api.services.route;

public class DriveRouteResult {
}
