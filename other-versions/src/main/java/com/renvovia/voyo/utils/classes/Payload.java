/*
 * Holds one content entry (a video, a category, an EPG slot, a menu row or a section holding more
 * entries) as plain fields with getters and setters. Other entries nest through the items,
 * trailers and substreams lists. Helper methods derive keys, seasons, episodes and subtitles by
 * checking videoMeta, voyoCategoryMeta and the combined meta in a fixed order.
 * convertFromCombinedMeta fills one of the first two from meta, so helpers that read them see data
 * only after it runs. The two copyToBuilder methods write these values into Android TV
 * PreviewProgram and WatchNextProgram builders.
 */
package com.renvovia.voyo.utils.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.tvprovider.media.tv.WatchNextProgram;

import com.renvovia.voyo.utils.classes.bookmark.CombinedMeta;
import com.renvovia.voyo.utils.classes.frontdata.EpgChannelType;
import com.renvovia.voyo.utils.classes.frontdata.ImageType;
import com.renvovia.voyo.utils.classes.frontdata.PortraitImage;
import com.renvovia.voyo.utils.classes.frontdata.SectionType;
import com.renvovia.voyo.utils.classes.frontdata.StartWith;
import com.renvovia.voyo.utils.classes.frontdata.SubmenuImage;
import com.renvovia.voyo.utils.classes.frontdata.WideImage;
import com.renvovia.voyo.utils.classes.master.MenuItemType;

import io.reactivex.rxjava3.annotations.Nullable;

import java.util.List;

import net.zenvatra.voyo.cmebg.R;

import org.jetbrains.annotations.NotNull;

public class Payload {

    /**
     * Child entries of the same type, so one Payload can act as a row or section that holds other
     * Payloads.
     */
    private List<Payload> items;

    private int id;
    private String title;
    private String subtitle;
    private String description;
    private ImageType image;
    private Integer length;
    private String src;
    /**
     * Written as the last playback position in the watch-next builder, and cast from a long in the
     * keyed constructor.
     */
    private int startAt;
    private String trackingUrl = null;

    private String dayDescription;
    private String version = null;
    private String timeStartDescription;
    private boolean isSpecial;

    //Start with = first videoId
    private StartWith startWith;
    private String nbVideos;
    private List<Payload> trailers;
    private String playType;

    private List<Payload> substreams;

    private List<MenuItemType> menuItems = null;
    private ImageType originalImage;
    private VideoMeta videoMeta;
    private VoyoCategoryMeta voyoCategoryMeta;
    private CombinedMeta meta;
    private Float imdbRating;
    private Integer year;
    private String originalTitle;

    private PortraitImage portraitImage;
    private SubmenuImage submenuImage;
    private WideImage wideImage;

    /**
     * Compared against "VoyoCategoryType" and "VideoType" to pick category or video handling;
     * setType also writes this field.
     */
    private String __typename; //type

    private String caption;
    private String timeEndDescription;
    private List<EpgChannelType> channels;
    private boolean isNowOn;

    private ImageType bgImage;
    private List<String> buttonTexts;
    private int mediaId;

    private String url;
    private String vtt;
    private SectionType section;

    private String icon;
    /**
     * Separate from __typename: setType does not touch this field, and nothing in this class
     * writes it.
     */
    private String type;
    private String objectType;
    private int endAt;
    private int order;
    private int date;
    private boolean preroll;
    private boolean postroll;

    private boolean drmProtected;

    public Payload() {
    }

    /**
     * Prefers the video poster over portraitImage, and returns null when neither is present.
     */
    private String getPortraitMeta() {
        if (videoMeta != null && videoMeta.getPosterImage() != null) {
            return videoMeta.getPosterImage().getSrc();

        } else if (portraitImage != null) {
            return portraitImage.getSrc();
        }
        return null;
    }

    /**
     * Builds a typed meta from the combined meta, choosing by __typename; any other type name
     * leaves both typed metas unchanged. When meta is set, __typename must be non-null, because
     * equals is called on it.
     */
    public void convertFromCombinedMeta() {
        if (getMeta() == null) {
            return;
        }
        CombinedMeta meta = getMeta();
        if (get__typename().equals("VoyoCategoryType")) {
            // Only the key and the root category id are carried over; the last three arguments are
            // null.
            setVoyoCategoryMeta(new VoyoCategoryMeta(meta.getVoyokey(), meta.getRootCategoryId(), null, null, null));
        } else if (get__typename().equals("VideoType")) {
            setVideoMeta(new VideoMeta(meta.getCategoryId(), meta.getPosterImage(), false, null, meta.getVoyokey(),
                    meta.getOriginalTitle(), meta.getYear(), meta.getImdbRating(), meta.getRestriction(),
                    meta.getTrailer()));
        }
    }

    public ImageType getBgImage() {
        return bgImage;
    }

    public List<String> getButtonTexts() {
        return buttonTexts;
    }

    public String getCaption() {
        return caption;
    }

    public List<EpgChannelType> getChannels() {
        return channels;
    }

    public int getDate() {
        return date;
    }

    public String getDayDescription() {
        return dayDescription;
    }

    public String getDescription() {
        return description;
    }

    public int getEndAt() {
        return endAt;
    }

    /**
     * Null meta, null episode and the -1 marker all map to 1; for example an episode of 5 gives 5
     * and -1 gives 1.
     */
    public int getEpisodeIntNotNull() {
        if (voyoCategoryMeta == null
                || voyoCategoryMeta.getEpisode() == null
                || voyoCategoryMeta.getEpisode() == -1) {
            //Default value :-)
            return 1;
        }
        return voyoCategoryMeta.getEpisode();
    }

    /**
     * Falls back to this entry's own id, so with no startWith and id 42 the result is "42".
     */
    public String getFirstVideoId() {
        if(startWith != null && startWith.getId() != null){
            return startWith.getId().toString();

        }else{
            return String.valueOf(this.id);
        }
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getIdString() {
        try {
            return String.valueOf(id);

        } catch (Exception e) {
            return null;
        }
    }

    public ImageType getImage() {
        return image;
    }

    public String getImageTypeSrc() {
        if (image != null) {
            return image.getSrc();
        }
        return null;
    }

    public Float getImdbRating() {
        return imdbRating;
    }

    public List<Payload> getItems() {
        return items;
    }

    @Nullable
    public Integer getLength() {
        return length;
    }

    public int getMediaId() {
        return mediaId;
    }

    public List<MenuItemType> getMenuItems() {
        return menuItems;
    }

    public CombinedMeta getMeta() {
        return meta;
    }

    public String getNbVideos() {
        return nbVideos;
    }

    public String getObjectType() {
        return objectType;
    }

    public int getOrder() {
        return order;
    }

    public ImageType getOriginalImage() {
        return originalImage;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public String getPlayType() {
        return playType;
    }

    public PortraitImage getPortraitImage() {
        return portraitImage;
    }

    /**
     * Reads the season from the combined meta, not from voyoCategoryMeta, and defaults to 1
     * whenever no number can be read.
     */
    public int getSeasonInfoFromCombinedMeta() {
        if (meta == null) {
            return 1;
        }
        String seasonString = meta.getSeason();
        if (seasonString == null) {
            return 1;
        }

        int season;
        // A plain number is taken first, so "3" gives 3; a real "-1" cannot be told apart from a
        // failed parse and falls through to the split below.
        season = parseStringToInt(seasonString);
        if (season != -1) {
            return season;
        }

        //Even is some text, try to split, search if contains number and get value
        try {
            // Only the second space-separated token is tried: "Season 4" gives 4, while "4 season"
            // or "Season four" give 1.
            if (seasonString.contains(" ")) {
                String[] seperated = seasonString.split(" ");
                season = parseStringToInt(seperated[1]);
                if (season != -1) {
                    return season;
                }
            }
            return 1;

        } catch (Exception ignore) {
            return 1;
        }
    }

    /**
     * Reads voyoCategoryMeta instead of the combined meta; a missing meta, a null season or a
     * non-numeric season all end in the catch and give 1.
     */
    public int getSeasonIntNotNull() {
        try {
            return Integer.parseInt(voyoCategoryMeta.getSeason());

        } catch (Exception e) {
            return 1;
        }
    }

    public SectionType getSection() {
        return section;
    }

    public String getSrc() {
        return src;
    }

    public int getStartAt() {
        return startAt;
    }

    public StartWith getStartWith() {
        return startWith;
    }

    public SubmenuImage getSubmenuImage() {
        return submenuImage;
    }

    public List<Payload> getSubstreams() {
        return substreams;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * A present videoMeta wins even if its subtitle is null, so the category subtitle is not
     * consulted in that case.
     */
    public String getSubtitleMeta() {
        if (videoMeta != null) {
            return videoMeta.getSubtitle();

        } else if (voyoCategoryMeta != null) {
            return voyoCategoryMeta.getSubtitle();
        }
        return null;
    }

    public String getTimeEndDescription() {
        return timeEndDescription;
    }

    public String getTimeStartDescription() {
        return timeStartDescription;
    }

    public String getTitle() {
        return title;
    }

    @Nullable
    public String getTrackingUrl() {
        return trackingUrl;
    }

    public List<Payload> getTrailers() {
        return trailers;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public VideoMeta getVideoMeta() {
        return videoMeta;
    }

    public VoyoCategoryMeta getVoyoCategoryMeta() {
        return voyoCategoryMeta;
    }

    /**
     * The first non-null meta object decides, in the order video, category, combined, even when
     * its key is null.
     */
    public String getVoyoKey() {
        if (videoMeta != null) {
            return videoMeta.getVoyokey();
        } else if (voyoCategoryMeta != null) {
            return voyoCategoryMeta.getVoyokey();
        } else if (meta != null) {
            return meta.getVoyokey();
        }
        return null;
    }

    /**
     * Ignores videoMeta and the combined meta; without a category meta the numeric id is returned
     * as text.
     */
    public String getVoyoKeyId() {
        if (voyoCategoryMeta != null) {
            return voyoCategoryMeta.getVoyokey();
        }

        return String.valueOf(id);

    }

    public String getVtt() {
        return vtt;
    }

    public WideImage getWideImage() {
        return wideImage;
    }

    public Integer getYear() {
        return year;
    }

    public String get__typename() {
        return __typename;
    }

    public boolean isDrmProtected() {
        return drmProtected;
    }

    public boolean isNowOn() {
        return isNowOn;
    }

    public boolean isPostroll() {
        return postroll;
    }

    public boolean isPreroll() {
        return preroll;
    }

    /**
     * The season must only be non-null, not numeric, so a season of "x" with episode 2 counts as
     * set.
     */
    public boolean isSeasonEpisodeSet() {
        if (voyoCategoryMeta == null) {
            return false;
        }
        return (voyoCategoryMeta.getSeason() != null &&
                voyoCategoryMeta.getEpisode() != null &&
                voyoCategoryMeta.getEpisode() != -1);
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    /**
     * playType, length and title must all be present; normal_type then always passes, and
     * category_type passes only with season and episode set.
     */
    public boolean isTypeNormalOrCategory() {
        if (this.playType == null) {
            return false;

        } else if (this.length == null) {
            return false;

        } else if (this.title == null) {
            return false;

        } else if (this.playType.equals("normal_type")) {
            return true;

        } else if (this.playType.equals("category_type")) {
            return isSeasonEpisodeSet();

        } else {
            return false;
        }
    }

    /**
     * An entry whose title equals the localized choose_profile string passes before any other
     * check.
     */
    public boolean isTypeNormalOrCategory2(Context context) {

        if(context.getString(R.string.choose_profile).equals(this.title)){
            return true;
        }

        if (this.__typename == null) {
            return false;

        } else if (this.title == null) {
            return false;

        } else if (this.__typename.equals("VoyoCategoryType")) {
            return true;

        } else if (this.__typename.equals("VideoType")) {
            return this.length != null;

        } else {
            return false;
        }
    }

    public boolean isVideoType() {
        return __typename != null && __typename.equals("VideoType");
    }

    /**
     * Returns -1 as the failure marker, so callers treat -1 as "no number".
     */
    public int parseStringToInt(String seasonString) {
        try {
            return Integer.parseInt(seasonString);

        } catch (Exception ignore) {
            return -1;
        }
    }

    public void setChannels(List<EpgChannelType> channels) {
        this.channels = channels;
    }

    public void setDayDescription(String dayDescription) {
        this.dayDescription = dayDescription;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImage(ImageType image) {
        this.image = image;
    }

    public void setItems(List<Payload> items) {
        this.items = items;
    }

    public void setMenuItems(List<MenuItemType> menuItems) {
        this.menuItems = menuItems;
    }

    public void setMeta(CombinedMeta meta) {
        this.meta = meta;
    }

    public void setOriginalImage(ImageType originalImage) {
        this.originalImage = originalImage;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    /**
     * Does nothing when there is no category meta; it never creates one.
     */
    public void setSeasonEpisode(String season, Integer episode) {
        if (voyoCategoryMeta == null) {
            return;
        }
        voyoCategoryMeta.setSeason(season);
        voyoCategoryMeta.setEpisode(episode);
    }

    public void setSubstreams(List<Payload> substreams) {
        this.substreams = substreams;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTimeStartDescription(String timeStartDescription) {
        this.timeStartDescription = timeStartDescription;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    /**
     * Writes __typename, not the type field, so it behaves the same as set__typename.
     */
    public void setType(String type) {
        this.__typename = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVideoMeta(VideoMeta videoMeta) {
        this.videoMeta = videoMeta;
    }

    public void setVoyoCategoryMeta(VoyoCategoryMeta voyoCategoryMeta) {
        this.voyoCategoryMeta = voyoCategoryMeta;
    }

    public void set__typename(String __typename) {
        this.__typename = __typename;
    }

    /**
     * A non-empty category key wins over the video key, so at most one typed meta is created. The
     * long values are narrowed to int, so a length of 3,000,000,000 wraps to a negative number. An
     * ImageType is always created, even for a null image string.
     */
    public Payload(String title, String subTitle, String categoryKey, String videoKey, long length, long startAt, String image) {
        this.title = title;
        this.subtitle = subTitle;

        if (categoryKey != null && categoryKey.length() > 0) {
            this.voyoCategoryMeta = new VoyoCategoryMeta(categoryKey);
        } else if (videoKey != null && videoKey.length() > 0) {
            this.videoMeta = new VideoMeta(videoKey);
        }

        this.length = (int) length;
        this.startAt = (int) startAt;
        this.image = new ImageType(image);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @SuppressLint("RestrictedApi")
    public void copyToBuilder(@NotNull PreviewProgram.Builder builder) {

        // content_id comes from getVoyoKey and can be null when no meta object is present.
        String key = getVoyoKey();
        builder.a.put("content_id", key);
        builder.a.put("live", 0);


        // The category branch reads its season through getSeasonInfoFromCombinedMeta, so it uses
        // meta rather than voyoCategoryMeta.
        if (this.__typename != null && this.__typename.equals("VoyoCategoryType")) {
            builder.a(1);
            int tmpInt = getSeasonInfoFromCombinedMeta();
            String value = String.valueOf(tmpInt);
            // The season is written as a display string under season_display_number on API N and
            // above, and as an integer under season_number otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.a.put("season_display_number", value);
            } else {
                builder.a.put("season_number", tmpInt);
            }

        }
        else {
            // Non-category entries get duration, start and end times only when length is known;
            // the end time is now plus length, so a length of 3,600,000 gives an end one hour
            // after the start.
            if (this.length != null) {
                builder.a.put("duration_millis", this.length);
                long start = System.currentTimeMillis();
                long end = System.currentTimeMillis() + this.length;
                builder.a.put("start_time_utc_millis", start);
                builder.a.put("end_time_utc_millis", end);
            }
            builder.a(0);
        }

        // Only non-null values are written for title, description and year, so absent fields are
        // left out of the builder rather than set to null.
        if (this.title != null) {
            builder.a.put("title", this.title);
        }

        if (getSubtitleMeta() != null) {
            String value = getSubtitleMeta();
            builder.a.put("short_description", value);
        }

        if (this.year != null) {
            String value = String.valueOf(this.year);
            builder.a.put("release_date", value);
        }

        if (this.originalImage != null && this.originalImage.getSrc() != null) {
            // The image source is a template: "PLACEHOLDER" is replaced with "1280x720", so
            // ".../PLACEHOLDER/a.jpg" becomes ".../1280x720/a.jpg". The preview path uses
            // originalImage, while the watch-next path uses image.
            String imageSrc = this.originalImage.getSrc().replace("PLACEHOLDER", "1280x720");
            Uri url = Uri.parse(imageSrc);

            builder.a.put("poster_art_uri",
                    url != null ? url.toString() : null);
            builder.a.put("poster_art_aspect_ratio", 0);
        }
    }

    /**
     * Category or normal handling is chosen here by playType, not __typename. playType must be
     * non-null, because equals is called on it. Season and episode come from voyoCategoryMeta and
     * each defaults to 1.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @SuppressLint("RestrictedApi")
    public void copyToBuilder(@NotNull WatchNextProgram.Builder builder) {

        String key = getVoyoKey();
        builder.a.put("content_id", key);

        if (this.title != null) {
            builder.a.put("title", this.title);
        }
        builder.a.put("live", 0);

        if (this.playType.equals("category_type")) {
            builder.a(3);
            int tmpInt = getSeasonIntNotNull();
            String value = String.valueOf(tmpInt);
            // Same API split as in the preview path: a display string on API N and above, an
            // integer key below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.a.put("season_display_number", value);
            } else {
                builder.a.put("season_number", tmpInt);
            }

            tmpInt = getEpisodeIntNotNull();
            value = String.valueOf(tmpInt);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.a.put("episode_display_number", value);
            } else {
                builder.a.put("episode_number", tmpInt);
            }

        } else if (this.playType.equals("normal_type")) {
            builder.a(0);
        }

        if (this.year != null) {
            String convertYear = String.valueOf(year);
            builder.a.put("release_date", convertYear);
        }

        // The same "PLACEHOLDER" substitution as in the preview path, applied to image instead of
        // originalImage.
        if (this.image != null && this.image.getSrc() != null) {
            String imageSrc = this.image.getSrc().replace("PLACEHOLDER", "1280x720");
            Uri url = Uri.parse(imageSrc);

            builder.a.put("poster_art_uri",
                    url != null ? url.toString() : null);
            builder.a.put("poster_art_aspect_ratio", 0);
        }

        // The end time is computed from the current clock plus length, separately from the start
        // time written at the end of the method.
        if (this.length != null) {
            builder.a.put("duration_millis", this.length);
            long end = System.currentTimeMillis() + this.length;
            builder.a.put("end_time_utc_millis", end);
        }

        // The start time and playback position are written for every entry, unlike the preview
        // path, where they depend on length.
        builder.a.put("last_playback_position_millis", this.startAt);
        long start = System.currentTimeMillis();
        builder.a.put("start_time_utc_millis", start);
    }
}
