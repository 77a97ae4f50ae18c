package kd.bos.workflow.engine;

import kd.bos.thread.ThreadTruck;

/** Stand-in of the engine's entity numbers. */
public class EntityNumberConstant {

    /** While the thread carries separateStorageKey=nocode, task job records live in a separate entity. */
    public static String getTaskJobEntityNumber() {
        return "nocode".equals(ThreadTruck.get("separateStorageKey")) ? "wf_taskjob_nocode" : "wf_taskjob";
    }
}
