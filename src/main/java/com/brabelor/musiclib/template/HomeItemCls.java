/*
 * Parcelable description of one home menu entry: title, icon resource id, the activity and
 * fragment classes it opens, its song, video and wallpaper lists, and flags for the more-apps,
 * share and settings actions. A Class cannot be parcelled, so writeToParcel stores each class name
 * and the Parcel constructor loads it back with classForName. Booleans travel as ints 1 or 0. The
 * constructor must read every field in exactly the order writeToParcel writes it, or later fields
 * get the wrong values.
 */
package com.brabelor.musiclib.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.DetailedItem;

/**
 * One entry of the home menu: its title and icon, the activity/fragment it opens with its songs,
 * videos or wallpapers, or one of the special actions (more apps link, share app, settings).
 * The classes travel in a parcel by name.
 */
public class HomeItemCls implements Parcelable
{
    String strTitleText;
    Class<?> itemActivity;
    Class<?> itemFragment;
    ArrayList<AudioCls> alAudio;
    ArrayList<DetailedItem> alVideo;
    ArrayList<DetailedItem> alWallpaper;
    int imgvwIconResID;
    boolean moreAppsRequired;
    String moreAppsLink;
    boolean shareAppRequired;
    boolean settingRequired;

    public static final Creator<HomeItemCls> CREATOR = new Creator<HomeItemCls>()
    {
        @Override
        public HomeItemCls createFromParcel(Parcel source)
        {
            return new HomeItemCls(source);
        }

        @Override
        public HomeItemCls[] newArray(int size)
        {
            return new HomeItemCls[size];
        }
    };

    /**
     * Leaves every field null, 0 or false; entries are filled in through the setters.
     */
    public HomeItemCls()
    {
    }

    HomeItemCls(Parcel in)
    {
        strTitleText = in.readString();
        // A null class is written as a null name and reads back as null.
        itemActivity = classForName(in.readString());
        itemFragment = classForName(in.readString());
        alAudio = in.createTypedArrayList(AudioCls.CREATOR);
        // Videos and wallpapers share DetailedItem.CREATOR, so only their order tells them apart.
        alVideo = in.createTypedArrayList(DetailedItem.CREATOR);
        alWallpaper = in.createTypedArrayList(DetailedItem.CREATOR);
        imgvwIconResID = in.readInt();
        // Any nonzero int reads as true; the writer only ever writes 1 or 0.
        moreAppsRequired = in.readInt() != 0;
        moreAppsLink = in.readString();
        shareAppRequired = in.readInt() != 0;
        settingRequired = in.readInt() != 0;
    }

    private static Class<?> classForName(String name)
    {
        if (name == null)
        {
            return null;
        }
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // A name that cannot be loaded fails the whole read here rather than yielding an entry
            // with a null class.
            throw new IllegalStateException(e);
        }
    }

    public String getStrTitleText()
    {
        return strTitleText;
    }

    public void setStrTitleText(String strTitleText)
    {
        this.strTitleText = strTitleText;
    }

    public Class<?> getItemActivity()
    {
        return itemActivity;
    }

    public void setItemActivity(Class<?> itemActivity)
    {
        this.itemActivity = itemActivity;
    }

    public Class<?> getItemFragment()
    {
        return itemFragment;
    }

    public void setItemFragment(Class<?> itemFragment)
    {
        this.itemFragment = itemFragment;
    }

    public ArrayList<AudioCls> getAlAudio()
    {
        return alAudio;
    }

    public void setAlAudio(ArrayList<AudioCls> alAudio)
    {
        this.alAudio = alAudio;
    }

    public ArrayList<DetailedItem> getAlVideo()
    {
        return alVideo;
    }

    public ArrayList<DetailedItem> getAlWallpaper()
    {
        return alWallpaper;
    }

    public int getImgvwIconResID()
    {
        return imgvwIconResID;
    }

    public boolean isMoreAppsRequired()
    {
        return moreAppsRequired;
    }

    public String getMoreAppsLink()
    {
        return moreAppsLink;
    }

    public boolean isShareAppRequired()
    {
        return shareAppRequired;
    }

    public void setShareAppRequired(boolean shareAppRequired)
    {
        this.shareAppRequired = shareAppRequired;
    }

    public boolean isSettingRequired()
    {
        return settingRequired;
    }

    public void setSettingRequired(boolean settingRequired)
    {
        this.settingRequired = settingRequired;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(strTitleText);
        // getName gives the binary name, e.g. com.brabelor.musiclib.SongListPagerAct, the form
        // Class.forName accepts, nested classes included.
        dest.writeString(itemActivity == null ? null : itemActivity.getName());
        dest.writeString(itemFragment == null ? null : itemFragment.getName());
        dest.writeTypedList(alAudio);
        dest.writeTypedList(alVideo);
        dest.writeTypedList(alWallpaper);
        dest.writeInt(imgvwIconResID);
        dest.writeInt(moreAppsRequired ? 1 : 0);
        dest.writeString(moreAppsLink);
        dest.writeInt(shareAppRequired ? 1 : 0);
        dest.writeInt(settingRequired ? 1 : 0);
    }
}
