package app.config;

import a.k.a.i;
import a.k.a.p;

import android.content.Context;

public class SectionsPagerAdapter extends p
{
    /**
     * Left unset by the constructor; it stays null until assigned from outside.
     */
    public String tabTitles[];

    public SectionsPagerAdapter(Context context, i fm) {
        super(fm, 1);
    }
}
