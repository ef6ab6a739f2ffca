/*
 * Appends a "time,1|0,source" entry to a newline-joined string in preferences. It keeps at most
 * MAX lines and drops the oldest first.
 */
package o6;

import android.content.Context;

import t2.PrefsHelper;

/** History of the filter's on/off switches: the latest ones as "time,on,source" lines. */
public class OnOffTracker {
    static final String KEY = "on_off_history";
    static final int MAX = 50;

    public static void track(Context context, boolean turnedOn, long time, int source) {
        String entry = time + "," + (turnedOn ? 1 : 0) + "," + source;
        String old = PrefsHelper.getString(context, KEY, "");
        // An empty history gives no lines, because splitting "" would produce one empty line.
        String[] lines = old.isEmpty() ? new String[0] : old.split("\n");
        StringBuilder sb = new StringBuilder();
        // Only the last MAX−1 old lines are copied, so with the new entry the total is at most 50;
        // from 60 stored lines, copying starts at index 11, leaving 49 plus the new one.
        for (int i = Math.max(0, lines.length - (MAX - 1)); i < lines.length; i++) {
            sb.append(lines[i]).append('\n');
        }
        PrefsHelper.putString(context, KEY, sb.append(entry).toString());
    }
}
