/*
 * Holds a title and a media url and carries them through a Parcel. writeToParcel and CREATOR must
 * keep the same field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video or wallpaper of the v1 screens: a title and the media url (also the DownloadManager
 * key).
 */
public class DetailedItem implements Parcelable
{
    String title;
    String mediaUrl;

    public static final Creator<DetailedItem> CREATOR = new Creator<DetailedItem>()
    {
        @Override
        public DetailedItem createFromParcel(Parcel source)
        {
            // Java evaluates arguments left to right, so the first string read becomes the title
            // and the second the media url, which matches the write order.
            return new DetailedItem(source.readString(), source.readString());
        }

        @Override
        public DetailedItem[] newArray(int size)
        {
            return new DetailedItem[size];
        }
    };

    public DetailedItem(String title, String mediaUrl)
    {
        this.title = title;
        this.mediaUrl = mediaUrl;
    }

    public String getTitle()
    {
        return title;
    }

    public String getMediaUrl()
    {
        return mediaUrl;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(title);
        dest.writeString(mediaUrl);
    }
}
