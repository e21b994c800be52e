/*
 * Callback interface that reports a single boolean connection result to its caller.
 */
package com.dalbelio.gamesocialnetworkeverything;

public interface IGSNCallback 
{
	public void callback( boolean connected );
}
