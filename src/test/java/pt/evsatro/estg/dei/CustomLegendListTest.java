/*
 * Fills a report compiled from the visits.jrxml classpath resource with three in-memory rows and
 * checks that the chart it draws puts its legend at the top. The chart is reached by reflection
 * through the renderer of the first element on the first page, so the report layout must keep the
 * chart there.
 */
package pt.evsatro.estg.dei;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.ui.RectangleEdge;
import org.junit.jupiter.api.Test;

import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

public class CustomLegendListTest {

    /**
     * Each map is one data-source row, and its keys name the fields the report reads.
     */
    private static Map<String, ?> row(String user, String site, int visits) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("user", user);
        row.put("site", site);
        row.put("visits", visits);
        return row;
    }

    @Test
    public void reportChartIsDrawnWithItsLegendAtTheTop() throws Exception {
        List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
        rows.add(row("User #1", "youtube.com", 3));
        rows.add(row("User #2", "youtube.com", 5));
        rows.add(row("User #1", "Design", 2));
        // No parameters are passed, so the report gets all its data from the rows.
        JasperPrint print = JasperFillManager.fillReport(
                JasperCompileManager.compileReport(getClass().getResourceAsStream("/visits.jrxml")),
                new HashMap<String, Object>(), new JRMapCollectionDataSource(rows));

        JRPrintImage image = (JRPrintImage) print.getPages().get(0).getElements().get(0);
        // The chart that JasperReports drew, as its renderer holds it
        Field chart = image.getRenderer().getClass().getDeclaredField("chart");
        // The field is private, so access must be opened before reading it.
        chart.setAccessible(true);
        JFreeChart drawn = (JFreeChart) chart.get(image.getRenderer());
        assertEquals(RectangleEdge.TOP, drawn.getLegend().getPosition());
    }
}
