package unnamed;

/**
 * Download events plus the item callbacks of the list adapters. An implementer overrides only the
 * callbacks its adapter sends; the others do nothing.
 */
public interface DownloadListener extends FragmentListener
{
    default void onItemDownloadClicked(int position, String url)
    {
    }

    default void onItemPlayClicked(int position, String url)
    {
    }

    default void onItemPauseClicked(int position, String url)
    {
    }

    default void onItemCancelClicked(int position, String url)
    {
    }

    default void onItemShareClicked(int position, String url)
    {
    }

    default void onItemDeleteClicked(int position, String url)
    {
    }

    default void onItemInfoClicked(int position, String url)
    {
    }

    default void onActionClick(int position, String url)
    {
    }

    default void onMoreClick(int position, String title)
    {
    }

    default void onItemClicked(int position, String url)
    {
    }

    default void onItemChanged(int position, String url)
    {
    }

    default void onItemCancelled(int position, String url)
    {
    }

    default void onItemFailed(int position, String url)
    {
    }

    default void onItemCompleted(int position, String url)
    {
    }
}
