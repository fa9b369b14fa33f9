/*
 * Runs the application's main method and inspects the window it leaves showing, checking that its
 * content is a JFreeChart Gantt chart of site visits with the expected task keys, series legend,
 * fixed start and end instants, and a red foreground range marker. The window is found among all
 * open AWT frames and disposed in a finally block so it does not outlive the test.
 */
package pt.evsatro.estg.dei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Marker;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.ui.Layer;
import org.junit.jupiter.api.Test;

public class ExecuteTestTest {

    @Test
    public void mainOpensTheGanttChartOfSiteVisits() throws Exception {
        ExecuteTest.main(new String[0]);
        ExecuteTest window = null;
        // Only a showing frame of the application's own class counts; if several match, the last
        // one listed by getFrames wins.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ExecuteTest && frame.isShowing()) {
                window = (ExecuteTest) frame;
            }
        }
        assertNotNull(window);
        try {
            JFreeChart chart = ((ChartPanel) window.getContentPane()).getChart();
            CategoryPlot plot = chart.getCategoryPlot();
            TaskSeriesCollection visits = (TaskSeriesCollection) plot.getDataset();
            assertEquals(Arrays.asList("youtube.com", "Design", "Coding", "Testing", "Deployment"), visits.getColumnKeys());
            List<String> legend = new ArrayList<String>();
            for (int i = 0; i < plot.getLegendItems().getItemCount(); i++) {
                legend.add(plot.getLegendItems().get(i).getLabel());
            }
            assertEquals(Arrays.asList("User #1", "User#2", "User#3"), legend);
            assertNotNull(chart.getLegend());
            // getStartValue and getEndValue take the series index, then the task index, so these
            // pin the first user's first task, youtube.com, and the same user's third task,
            // Coding, to fixed epoch milliseconds.
            assertEquals(Instant.parse("2017-07-03T09:04:00Z").toEpochMilli(), visits.getStartValue(0, 0));
            assertEquals(Instant.parse("2017-07-03T10:15:00Z").toEpochMilli(), visits.getEndValue(0, 2));
            // Only the first foreground range marker is checked.
            Marker marker = (Marker) plot.getRangeMarkers(Layer.FOREGROUND).iterator().next();
            assertEquals(Color.red, marker.getPaint());
            assertTrue(window.getWidth() > 0);
        } finally {
            window.dispose();
        }
    }
}
