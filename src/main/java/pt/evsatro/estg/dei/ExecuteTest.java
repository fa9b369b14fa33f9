/*
 * Shows a Swing window holding a JFreeChart Gantt chart of timed tasks for three users. The
 * constructor builds the chart from getCategoryDataset, adds a red range marker and installs it in
 * a ChartPanel. main then packs, centres and shows the frame. createDataset feeds only the line
 * chart made in the constructor.
 */
package pt.evsatro.estg.dei;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.category.IntervalCategoryDataset;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;

public class ExecuteTest extends ApplicationFrame {

    /**
     * The chart panel becomes the content pane; the frame's final size is set later by pack() in
     * main, using the panel's preferred size.
     */
    public ExecuteTest( String applicationTitle , String chartTitle ) {
        super( applicationTitle );
        // the line chart is built but not shown
        ChartFactory.createLineChart(
                chartTitle,
                "Years", "Number of Schools",
                createDataset(),
                PlotOrientation.VERTICAL,
                true,true,false);

        // Task descriptions become the category rows on the domain axis and time runs along the
        // range axis; the three flags turn on the legend, tooltips and URLs.
        JFreeChart gantt = ChartFactory.createGanttChart(chartTitle, "Websites", "TimeLine", getCategoryDataset(), true, true, true);

        // add the marker...
        CategoryPlot plot = gantt.getCategoryPlot();
        // The marker is drawn as a one-pixel red line across the plot at value 3 of the range
        // axis.
        plot.addRangeMarker(new ValueMarker(3, Color.red, new BasicStroke(1)));

        ChartPanel chartPanel = new ChartPanel( gantt );
        chartPanel.setPreferredSize( new Dimension( 560 , 367 ) );
        setContentPane(chartPanel);
    }


    /**
     * Builds one row "schools" with six column keys in insertion order; adding a value under an
     * existing row and column key would replace it, not add a column.
     */
    private DefaultCategoryDataset createDataset( ) {
        final DefaultCategoryDataset dataset =
                new DefaultCategoryDataset( );
        dataset.addValue( 15 , "schools" , "1970" );
        dataset.addValue( 30 , "schools" , "1980" );
        dataset.addValue( 60 , "schools" , "1990" );
        dataset.addValue( 120 , "schools" , "2000" );
        dataset.addValue( 240 , "schools" , "2010" );
        dataset.addValue( 300 , "schools" , "sample-site.example" );

        return dataset;
    }

    /**
     * Each TaskSeries is one user and one legend entry. Tasks that share a description across
     * series, like youtube.com in all three, share one category row with a bar per series. Times
     * are wall-clock times on a fixed date read as UTC, so the chart does not depend on the local
     * zone.
     */
    private IntervalCategoryDataset getCategoryDataset() {

        TaskSeries s1 = new TaskSeries("User #1");
        s1.add(new Task("youtube.com",
                Date.from(LocalDate.of(2017,07,03).atTime(9,04).toInstant(ZoneOffset.UTC)),
                Date.from(LocalDate.of(2017, 7, 3).atTime(9,05).toInstant(ZoneOffset.UTC))));
        s1.add(new Task("Design",
                Date.from(LocalDate.of(2017,07,03).atTime(9,04).toInstant(ZoneOffset.UTC)),
                Date.from(LocalDate.of(2017,7,3).atTime(9,05).toInstant(ZoneOffset.UTC))));
        s1.add(new Task("Coding",
                Date.from(LocalDate.of(2017,07,03).atTime(10,10).toInstant(ZoneOffset.UTC)),
                Date.from(LocalDate.of(2017,07,03).atTime(10,15).toInstant(ZoneOffset.UTC))));
        // Start and end are the same instant, so Testing and Deployment have zero length.
        s1.add(new Task("Testing",
                Date.from(LocalDate.of(2017, 7, 3).atTime(10,15).toInstant(ZoneOffset.UTC)),
                Date.from(LocalDate.of(2017,7,3).atTime(10,15).toInstant(ZoneOffset.UTC))));
        s1.add(new Task("Deployment",
                Date.from(LocalDate.of(2017, 7, 3).atTime(10,15).toInstant(ZoneOffset.UTC)),
                Date.from(LocalDate.of(2017, 7, 3).atTime(10,15).toInstant(ZoneOffset.UTC))));



        TaskSeries s2 = new TaskSeries("User#2");
        s2.add(new Task("youtube.com",
                Date.from(LocalDate.of(2017, 7, 3).atTime(9,6).toInstant(ZoneOffset.UTC)),
                Date.from(LocalDate.of(2017, 7, 3).atTime(9,10).toInstant(ZoneOffset.UTC))));


        TaskSeries s3 = new TaskSeries("User#3");
        s3.add(new Task("youtube.com",
                Date.from(LocalDate.of(2017, 7, 3).atTime(9,6).toInstant(ZoneOffset.UTC)),
                Date.from(LocalDate.of(2017, 7, 3).atTime(9,10).toInstant(ZoneOffset.UTC))));



        // The order of adding s1, s2, s3 sets the series order and so the order of their bars and
        // legend entries.
        final TaskSeriesCollection dataset = new TaskSeriesCollection();
        dataset.add(s1);
        dataset.add(s2);
        dataset.add(s3);
        return dataset;
    }

    public static void main( String[ ] args ) {

        ExecuteTest chart = new ExecuteTest(
                "School Vs Years" ,
                "Numer of Schools vs years");

        // pack() must run before centring, so that the frame already has its size when its
        // position is computed.
        chart.pack();
        RefineryUtilities.centerFrameOnScreen( chart );
        chart.setVisible(true);

    }
}
