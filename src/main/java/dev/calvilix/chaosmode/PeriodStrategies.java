/*
 * Supplies interchangeable rules that turn the previous delay in ticks into the next one; the
 * plugin picks one per start and feeds each result back in. The linear and exponential rules
 * shrink the delay toward a floor, the random and constant rules ignore their input, and the
 * sequence rule cycles a fixed list.
 */
package dev.calvilix.chaosmode;

import java.util.Random;

public class PeriodStrategies {

    // 공통 전략 인터페이스
    public interface PeriodStrategy {
        long getNextPeriod(long lastPeriod);
    }
    public static class LinearDecreaseStrategy implements PeriodStrategy {
        private final long decreaseAmount;
        private final long minPeriod;

        public LinearDecreaseStrategy(long decreaseAmount, long minPeriod) {
            this.decreaseAmount = decreaseAmount;
            this.minPeriod = minPeriod;
        }

        @Override
        public long getNextPeriod(long lastPeriod) {
            // Subtracts a fixed step with a floor: from 1000 with step 10 and floor 10 this yields
            // 990, 980, ... and then stays at 10.
            long nextPeriod = lastPeriod - decreaseAmount;
            return Math.max(nextPeriod, minPeriod);
        }
    }
    // 2. 지수적으로 감소하는 전략
    public static class ExponentialDecreaseStrategy implements PeriodStrategy {
        private final double factor;
        private final long minPeriod;

        public ExponentialDecreaseStrategy(double factor, long minPeriod) {
            this.factor = factor;
            this.minPeriod = minPeriod;
        }

        @Override
        public long getNextPeriod(long lastPeriod) {
            // The cast truncates toward zero: from 1000 with factor 0.9 this gives 900, 810, 729,
            // then 656 from 656.1, until the floor holds.
            long nextPeriod = (long) (lastPeriod * factor);
            return Math.max(nextPeriod, minPeriod);
        }
    }

    // 3. 랜덤 간격 전략
    public static class RandomIntervalStrategy implements PeriodStrategy {
        private final long minPeriod;
        private final long maxPeriod;
        private final Random random = new Random();

        public RandomIntervalStrategy(long minPeriod, long maxPeriod) {
            this.minPeriod = minPeriod;
            this.maxPeriod = maxPeriod;
        }

        /**
         * Both bounds are inclusive: nextInt(max - min + 1) yields 0 to max - min, so bounds 10
         * and 1000 give any delay from 10 to 1000.
         */
        @Override
        public long getNextPeriod(long lastPeriod) {
            // 랜덤한 시간 간격 반환
            return minPeriod + random.nextInt((int)(maxPeriod - minPeriod + 1));
        }
    }

    // 4. 고정 간격 전략
    public static class ConstantIntervalStrategy implements PeriodStrategy {
        private final long constantPeriod;

        public ConstantIntervalStrategy(long constantPeriod) {
            this.constantPeriod = constantPeriod;
        }

        @Override
        public long getNextPeriod(long lastPeriod) {
            return constantPeriod;
        }
    }
public static class SequenceIntervalStrategy implements PeriodStrategy {
    private final long[] periods;
    /**
     * Kept per instance, so each new strategy starts at the first entry; after the last entry the
     * index wraps to 0, e.g. three values give indexes 0, 1, 2, 0.
     */
    private int currentIndex = 0;

    public SequenceIntervalStrategy(long[] periods) {
        this.periods = periods;
    }

    @Override
    public long getNextPeriod(long lastPeriod) {
        long nextPeriod = periods[currentIndex];
        currentIndex = (currentIndex + 1) % periods.length; // 순환
        return nextPeriod;
    }
}
}
