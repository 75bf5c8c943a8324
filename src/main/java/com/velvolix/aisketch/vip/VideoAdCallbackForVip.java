/*
 * Callback that VIPActivity implements to count each closed video ad.
 */
package com.velvolix.aisketch.vip;

public interface VideoAdCallbackForVip {
    void doAfterClose();
}
