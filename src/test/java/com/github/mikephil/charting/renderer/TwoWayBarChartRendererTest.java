/*
 * Runs under Robolectric and checks the paths the renderer draws for a chart of three bars at x 0,
 * 1 and 2. setUp lays the chart out at 600×400 and draws it once so that its transformer maps
 * values to pixels. It then stores the pixel y of value 0 as the baseline. Each test draws into a
 * Canvas that keeps a copy of every drawPath call. It compares the bounding boxes of those paths,
 * and points sampled along them, with the baseline, the bar heights and the content area.
 */
package com.github.mikephil.charting.renderer;

import org.robolectric.annotation.Config;
import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The two-way bar renderer draws a combined chart's bars (5, -3, 8) and its highlight. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's own start is not part of this test and would reach for its server.
@Config(application = Application.class)
public class TwoWayBarChartRendererTest {

    /**
     * Filled in drawing order, one path per drawPath call. Tests read it from index 0, so it must
     * be cleared before a second draw.
     */
    private final List<Path> paths = new ArrayList<>();
    /**
     * Only drawPath is overridden, so anything drawn by other Canvas calls is not recorded or
     * checked.
     */
    private final Canvas recorder = new Canvas() {
        @Override
        public void drawPath(Path path, Paint paint) {
            // Kept as a copy, so a Path object that is later reset or refilled cannot change a
            // path already recorded.
            paths.add(new Path(path));
        }
    };
    private CombinedChart chart;
    private TwoWayBarChartRenderer renderer;
    /**
     * Pixel y of the value 0 on the left axis, where every bar starts when bars are not
     * top-aligned.
     */
    private float baseline;

    @Before
    public void setUp() {
        List<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(0f, 5f));
        entries.add(new BarEntry(1f, -3f));
        entries.add(new BarEntry(2f, 8f));
        List<IBarDataSet> sets = new ArrayList<>();
        sets.add(new BarDataSet(entries, ""));
        CombinedData data = new CombinedData();
        data.setData(new BarData(sets));

        // Measured and laid out at exactly 600×400 so the view port has a non-empty content area
        // to map values into.
        chart = new CombinedChart(RuntimeEnvironment.getApplication());
        chart.setData(data);
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        // Drawing once lays out the axes and the content area the renderer maps values into.
        chart.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
        // A fresh ChartAnimator has both phases at 1, so bars come out at full height with no
        // animation in progress.
        renderer = new TwoWayBarChartRenderer(chart, new ChartAnimator(), chart.getViewPortHandler());
        float[] zero = {0f, 0f};
        // Converts the value point (0, 0) to pixels in place; only its y is kept.
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(zero);
        baseline = zero[1];
    }

    @Test
    public void barsGrowFromTheBaselineAndAreRoundedAtTheFarEnd() {
        renderer.drawData(recorder);

        // One path per entry, in entry order: index 0 is 5, index 1 is -3 and index 2 is 8.
        assertEquals(3, paths.size());
        RectF up = bounds(paths.get(0));
        RectF down = bounds(paths.get(1));
        RectF tall = bounds(paths.get(2));
        // Screen y grows downwards, so the positive bar ends at the baseline and the negative one
        // starts there and reaches below it.
        assertEquals(baseline, up.bottom, 0.5f);
        assertEquals(baseline, down.top, 0.5f);
        assertTrue(down.bottom > baseline);
        // Heights scale with value: 5 against 8 gives 0.625.
        assertEquals(5f / 8f, up.height() / tall.height(), 0.01f);
        // The bars at x 0 and 2 must not overlap.
        assertTrue(up.right <= tall.left);
        // The corners at the baseline are square, the ones at the far end are cut round.
        assertTrue(passesThrough(paths.get(0), up.left, up.bottom));
        assertFalse(passesThrough(paths.get(0), up.left, up.top));
        assertTrue(passesThrough(paths.get(1), down.left, down.top));
        assertFalse(passesThrough(paths.get(1), down.left, down.bottom));
    }

    @Test
    public void highlightCoversTheBarAtItsXAndPlacesTheMarkerOnTop() {
        renderer.drawData(recorder);
        // The bar at x 2 (value 8), taken before the list is cleared for the highlight pass.
        RectF bar = bounds(paths.get(2));
        paths.clear();

        // x 2, y 8, data set 0: the last bar.
        Highlight high = new Highlight(2f, 8f, 0);
        renderer.drawHighlighted(recorder, new Highlight[]{high});

        // The highlight is drawn as one path spanning the bar's full height.
        assertEquals(1, paths.size());
        RectF drawn = bounds(paths.get(0));
        assertEquals(bar.top, drawn.top, 0.5f);
        assertEquals(bar.bottom, drawn.bottom, 0.5f);
        // drawHighlighted stores on the Highlight the point a marker uses, which must be the bar's
        // top centre.
        assertEquals(bar.centerX(), high.getDrawX(), 0.5f);
        assertEquals(bar.top, high.getDrawY(), 0.5f);

        // No entry sits at x = 1.5, so the nearest bar is not highlighted instead.
        paths.clear();
        renderer.drawHighlighted(recorder, new Highlight[]{new Highlight(1.5f, 0f, 0)});
        assertTrue(paths.isEmpty());
    }

    @Test
    public void topAlignedBarsKeepTheirHeightAndStartAtTheContentTop() {
        renderer.drawData(recorder);
        RectF down = bounds(paths.get(1));
        paths.clear();

        // Only the negative bar (index 1) is checked: it must move up to start at the content top
        // and keep its height.
        renderer.setTopAligned(true);
        renderer.drawData(recorder);

        RectF moved = bounds(paths.get(1));
        assertEquals(chart.getViewPortHandler().contentTop(), moved.top, 0.5f);
        assertEquals(down.height(), moved.height(), 0.5f);
    }

    /**
     * The bounding box of a path, which for a bar is its rectangle whatever the shape of its
     * corners.
     */
    private static RectF bounds(Path path) {
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        return rect;
    }

    /**
     * approximate flattens the path into (fraction, x, y) triples within 0.25 px, so i + 1 and i +
     * 2 are a point's x and y. Any point within 0.5 px of (x, y) counts as a hit.
     */
    private static boolean passesThrough(Path path, float x, float y) {
        float[] points = path.approximate(0.25f);
        for (int i = 0; i + 2 < points.length; i += 3) {
            if (Math.abs(points[i + 1] - x) < 0.5f && Math.abs(points[i + 2] - y) < 0.5f) {
                return true;
            }
        }
        return false;
    }
}
