/*
 * Holds the thread that runs it in a sleep loop on MainJNILib.nativeSound() and returns only once
 * that call yields non-zero.
 */
package unnamed;

import com.evvolia.jp.s1945ii.MainJNILib;
import com.evvolia.jp.s1945ii.Methods;

public class SoundWaitTask implements Runnable {
    public final Methods methods;

    public SoundWaitTask(Methods methods) {
        this.methods = methods;
    }

    // Polls every 15 ms until nativeSound() returns non-zero
    @Override
    public void run() {
        while(MainJNILib.nativeSound() == 0) {
            try {
                // An interrupt is printed and the loop continues, so interrupting cannot end the
                // wait early.
                Thread.sleep(15);
            } catch ( InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
