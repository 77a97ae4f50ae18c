package kd.bos.workflow.engine.impl.persistence.entity;

/** Stand-in of the engine's persistent entity. */
public interface Entity {

    Long getId();

    void setId(Long id);
}
