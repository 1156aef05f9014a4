/*
 * Maps DataTransport priorities to stored integers both ways, using a HashMap forward and a
 * SparseArray built from it in reverse, both filled once in the static initializer.
 */
package app.priority;

import android.util.SparseArray;

import java.util.HashMap;

import com.google.android.datatransport.Priority;

public final class PriorityMapping {

    public static SparseArray<Priority> priorityObjects = new SparseArray<>();
    public static HashMap<Priority, Integer> valuesByPriority = new HashMap<>();

    static {
        valuesByPriority.put(Priority.DEFAULT, 0);
        valuesByPriority.put(Priority.VERY_LOW, 1);
        valuesByPriority.put(Priority.HIGHEST, 2);

        // Reverse lookup from integer value to priority.
        for (Priority priority : valuesByPriority.keySet()) {
            // The values must stay distinct; a repeated value would leave only one priority
            // reachable by fromValue.
            priorityObjects.append(valuesByPriority.get(priority), priority);
        }
    }

    public static int toValue(Priority priority) {
        Integer priorityValue = valuesByPriority.get(priority);
        if (priorityValue == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return priorityValue;
    }

    /**
     * Only 0, 1 and 2 resolve, to DEFAULT, VERY_LOW and HIGHEST; for example 3 throws
     * IllegalArgumentException.
     */
    public static Priority fromValue(int priorityValue) {
        Priority priority = priorityObjects.get(priorityValue);
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + priorityValue);
        }
        return priority;
    }
}
