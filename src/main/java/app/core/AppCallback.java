/*
 * Marker interface with no methods; AppSettings stores one instance through setCallback.
 */
package app.core;

public interface AppCallback {
}
