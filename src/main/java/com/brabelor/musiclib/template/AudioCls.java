/*
 * Parcelable holder for one song: title, album, artist, stream link and a list of CallerTune
 * objects. writeToParcel and the Parcel constructor must handle fields in the same order, four
 * strings then the typed list, and CREATOR lets song lists travel in intents and results.
 */
package com.brabelor.musiclib.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.CallerTune;

/**
 * One song of the song lists: title, album (its category), artist and the stream link, which is
 * also the DownloadManager key. Caller tunes travel with it and start out empty.
 */
public class AudioCls implements Parcelable
{
    String strTitle;
    String strAlbum;
    String strArtist;
    String strSLink;
    /**
     * Starts empty, so a song built with the public constructor never has a null list; the Parcel
     * constructor replaces it with the list read back.
     */
    ArrayList<CallerTune> alCallerTuneCls = new ArrayList<>();

    public static final Creator<AudioCls> CREATOR = new Creator<AudioCls>()
    {
        @Override
        public AudioCls createFromParcel(Parcel source)
        {
            return new AudioCls(source);
        }

        @Override
        public AudioCls[] newArray(int size)
        {
            return new AudioCls[size];
        }
    };

    public AudioCls(String strTitle, String strAlbum, String strArtist, String strSLink)
    {
        this.strTitle = strTitle;
        this.strAlbum = strAlbum;
        this.strArtist = strArtist;
        this.strSLink = strSLink;
    }

    AudioCls(Parcel in)
    {
        strTitle = in.readString();
        strAlbum = in.readString();
        strArtist = in.readString();
        strSLink = in.readString();
        alCallerTuneCls = in.createTypedArrayList(CallerTune.CREATOR);
    }

    public String getStrTitle()
    {
        return strTitle;
    }

    public String getStrAlbum()
    {
        return strAlbum;
    }

    public String getStrArtist()
    {
        return strArtist;
    }

    public String getStrSLink()
    {
        return strSLink;
    }

    public ArrayList<CallerTune> getAlCallerTuneCls()
    {
        // Returns the live list, so a caller's changes affect this song and anything parcelled
        // from it afterwards.
        return alCallerTuneCls;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(strTitle);
        dest.writeString(strAlbum);
        dest.writeString(strArtist);
        dest.writeString(strSLink);
        dest.writeTypedList(alCallerTuneCls);
    }
}
