package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A caller tune offer of a song. It carries no data of its own yet.
 */
public class CallerTune implements Parcelable
{
    public static final Creator<CallerTune> CREATOR = new Creator<CallerTune>()
    {
        @Override
        public CallerTune createFromParcel(Parcel source)
        {
            return new CallerTune();
        }

        @Override
        public CallerTune[] newArray(int size)
        {
            return new CallerTune[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
    }
}
