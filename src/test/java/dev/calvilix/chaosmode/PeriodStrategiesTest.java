/*
 * Checks the period strategies directly, with no server: each call derives the next period from
 * the current one.
 */
package dev.calvilix.chaosmode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PeriodStrategiesTest {
    @Test
    void decreasesStopAtTheMinimumAndRandomStaysWithinBounds() {
        // 100 − 10 = 90; 55 − 10 = 45 is below the minimum 50, so 50 comes back.
        assertEquals(90, new PeriodStrategies.LinearDecreaseStrategy(10, 50).getNextPeriod(100));
        assertEquals(50, new PeriodStrategies.LinearDecreaseStrategy(10, 50).getNextPeriod(55));
        // 100 × 0.9 = 90; 52 × 0.9 = 46.8 falls under 50 and is raised to 50.
        assertEquals(90, new PeriodStrategies.ExponentialDecreaseStrategy(0.9, 50).getNextPeriod(100));
        assertEquals(50, new PeriodStrategies.ExponentialDecreaseStrategy(0.9, 50).getNextPeriod(52));
        PeriodStrategies.PeriodStrategy random = new PeriodStrategies.RandomIntervalStrategy(10, 20);
        for (int i = 0; i < 200; i++) {
            long period = random.getNextPeriod(1000);
            // All 200 draws must fall within 10..20 inclusive.
            assertTrue(period >= 10 && period <= 20, "period: " + period);
        }
    }

    @Test
    void constantStaysAndCustomSequenceCycles() {
        assertEquals(200, new PeriodStrategies.ConstantIntervalStrategy(200).getNextPeriod(10));
        PeriodStrategies.PeriodStrategy custom = new PeriodStrategies.SequenceIntervalStrategy(new long[] {1, 2, 3});
        long[] periods = new long[4];
        for (int i = 0; i < periods.length; i++) {
            // The current period 0 plays no part: the calls walk 1, 2, 3 and the fourth wraps back
            // to 1.
            periods[i] = custom.getNextPeriod(0);
        }
        assertArrayEquals(new long[] {1, 2, 3, 1}, periods);
    }
}
