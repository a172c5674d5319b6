/*
 * Keeps a final ResourceProvider given once through its protected constructor.
 */
package app.resources;

public class ResourceHolder {
    private final ResourceProvider parent;

    protected ResourceHolder(ResourceProvider parent) {
        this.parent = parent;
    }

}
