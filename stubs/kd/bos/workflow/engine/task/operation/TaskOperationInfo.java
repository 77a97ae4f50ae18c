package kd.bos.workflow.engine.task.operation;

/** Stand-in of the engine's parameter of a task operation. */
public class TaskOperationInfo {
}
