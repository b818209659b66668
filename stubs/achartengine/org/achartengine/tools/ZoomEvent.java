/*
 * Stand-in for AChartEngine's ZoomEvent, written for this project from Pag2's calls: handed to
 * the zoom listeners after a zoom. Pag2 reads nothing from it, so it carries nothing.
 */
package org.achartengine.tools;

public class ZoomEvent {
}
