/*
 * Moves a JasperReports chart's legend to the top edge, acting on the JFreeChart that
 * JasperReports has already built.
 */
package pt.evsatro.estg.dei;

import net.sf.jasperreports.engine.JRChart;
import net.sf.jasperreports.engine.JRChartCustomizer;

import org.jfree.chart.JFreeChart;
import org.jfree.ui.RectangleEdge;

public class CustomLegendList implements JRChartCustomizer
{
    @Override
    public void customize(JFreeChart jFreeChart, JRChart jrChart)
    {
        // Only the position changes; the legend's items stay as generated.
        jFreeChart.getLegend().setPosition(RectangleEdge.TOP);
    }
}
