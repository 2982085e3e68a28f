// Stand-in for AChartEngine (org.achartengine is not served here): the members the app calls,
// drawing a plain pie chart.
package org.achartengine.renderer;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private String chartTitle = "";
	private float chartTitleTextSize = 15;
	private int labelsColor;
	private boolean showLabels = true;
	private float labelsTextSize = 10;
	private Typeface textTypeface;
	private float startAngle;
	private int[] margins = new int[] { 20, 30, 10, 20 };

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	public Typeface getTextTypeface() {
		return textTypeface;
	}

	public void setTextTypeface(Typeface typeface) {
		textTypeface = typeface;
	}

	public void setShowLegend(boolean showLegend) {
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float angle) {
		startAngle = angle;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}
}
