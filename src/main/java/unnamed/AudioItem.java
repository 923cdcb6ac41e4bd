/*
 * Model for one audio track, filled either by Gson from the JSON keys named in the annotations or
 * by Android's Parcel mechanism when passed between components. writeToParcel and readFromParcel
 * must handle the same ten fields in the same order, because a Parcel holds bare values with no
 * field names. The setters for the video and thumbnail links turn spaces into %20 so the stored
 * strings are usable as URLs.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AudioItem implements Parcelable
{
    @SerializedName("Id")
    int id;
    @SerializedName("Title")
    String title;
    /**
     * Mid and low links come from the "SLinkMid" and "SLinkLow" keys; which one is played is
     * decided outside this class.
     */
    @SerializedName("SLinkMid")
    String midLink;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getMidLink() {
        return midLink;
    }

    public void setMidLink(String midLink) {
        this.midLink = midLink;
    }

    public String getLowLink() {
        return lowLink;
    }

    public void setLowLink(String lowLink) {
        this.lowLink = lowLink;
    }

    @SerializedName("SLinkLow")
    String lowLink;

    @SerializedName("Category")
    String category;

    @SerializedName("Artist")
    String artist;

    @SerializedName("Composer")
    String composer;

    @SerializedName("VLink")
    String videoLink;

    @SerializedName("TLink")
    String thumbLink;

    @SerializedName("Dura")
    String duration;

    /**
     * The raw Creator type returns Object, so createFromParcel and newArray delegate to typed
     * helpers that build AudioItem instances.
     */
    public static final Creator CREATOR = new Creator()
    {
        public AudioItem create(Parcel source)
        {
            return new AudioItem(source);
        }

        public AudioItem[] createArray(int size)
        {
            return (new AudioItem[size]);
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };

    public AudioItem(Parcel source)
    {
        readFromParcel(source);
    }

    public AudioItem()
    {

    }

    /**
     * Order is id, title, category, artist, composer, midLink, lowLink, videoLink, thumbLink,
     * duration, matching writeToParcel exactly; a mismatch would shift every later field.
     */
    private void readFromParcel(Parcel in)
    {
        id = in.readInt();
        title = in.readString();
        category = in.readString();
        artist = in.readString();
        composer = in.readString();
        midLink = in.readString();
        lowLink = in.readString();
        videoLink = in.readString();
        thumbLink = in.readString();
        duration = in.readString();
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getVideoLink()
    {
        return videoLink;
    }

    public void setVideoLink(String videoLink)
    {
        // For example "my song.mp4" becomes "my%20song.mp4". The argument must be non-null, since
        // replace is called on it. Gson writes fields directly, so links loaded from JSON skip
        // this encoding.
        videoLink = videoLink.replace(" ", "%20");
        this.videoLink = videoLink;
    }

    public String getThumbLink()
    {
        return thumbLink;
    }

    public void setThumbLink(String thumbLink)
    {
        /*Spaces in the url are encoded as %20*/
        thumbLink = thumbLink.replace(" ", "%20");
        this.thumbLink = thumbLink;
    }

    public String getDuration()
    {
        return duration;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    /**
     * Zero signals that the parcel holds no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(category);
        dest.writeString(artist);
        dest.writeString(composer);
        dest.writeString(midLink);
        dest.writeString(lowLink);
        dest.writeString(videoLink);
        dest.writeString(thumbLink);
        dest.writeString(duration);
    }
}
