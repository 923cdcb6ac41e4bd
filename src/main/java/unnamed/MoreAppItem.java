/*
 * Model for one promoted app (id, name, store link, thumbnail), filled by Gson from the annotated
 * JSON keys or rebuilt from a Parcel. writeToParcel and readFromParcel handle id, appName,
 * appLink, thumbLink in that one order, which both must keep. The raw Creator delegates to typed
 * helpers that build MoreAppItem instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MoreAppItem implements Parcelable
{
    @SerializedName("Id")
    int id;
    @SerializedName("AppName")
    String appName;

    @SerializedName("AppLink")
    String appLink;

    /**
     * The JSON key is "Tlink" with a lowercase l, unlike the "TLink" used for category and audio
     * thumbnails; Gson matches keys exactly.
     */
    @SerializedName("Tlink")
    String thumbLink;

    public static final Creator CREATOR = new Creator()
    {
        public MoreAppItem create(Parcel source)
        {
            return new MoreAppItem(source);
        }

        public MoreAppItem[] createArray(int size)
        {
            return (new MoreAppItem[size]);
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

    public MoreAppItem(Parcel source)
    {
        readFromParcel(source);
    }

    public MoreAppItem()
    {

    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(appName);
        dest.writeString(appLink);
        dest.writeString(thumbLink);
    }

    /**
     * Must mirror writeToParcel field by field, because the Parcel holds values without names.
     */
    private void readFromParcel(Parcel in)
    {
        id = in.readInt();
        appName = in.readString();
        appLink = in.readString();
        thumbLink = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getThumbLink() {
        return thumbLink;
    }

    public void setThumbLink(String thumbLink) {
        this.thumbLink = thumbLink;
    }

    /**
     * Zero signals that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
