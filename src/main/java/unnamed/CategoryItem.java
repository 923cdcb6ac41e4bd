/*
 * Model for one category (id, title, thumbnail link, language), filled by Gson from the annotated
 * JSON keys or rebuilt from a Parcel. readFromParcel reads id, title, thumbLink, language in the
 * same order writeToParcel writes them, and both must change together. CategoryAdapter reads the
 * title, thumbnail link and language to build and label each row.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CategoryItem implements Parcelable
{
    public String getThumbLink() {
        return thumbLink;
    }

    public void setThumbLink(String thumbLink) {
        this.thumbLink = thumbLink;
    }

    @SerializedName("Id")
    int id;
    @SerializedName("Title")
    String title;

    @SerializedName("TLink")
    String thumbLink;

    /**
     * The adapter compares this with "Hindi" to decide whether to hide the title.
     */
    @SerializedName("Language")
    String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Android calls createFromParcel to rebuild items passed between components, and newArray to
     * size arrays of them.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public CategoryItem createFromParcel(Parcel source) {
            return new CategoryItem(source);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };

    public CategoryItem(Parcel source) {
        readFromParcel(source);
    }

    public CategoryItem() {

    }

    private void readFromParcel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        thumbLink = in.readString();
        language = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(thumbLink);
        dest.writeString(language);
    }
}
