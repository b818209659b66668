/*
 * Stand-in for AChartEngine's ZoomListener, written for this project from Pag2's calls.
 */
package org.achartengine.tools;

public interface ZoomListener {
	/** Called after a zoom button has scaled the axis ranges. */
	void zoomApplied(ZoomEvent e);

	void zoomReset();
}
