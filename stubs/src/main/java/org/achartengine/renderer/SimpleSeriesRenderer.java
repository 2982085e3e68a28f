// Stand-in for AChartEngine (org.achartengine is not served here): the members the app calls,
// drawing a plain pie chart.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

	private int color;
	private boolean highlighted;
	private int displayChartValuesDistance;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void setDisplayChartValuesDistance(int distance) {
		this.displayChartValuesDistance = distance;
	}
}
