package com.bm.qimilife.views.zoomimage;

/**
 * Defines a method interface to dispose resources
 */
public interface IDisposable {
	/**
	 * Dispose the internal resources
	 */
	public abstract void dispose();
}
