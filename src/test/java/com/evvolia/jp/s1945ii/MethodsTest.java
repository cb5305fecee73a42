/*
 * Checks the text and locale calls the game makes into Methods: drawing one glyph into the font
 * texture, choosing a font size for a box, and reading language, country and version. The tests
 * rely on GameHost for start(), methods, activity and the log of what reached the game.
 * languageCodes changes the JVM default Locale before it reads both language codes.
 */
package com.evvolia.jp.s1945ii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Paint;
import android.telephony.TelephonyManager;

import org.junit.Test;

import java.util.Locale;

public class MethodsTest extends GameHost {
    @Test
    public void renderFontHandsTheGameOneGlyphAndReturnsItsAdvance() {
        start();
        int advance = methods.renderFont('W');
        assertEquals((int) methods.paint.measureText("W"), advance);
        assertTrue(log().contains("updateFontTexture(4096 pixels"));
    }

    // A paint whose line height is three quarters of its size
    static class ScaledPaint extends Paint {
        @Override
        public FontMetrics getFontMetrics() {
            // Line height is descent minus ascent, so at size 40 it is 6 + 24 = 30.
            FontMetrics metrics = new FontMetrics();
            metrics.ascent = -0.6f * getTextSize();
            metrics.descent = 0.15f * getTextSize();
            return metrics;
        }
    }

    @Test
    public void fontTestXYFitsTheLargestEvenSizeOrFallsBackTo12() {
        assertEquals(54, Methods.fontTestXY("g", 40, 40, new ScaledPaint()));
        assertEquals(12, Methods.fontTestXY("g", 40, 2, new ScaledPaint()));
    }

    /**
     * The default Locale set here stays in force after the method returns. The pair holds the
     * default code first, then the M code.
     */
    int[] languageCodes(String tag) {
        Locale.setDefault(Locale.forLanguageTag(tag));
        return new int[] {methods.GetLanguageDefault(), methods.GetLanguageM()};
    }

    @Test
    public void languageCountryAndVersionAsTheGameAsks() {
        start();
        Locale.setDefault(Locale.JAPAN);
        assertEquals("ja_JP", methods.getLanguage());
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("jp");
        assertEquals("jp", methods.getCountry());
        assertEquals(1, methods.getVersionCode());

        assertArrayEquals(new int[] {0, 0}, languageCodes("ja-JP"));
        assertArrayEquals(new int[] {2, 2}, languageCodes("ko-KR"));
        assertArrayEquals(new int[] {3, 3}, languageCodes("zh-CN"));
        assertArrayEquals(new int[] {4, 4}, languageCodes("zh-TW"));
        // Script outweighs region: Simplified Chinese in Taiwan reads 3 like zh-CN, and
        // Traditional Chinese in China reads 4 like zh-TW.
        assertArrayEquals(new int[] {3, 3}, languageCodes("zh-Hans-TW"));
        assertArrayEquals(new int[] {4, 4}, languageCodes("zh-Hant-CN"));
        // Outside Japanese, Korean and Chinese, the default code collapses to 1 while the M code
        // keeps a separate value for each language.
        assertArrayEquals(new int[] {1, 5}, languageCodes("de-DE"));
        assertArrayEquals(new int[] {1, 8}, languageCodes("fr-FR"));
        assertArrayEquals(new int[] {1, 15}, languageCodes("hi-IN"));
        assertArrayEquals(new int[] {1, 1}, languageCodes("en-US"));
    }
}
