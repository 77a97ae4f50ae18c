package kd.bos.workflow.engine;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Stand-in of the workflow engine's checks and helpers. */
public class WfUtils {

    public static boolean isEmptyString(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** A null id and the id 0 are both empty. */
    public static boolean isEmpty(Long value) {
        return value == null || value == 0L;
    }

    public static boolean isEmptyForMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmptyForMap(Map<?, ?> map) {
        return !isEmptyForMap(map);
    }

    public static boolean isEmptyForCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static String listToString(List<?> list, String separator) {
        return list == null ? "" : list.stream().map(String::valueOf).collect(Collectors.joining(separator));
    }

    public static String getExceptionStacktrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
