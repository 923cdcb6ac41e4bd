/*
 * Gson root object for the app's JSON feed, grouping content lists, ad slot settings, the privacy
 * link and version data under the JSON keys named in the annotations. Keys absent from the feed
 * leave their fields null, so every getter here can return null. Its lists use item types that
 * differ in part from those in AppCache: more apps are MoreAppItem here and ParcelItem there,
 * audio is AudioItem here and AudioCls there.
 */
package unnamed;

import com.renneza.thousandmarathibhaktigeet.AndroidVersionCls;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppData
{
    @SerializedName("Videos")
    ArrayList<VideoItem> videos;

    @SerializedName("Category")
    ArrayList<CategoryItem> categories;

    @SerializedName("Moreapps")
    ArrayList<MoreAppItem> moreApps;

    @SerializedName("Version")
    ArrayList<VersionItem> versions;

    @SerializedName("Audio")
    ArrayList<AudioItem> audio;

    /**
     * The four ad fields share the AdConfig shape but come from separate JSON keys, one per ad
     * placement.
     */
    @SerializedName("AdMobBanner")
    AdConfig adMobBanner;

    @SerializedName("AdMobInterstitials")
    AdConfig adMobInterstitials;

    @SerializedName("VideoClickInterstitials")
    AdConfig videoClickInterstitials;

    @SerializedName("CampaignAd")
    AdConfig campaignAd;

    @SerializedName("PrivacyUrl")
    String privacyUrl;

    /**
     * Mapped from a lowercase "android" key, unlike the capitalised keys around it.
     */
    @SerializedName("android")
    AndroidVersionCls androidVersion;

    public AdConfig getCampaignAd() {
        return campaignAd;
    }

    public void setCampaignAd(AdConfig campaignAd) {
        this.campaignAd = campaignAd;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public AdConfig getVideoClickInterstitials() {
        return videoClickInterstitials;
    }

    public void setVideoClickInterstitials(AdConfig videoClickInterstitials) {
        this.videoClickInterstitials = videoClickInterstitials;
    }

    public AdConfig getAdMobBanner() {
        return adMobBanner;
    }

    public void setAdMobBanner(AdConfig adMobBanner) {
        this.adMobBanner = adMobBanner;
    }

    public AdConfig getAdMobInterstitials() {
        return adMobInterstitials;
    }

    public void setAdMobInterstitials(AdConfig adMobInterstitials) {
        this.adMobInterstitials = adMobInterstitials;
    }

    public AndroidVersionCls getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(AndroidVersionCls androidVersion) {
        this.androidVersion = androidVersion;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }

    public ArrayList<CategoryItem> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CategoryItem> categories) {
        this.categories = categories;
    }

    public ArrayList<MoreAppItem> getMoreApps() {
        return moreApps;
    }

    public void setMoreApps(ArrayList<MoreAppItem> moreApps) {
        this.moreApps = moreApps;
    }

    public ArrayList<VersionItem> getVersions() {
        return versions;
    }

    public void setVersions(ArrayList<VersionItem> versions) {
        this.versions = versions;
    }

    public ArrayList<AudioItem> getAudio() {
        return audio;
    }

    public void setAudio(ArrayList<AudioItem> audio) {
        this.audio = audio;
    }
}
