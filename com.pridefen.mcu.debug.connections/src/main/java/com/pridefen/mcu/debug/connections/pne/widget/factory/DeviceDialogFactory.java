/*
 * Declares an empty interface with no methods, so implementing it adds no required members.
 */
package com.pridefen.mcu.debug.connections.pne.widget.factory;

public interface DeviceDialogFactory {
}
