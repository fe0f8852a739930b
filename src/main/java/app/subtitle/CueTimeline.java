/*
 * A Subtitle built from a list of CueInfo entries. The constructor stores each cue's start and end
 * at positions 2i and 2i+1 of timeRanges, and keeps a sorted copy of all those times as the event
 * timeline. getCues returns every cue whose half-open range [start, end) contains the time, giving
 * cues without a line position stacked line numbers in start order. The event methods index into
 * the sorted times and search them.
 */
package app.subtitle;

import app.media.Subtitle;
import app.text.Cue;
import app.util.Assertions;
import app.util.MediaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class CueTimeline implements Subtitle {
    private final List cues;
    private final long[] sortedTimes;
    private final long[] timeRanges;

    public CueTimeline(List list) {
        this.cues = Collections.unmodifiableList(new ArrayList(list));
        // For example, two cues [0,5) and [3,8) give timeRanges {0,5,3,8} and sortedTimes
        // {0,3,5,8}.
        this.timeRanges = new long[list.size() * 2];
        for (int i = 0; i < list.size(); i++) {
            CueInfo cueInfo = (CueInfo) list.get(i);
            int index = i * 2;
            long[] times = this.timeRanges;
            times[index] = cueInfo.startTime;
            times[index + 1] = cueInfo.endTime;
        }
        long[] times = this.timeRanges;
        long[] sortedCopy = Arrays.copyOf(times, times.length);
        this.sortedTimes = sortedCopy;
        Arrays.sort(sortedCopy);
    }

    private static int compareByTime(CueInfo first, CueInfo second) {
        return Long.compare(first.startTime, second.startTime);
    }

    @Override
    public List getCues(long time) {
        ArrayList result = new ArrayList();
        ArrayList unsetLineCues = new ArrayList();
        for (int i = 0; i < this.cues.size(); i++) {
            // The end is exclusive: with a cue [0,5), time 5 no longer returns it.
            if (this.timeRanges[i * 2] <= time && time < this.timeRanges[i * 2 + 1]) {
                CueInfo cueInfo = (CueInfo) this.cues.get(i);
                Cue cue = cueInfo.cue;
                // The most negative float as a line value puts the cue aside for the numbering
                // below instead of adding it directly.
                if (cue.line == -3.4028235E38f) {
                    unsetLineCues.add(cueInfo);
                } else {
                    result.add(cue);
                }
            }
        }
        // Collections.sort is stable, so cues with equal start times keep their list order and
        // therefore their line order.
        Collections.sort(unsetLineCues, (first, second) -> compareByTime((CueInfo) first, (CueInfo) second));
        // cues without a line are stacked from the bottom in start-time order
        for (int i = 0; i < unsetLineCues.size(); i++) {
            // With three such cues active, the earliest gets line -1, the next -2 and the last -3.
            result.add(((CueInfo) unsetLineCues.get(i)).cue.buildUpon().setLine((-1) - i, 1).build());
        }
        return result;
    }

    @Override
    public long getEventTime(int i) {
        Assertions.checkArgument(i >= 0);
        Assertions.checkArgument(i < this.sortedTimes.length);
        return this.sortedTimes[i];
    }

    @Override
    public int getEventTimeCount() {
        return this.sortedTimes.length;
    }

    @Override
    public int getNextEventTimeIndex(long time) {
        // An index at or past the end of the array is reported as -1, so callers know there is no
        // later event.
        int index = MediaUtil.binarySearchCeil(this.sortedTimes, time, false, false);
        if (index < this.sortedTimes.length) {
            return index;
        }
        return -1;
    }
}
