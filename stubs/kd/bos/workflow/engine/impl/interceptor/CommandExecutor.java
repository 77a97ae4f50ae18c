package kd.bos.workflow.engine.impl.interceptor;

import kd.bos.workflow.engine.impl.context.Context;

/** Stand-in of the engine's command executor: runs a command with a new current command context. */
public class CommandExecutor {

    public static <T> T execute(Command<T> command) {
        CommandContext commandContext = new CommandContext();
        Context.setCommandContext(commandContext);
        try {
            return command.execute(commandContext);
        } finally {
            Context.removeCommandContext();
        }
    }
}
