package unnamed;

/**
 * Paces a loop at a fixed rate: after each frame, getSleepNanos tells how long to sleep so that
 * frames start 1/fps apart.
 */
public class FrameLimiter {
    public final long frameNanos;
    public long frameStart = System.nanoTime();

    public FrameLimiter(int fps) {
        frameNanos = 1000000000L / fps;
    }

    // The time left of the current frame; 0 once the frame has overrun, and the next frame starts now
    public long getSleepNanos() {
        long now = System.nanoTime();
        long left = frameNanos - (now - frameStart);
        if (left > 0) {
            frameStart += frameNanos;
            return left;
        }
        frameStart = now;
        return 0;
    }
}
