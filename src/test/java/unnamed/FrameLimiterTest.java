package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class FrameLimiterTest {
    static final long FRAME = 100000000L;

    @Test
    public void sleepsWhatIsLeftOfTheFrameAndNothingOnceItOverran() throws Exception {
        FrameLimiter limiter = new FrameLimiter(10);
        long left = limiter.getSleepNanos();
        assertTrue(left > 0 && left <= FRAME);
        Thread.sleep(350);
        assertEquals(0, limiter.getSleepNanos());
        // an overrun frame is not made up: the next one is a whole frame from now
        left = limiter.getSleepNanos();
        assertTrue(left > FRAME / 2 && left <= FRAME);
    }
}
