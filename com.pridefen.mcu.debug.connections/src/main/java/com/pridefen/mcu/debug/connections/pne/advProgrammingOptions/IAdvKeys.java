/*
 * Declares an interface with no members; implementing it adds no methods.
 */
package com.pridefen.mcu.debug.connections.pne.advProgrammingOptions;

public interface IAdvKeys {
}
