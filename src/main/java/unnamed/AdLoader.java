package unnamed;

/**
 * Type of the unused "loader" field of CategoryAdapter and HomeVideoAdapter.
 */
public class AdLoader
{
}
