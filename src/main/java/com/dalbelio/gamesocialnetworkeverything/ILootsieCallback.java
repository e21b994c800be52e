/*
 * Callback for the connection result, a request to show a layout, and updates to a point count.
 */
package com.dalbelio.gamesocialnetworkeverything;

public interface ILootsieCallback 
{
	public void connect( boolean connected );
	public void showLootsieLayout();
	public void updatePoint( int pointCount );
}
