// Stand-in for AChartEngine (org.achartengine is not served here): the members the app calls,
// drawing a plain pie chart.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {

	public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
		if (dataset == null || renderer == null || dataset.getItemCount() != renderer.getSeriesRendererCount())
			throw new IllegalArgumentException("Dataset and renderer should be not null and the dataset number of items should be equal to the number of series renderers");
		return new GraphicalView(context, dataset, renderer);
	}
}
