/*
 * Checks that SpeedUtils converts kbit/s into the unit at an index and formats it with two
 * decimals, and that ResultUtils.seriesToString turns plotted points back into kbit/s text.
 */
package speedtest;

import static org.junit.Assert.assertEquals;

import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.series.DataPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utils.SpeedUtils;

@RunWith(RobolectricTestRunner.class)
public class ResultUtilsTest {

    @Test
    public void speedUnitsAndGraphText() {
        // kbit/s in: 0 kbit/s, 1 Mbit/s, 2 kB/s, 3 MB/s, any other index Mbit/s
        assertEquals(12500f, SpeedUtils.convertSpeed(12500f, 0), 0f);
        assertEquals(12.5f, SpeedUtils.convertSpeed(12500f, 1), 0f);
        // 12500 / 8 = 1562.5 kB/s.
        assertEquals(1562.5f, SpeedUtils.convertSpeed(12500f, 2), 0f);
        // 12500 / 8 / 1000 = 1.5625 MB/s, shown as 1.56.
        assertEquals(1.5625f, SpeedUtils.convertSpeed(12500f, 3), 0f);
        assertEquals(12.5f, SpeedUtils.convertSpeed(12500f, 7), 0f);
        assertEquals("12.50 Mbit/s", SpeedUtils.formatSpeed(12500f, 1));
        assertEquals("1.56 MB/s", SpeedUtils.formatSpeed(12500f, 3));
        // A negative index falls back to Mbit/s, the same as index 7.
        assertEquals("12.50 Mbit/s", SpeedUtils.formatSpeed(12500f, -1));

        // points plotted in MB/s come back as kbit/s, times with two decimals
        GraphViewSeries series = new GraphViewSeries("", new GraphViewSeries.GraphViewSeriesStyle(), new DataPoint[] {new DataPoint(0.5, 1.5), new DataPoint(1.256, 2.0)});
        // 1.5 MB/s times 8000 is 12000 kbit/s, and 2.0 gives 16000. The time 1.256 is printed as
        // 1.26.
        assertEquals("0.50:12000.00;1.26:16000.00", ResultUtils.seriesToString(series, 3));
        // An empty series gives an empty string.
        assertEquals("", ResultUtils.seriesToString(new GraphViewSeries("", new GraphViewSeries.GraphViewSeriesStyle(), new DataPoint[0]), 1));
    }
}
