/* Stand-in for the xUtils library's HTTP client (not served by a registry): the app only creates one. */
package com.lidroid.xutils;

/**
 * Has no members, unlike the HttpUtils of xUtils, which sends requests.
 */
public class HttpUtils {
}
