package kd.bos.workflow.task.utils;

public class TaskModelUtils {

    /** The category of a business task that an outer system handed in. */
    public static final String OUTER_SYSTEM_CATEGORY = "outersystem";

    public static boolean isOuterSystemTask(String category) {
        return OUTER_SYSTEM_CATEGORY.equalsIgnoreCase(category);
    }
}
