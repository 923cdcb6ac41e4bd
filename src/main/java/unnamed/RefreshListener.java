package unnamed;

/**
 * Told when a list's content changed (e.g. a favourite was removed) and must be reloaded.
 */
public interface RefreshListener
{
    void onRefresh();
}
