package com.pridefen.mcu.debug.connections.architectures.factory;

/**
 * Implemented by architectures that program flash with algorithm files.
 */
public interface FlashArchitecture {
	
	/**
	 * @return file extension of the flash algorithm files
	 */
	public String getAlgorithmExtension();
}
