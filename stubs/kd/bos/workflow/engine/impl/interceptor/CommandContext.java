package kd.bos.workflow.engine.impl.interceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntityManager;

/**
 * Stand-in of the engine's command context. It holds the engine's own entity managers and those that
 * modules register under META-INF/services, and finds them by type or by entity number.
 */
public class CommandContext {

    private final List<AbstractEntityManager<?>> entityManagers = new ArrayList<>();

    public CommandContext() {
        entityManagers.add(new TaskEntityManager());
        ServiceLoader.load(AbstractEntityManager.class).forEach(entityManagers::add);
    }

    public AbstractEntityManager<?> getEntityManager(Class<?> type) {
        return entityManagers.stream().filter(type::isInstance).findFirst().orElse(null);
    }

    public AbstractEntityManager<?> getEntityManagerByEntityNumber(String entityNumber) {
        return entityManagers.stream().filter(m -> m.getEntityNumber().equals(entityNumber)).findFirst().orElse(null);
    }
}
