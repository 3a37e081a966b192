/*
 * Subclasses implement only the int callback; both inherited callbacks route into it, and the
 * finish callback sends the full duration in seconds.
 */
package ec.com.fastapp.distribuidor.Utils;

import android.os.CountDownTimer;

// CountDownTimer that reports elapsed whole seconds instead of remaining time.
public abstract class CountUpTimer extends  CountDownTimer{
    private static final long INTERVAL_MS = 1000;
    private final long duration;

    protected CountUpTimer(long duration){
        super(duration,INTERVAL_MS);
        this.duration = duration;
    }

    public abstract void onTick(int second);

    @Override
    public void onTick(long msUntilFinished){
        // Integer division floors: a 10000 ms duration with 7400 ms left gives 2.
        int second = (int) ((duration - msUntilFinished) / 1000);
        onTick(second);
    }
    @Override
    public void onFinish(){
        onTick((int) (duration / 1000));
    }
}
