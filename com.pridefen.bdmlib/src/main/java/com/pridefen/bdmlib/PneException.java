/*
 * Checked exception whose only state is the message passed to Exception.
 */
package com.pridefen.bdmlib;

public class PneException extends Exception {

	public PneException(String exceptionReason)
	{
		super(exceptionReason);
	}

}
