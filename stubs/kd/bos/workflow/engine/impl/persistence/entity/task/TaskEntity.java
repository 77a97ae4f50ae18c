package kd.bos.workflow.engine.impl.persistence.entity.task;

import kd.bos.workflow.engine.impl.persistence.entity.Entity;
import kd.bos.workflow.engine.task.TaskInfo;

/** Stand-in of the engine's task entity: the stored form of a task. */
public class TaskEntity extends TaskInfo implements Entity {
}
