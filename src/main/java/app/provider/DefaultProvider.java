/*
 * Eagerly created singleton whose getRegistry always returns null and whose passThrough returns
 * its argument unchanged.
 */
package app.provider;

import registry.Registry;
import task.Task;

public class DefaultProvider {

    private static final DefaultProvider INSTANCE = new DefaultProvider();

    public static DefaultProvider getInstance() {
        return INSTANCE;
    }

    public Registry getRegistry() {
        return null;
    }

    public Task passThrough(Task task) {
        return task;
    }
}
