package kd.bos.workflow.engine.impl.interceptor;

/** Stand-in of the engine's command. */
public interface Command<T> {

    T execute(CommandContext commandContext);
}
