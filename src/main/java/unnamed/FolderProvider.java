package unnamed;

/**
 * The implementation of the top apps folder (impl.TopAppsProvider).
 */
public interface FolderProvider extends Proxy {
}
