package kd.bos.workflow.engine.impl.persistence.entity.task;

import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

/** Stand-in of the engine's task store. */
public class TaskEntityManager extends AbstractEntityManager<TaskEntity> {

    @Override
    public String getEntityNumber() {
        return "wf_task";
    }
}
