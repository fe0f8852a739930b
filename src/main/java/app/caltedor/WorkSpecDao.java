/*
 * Declares storage access for work spec records, mostly keyed by a string id. It covers insert and
 * delete; reads of state, inputs, tags, run attempts and system info; updates of state, run
 * attempts, period start, next schedule time, stop reason and output; counts of running, enqueued
 * and named work; and lists by name, group, time, page and pending status, plus a Flow from
 * getWorkSpecFlow.
 */
package app.caltedor;

import androidx.work.O;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface WorkSpecDao {
    void deleteWorkSpec(String id);

    int countWorkByName(String name);

    void insertSystemInfo(WorkSpec workSpec);

    List getInputsByWorkSpecId(String id);

    O.c_2 getStateById(String id);

    int getRunAttemptCountById(String id);

    List getTagsForWorkSpec(String id);

    List getWorkSpecIdsByGroup(String group);

    List getLatestWorkSpecs(int count);

    int updateState(O.c_2 state, String id);

    void setPeriodStart(String id, long periodStart);

    List getAllWorkSpecs();

    int getRunAttempts(String id);

    androidx.lifecycle.D_2 getWorkInfoLiveData(List ids);

    int getRunningCount();

    void setRunAttemptCount(String id, int runAttemptCount);

    WorkSpec getSystemIdInfo(String id);

    void setStopReason(String id, int stopReason);

    int getEnqueuedCount();

    int updateNextScheduleTime(String id, long nextScheduleTime);

    List getTagsByName(String name);

    Flow getWorkSpecFlow();

    List getWorkSpecsPage(int page);

    void resetScheduleState(String id);

    void setOutput(String id, androidx.work.g_2 output);

    List getAllIds();

    List getEligibleWorkByTime(long time);

    List getPendingWork();
}
