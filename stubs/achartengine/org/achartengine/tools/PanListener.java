/*
 * Stand-in for AChartEngine's PanListener, written for this project from Pag2's calls.
 */
package org.achartengine.tools;

public interface PanListener {
	/** Called after a drag has moved the axis ranges. */
	void panApplied();
}
