package unnamed;

import android.view.View;

/**
 * A click on a row of DownloadAdapter.
 */
public interface DownloadItemListener
{
    void onItemClick(View v, int position);
}
