package unnamed;

/**
 * Type of the unused "loader" field of CategoryAdapter and SongAdapter.
 */
public class AdLoader
{
}
