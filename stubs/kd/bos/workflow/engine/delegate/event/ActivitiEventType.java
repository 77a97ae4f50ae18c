package kd.bos.workflow.engine.delegate.event;

/** Stand-in of the engine's event types. */
public enum ActivitiEventType {
    ENTITY_CREATED, ENTITY_UPDATED;

    public String getCode() {
        return name();
    }
}
