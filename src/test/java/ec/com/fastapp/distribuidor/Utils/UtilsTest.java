/*
 * Checks Utils' cedula and email validators against accepted and rejected inputs, and checks that
 * CountUpTimer reports elapsed seconds from 0 up to its full duration.
 */
package ec.com.fastapp.distribuidor.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Utils utils = new Utils();

    @Test
    public void cedulaNeedsProvinceThirdDigitAndCheckDigit() {
        assertTrue(utils.ValidaCedula("1710034065"));
        assertTrue(utils.ValidaCedula("3012345678"));
        // This differs from the accepted 1710034065 only in its last digit, so the check digit
        // alone rejects it. The next cases vary the first two digits and the third digit, then
        // shorten the number to 9 characters or put a letter in it.
        assertFalse(utils.ValidaCedula("1710034064"));
        assertFalse(utils.ValidaCedula("2512345675"));
        assertFalse(utils.ValidaCedula("0012345674"));
        assertFalse(utils.ValidaCedula("1761234564"));
        assertFalse(utils.ValidaCedula("171003406"));
        assertFalse(utils.ValidaCedula("171003406a"));
    }

    @Test
    public void emailNeedsUserAndDomain() {
        assertTrue(utils.isValidEmailAddress("juan.perez@fastapp.ec"));
        assertFalse(utils.isValidEmailAddress("juan.perez@"));
        assertFalse(utils.isValidEmailAddress("juan perez@fastapp.ec"));
    }

    @Test
    public void countUpTimerTicksElapsedSecondsAndFullDurationAtFinish() {
        final List<Integer> ticks = new ArrayList<>();
        new CountUpTimer(3000) {
            @Override
            public void onTick(int second) {
                ticks.add(second);
            }
        }.start();
        // The looper's clock is advanced 4 seconds, past the 3000 ms duration, which runs every
        // tick that comes due along with the finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The first tick reports 0 and the last reports the full 3 seconds. The loop allows
        // repeated values but no drop. With no ticks at all, get(0) throws.
        assertEquals(0, (int) ticks.get(0));
        assertEquals(3, (int) ticks.get(ticks.size() - 1));
        for (int i = 1; i < ticks.size(); i++) {
            assertTrue(ticks.get(i) >= ticks.get(i - 1));
        }
    }
}
