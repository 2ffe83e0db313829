/*
 * A CountDownTimer that shows the first help text as a "Quick start" dialog when it ends, and then
 * sets the QUICK_START preference to 1. The text is then not shown again while that preference
 * stays non-zero. MenuTest sees the dialog 7 seconds after the activity starts.
 */
package app.util;

import android.content.Context;
import android.os.CountDownTimer;

import com.microcadsystems.serge.audioplayer.HelpActivity;

/**
 * Shows the quick start guide once, when the time runs out and QUICK_START is still 0.
 */
public class QuickStartGuide extends CountDownTimer
{
    public Context context;

    public QuickStartGuide(long millis, Context context)
    {
        // Tick interval equal to the whole time, so only onFinish does any work.
        super(millis, millis);
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
    }

    @Override
    public void onFinish()
    {
        if( AppUtils.getIntPref(context, "QUICK_START") != 0 )
            return;
        AppUtils.showMessageDialog(context, "Quick start", HelpActivity.texts[0]);
        AppUtils.putIntIfChanged(context, "QUICK_START", 1);
    }
}
