package kd.bos.workflow.task.model;

/** A business task: a task that a business system, not a process, hands to a person. */
public class BizTask {
}
