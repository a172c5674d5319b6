package app.resources;

/**
 * The parent a ResourceHolder is created for.
 */
public interface ResourceProvider {
}
