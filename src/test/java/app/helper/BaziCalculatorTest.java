/*
 * Builds a BaziCalculator from a Calendar parsed from a yyyy-MM-dd date, which gives local
 * midnight, with null as the second argument. It checks the full text and the year pillar.
 */
package app.helper;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** The birth-chart screen's eight characters, from the "yyyy-MM-dd" date it is handed. */
public class BaziCalculatorTest {

    /**
     * The parsed time is midnight, which falls in the 子 hour, matching the 壬子 hour pillar expected
     * below.
     */
    private static BaziCalculator chartOf(String date) throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        return new BaziCalculator(calendar, null);
    }

    @Test
    public void knownDatesGiveTheirPillars() throws Exception {
        // 2000-01-01 is a 戊午 day, before 小寒 and 立春, so still in the 己卯 year's 丙子 month.
        assertEquals("乾造 己卯 丙子 戊午 壬子", chartOf("2000-01-01").getBaziText(1));
        // 立春 1984 fell on 4 February: the 甲子 year begins then.
        assertEquals("癸亥", chartOf("1984-02-03").getYearPillar());
        // One day past 立春 the year pillar changes from 癸亥 to 甲子.
        assertEquals("甲子", chartOf("1984-02-05").getYearPillar());
    }
}
