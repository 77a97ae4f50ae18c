package kd.bos.workflow.engine.impl.persistence.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in of the engine's entity manager over an in-memory store: one table per entity number, read
 * and written under the entity number that the manager gives at the time of the call.
 */
public abstract class AbstractEntityManager<E extends Entity> {

    private static final Map<String, Map<Long, Entity>> TABLES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    public abstract String getEntityNumber();

    private Map<Long, Entity> table() {
        return TABLES.computeIfAbsent(getEntityNumber(), k -> new LinkedHashMap<>());
    }

    public void insert(E entity) {
        if (entity.getId() == null) {
            entity.setId(IDS.incrementAndGet());
        }
        table().put(entity.getId(), entity);
    }

    public void update(E entity) {
        table().put(entity.getId(), entity);
    }

    @SuppressWarnings("unchecked")
    public E findById(Long id) {
        return (E) table().get(id);
    }

    @SuppressWarnings("unchecked")
    public List<E> findByQuery(Predicate<E> filter) {
        return table().values().stream().map(e -> (E) e).filter(filter).collect(Collectors.toList());
    }
}
