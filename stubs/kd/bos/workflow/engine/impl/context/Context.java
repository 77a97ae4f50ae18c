package kd.bos.workflow.engine.impl.context;

import kd.bos.workflow.engine.impl.interceptor.CommandContext;

/** Stand-in of the engine's context: the command context of the running command. */
public class Context {

    private static final ThreadLocal<CommandContext> COMMAND_CONTEXT = new ThreadLocal<>();

    public static CommandContext getCommandContext() {
        return COMMAND_CONTEXT.get();
    }

    public static void setCommandContext(CommandContext commandContext) {
        COMMAND_CONTEXT.set(commandContext);
    }

    public static void removeCommandContext() {
        COMMAND_CONTEXT.remove();
    }
}
