package com.lanvetec.du.bracelet.net;

/**
 * The callback form the sport detail screen uses; it is a ResponseCallback, answered the same way.
 */
public interface HttpCallback extends ResponseCallback {
}
