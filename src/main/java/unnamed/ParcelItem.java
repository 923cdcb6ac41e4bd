/*
 * Holds a title, thumbnail link and url and carries them across a Parcel. The parcel constructor
 * reads the three strings in the order writeToParcel writes them. Changing one order without the
 * other would swap fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A titled link (title, thumbnail link, url), e.g. one "more apps" entry of the home screen.
 */
public class ParcelItem implements Parcelable
{
    String title;
    String thumbLink;
    String url;

    public static final Creator<ParcelItem> CREATOR = new Creator<ParcelItem>()
    {
        @Override
        public ParcelItem createFromParcel(Parcel source)
        {
            return new ParcelItem(source);
        }

        @Override
        public ParcelItem[] newArray(int size)
        {
            return new ParcelItem[size];
        }
    };

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public ParcelItem()
    {
    }

    /**
     * Used by CREATOR to rebuild an item from a parcel.
     */
    ParcelItem(Parcel in)
    {
        title = in.readString();
        thumbLink = in.readString();
        url = in.readString();
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getThumbLink()
    {
        return thumbLink;
    }

    public void setThumbLink(String thumbLink)
    {
        this.thumbLink = thumbLink;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(title);
        dest.writeString(thumbLink);
        dest.writeString(url);
    }
}
