/*
 * Holds one catalogue video entry, filled by Gson from the JSON keys named in the annotations or
 * rebuilt from a Parcel through CREATOR. writeToParcel and readFromParcel must keep the same field
 * order (id, title, artist, thumbLink, videoLink), because a Parcel is read back by position, not
 * by name.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the catalogue's "Videos" list: title, artist, thumbnail link and video link (the
 * video link is also its DownloadManager key).
 */
public class VideoItem implements Parcelable
{
    @SerializedName("Id")
    int id;
    @SerializedName("Title")
    String title;
    @SerializedName("Artist")
    String artist;
    @SerializedName("TLink")
    String thumbLink;
    @SerializedName("VLink")
    String videoLink;

    /**
     * Android unparcels through this static field; createFromParcel hands the Parcel to the
     * constructor below, so an item passed in an Intent or Bundle comes back with the same five
     * fields.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>()
    {
        @Override
        public VideoItem createFromParcel(Parcel source)
        {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size)
        {
            return new VideoItem[size];
        }
    };

    public VideoItem()
    {
    }

    public VideoItem(Parcel source)
    {
        readFromParcel(source);
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field has to be added at the same
     * spot in both methods, or every later string shifts into the wrong field.
     */
    private void readFromParcel(Parcel in)
    {
        id = in.readInt();
        title = in.readString();
        artist = in.readString();
        thumbLink = in.readString();
        videoLink = in.readString();
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getArtist()
    {
        return artist;
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }

    public String getThumbLink()
    {
        return thumbLink;
    }

    public void setThumbLink(String thumbLink)
    {
        this.thumbLink = thumbLink;
    }

    public String getVideoLink()
    {
        return videoLink;
    }

    public void setVideoLink(String videoLink)
    {
        this.videoLink = videoLink;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(thumbLink);
        dest.writeString(videoLink);
    }
}
