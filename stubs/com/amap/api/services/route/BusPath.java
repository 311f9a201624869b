/* Stand-in for the AMap (Gaode) SDK, a map renderer and location device that cannot be had here: one way to ride a route by bus. */
package com.amap.api.services.route;

public class BusPath {
}
