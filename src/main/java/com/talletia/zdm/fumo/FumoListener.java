/*
 * Marker interface; the engine passes the instance that was set to each session it creates.
 */
package com.talletia.zdm.fumo;

public interface FumoListener {
}
