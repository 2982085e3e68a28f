// Stand-in for AChartEngine (org.achartengine is not served here): the members the app calls,
// drawing a plain pie chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/** A pie chart: one slice a category, sized by its share of the total, with its label. */
public class GraphicalView extends View {

	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] m = renderer.getMargins();
		float size = Math.min(getWidth() - m[1] - m[3], getHeight() - m[0] - m[2] - renderer.getChartTitleTextSize());
		if (size <= 0)
			return;
		paint.setTypeface(renderer.getTextTypeface());
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getChartTitleTextSize());
		canvas.drawText(renderer.getChartTitle(), m[1], m[0] + renderer.getChartTitleTextSize(), paint);
		float top = m[0] + renderer.getChartTitleTextSize();
		RectF oval = new RectF(m[1], top, m[1] + size, top + size);
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++)
			total += series.getValue(i);
		float angle = renderer.getStartAngle();
		paint.setTextSize(renderer.getLabelsTextSize());
		for (int i = 0; i < series.getItemCount() && total > 0; i++) {
			float sweep = (float) (series.getValue(i) / total * 360);
			paint.setColor(renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount()).getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			if (renderer.isShowLabels()) {
				double mid = Math.toRadians(angle + sweep / 2);
				paint.setColor(renderer.getLabelsColor());
				canvas.drawText(series.getCategory(i), (float) (oval.centerX() + Math.cos(mid) * size / 3),
						(float) (oval.centerY() + Math.sin(mid) * size / 3), paint);
			}
			angle += sweep;
		}
	}
}
