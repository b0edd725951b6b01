/*
 * Describes one photo or video read from JSON, keeping its source URL, titles and pixel region.
 * The JSON constructor branches on the requested type. Photos read an image object and an optional
 * "left,top,right,bottom" region string. Videos pick one entry of a flavors array that suits the
 * device screen, and may carry a thumbnail built with the URL-and-size constructor. Because the
 * Rect is transient, only the region string survives serialization, and getRegion rebuilds the
 * Rect from it on demand.
 */
package com.evtetec.nextdisneystar_goo.model;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.WindowManager;

import com.evtetec.nextdisneystar_goo.Code;
import com.disneymobile.mocha.support.Support;

import java.io.Serializable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MultimediaAsset implements Serializable {

    public enum MultimediaType {
        MultimediaTypePhoto,
        MultimediaTypeVideo,
    }

    /**
     * These are instance fields rather than locals because the video branch, the thumbnail and the
     * flavor search all read width and height.
     */
    private String CONTEST_KEY_HEIGHT = "height";
    private String CONTEST_KEY_WIDTH = "width";

    private MultimediaType type;
    /**
     * This is lost on serialization, and getRegion can restore it only when regionString is set,
     * which happens only for photos.
     */
    private transient Rect region;
    private String regionString;
    private String sourceURL;
    private String title;
    private String subtitle;
    private MultimediaAsset thumbnailAsset;

    /**
     * Used for video thumbnails. The region spans from the origin, so a 320x180 image gives
     * Rect(0,0,320,180), and with no region string it is not rebuilt after deserialization.
     */
    public MultimediaAsset(String sourceURL, int width, int height) {
        this.sourceURL = sourceURL;
        this.region = new Rect(0, 0, width, height);
    }

    public MultimediaAsset(JSONObject jsonMultimedia, MultimediaType type) {
        // JSON Keys
        final String CONTEST_KEY_IMAGE = "image";
        final String CONTEST_KEY_API_PARAMS = "api_params";
        final String CONTEST_KEY_REGION = "region";
        final String CONTEST_KEY_BASE_URL = "base_url";
        final String CONTEST_KEY_URL = "url";
        final String CONTEST_KEY_CAPTION = "caption";
        final String CONTEST_KEY_TITLE = "title";
        final String CONTEST_KEY_SUBTITLE = "subtitle";
        final String CONTEST_KEY_FLAVORS = "flavors";
        final String CONTEST_KEY_IMAGE_ASSET = "image_asset";

        if (type == MultimediaType.MultimediaTypePhoto) {
            this.type = MultimediaType.MultimediaTypePhoto;

            // Photos must have the image object; if it is missing, the next get throws
            // NullPointerException.
            JSONObject jsonImage = (JSONObject) jsonMultimedia.get(CONTEST_KEY_IMAGE);

            this.regionString = null;

            JSONObject jsonAPIParameters = (JSONObject) jsonImage.get(CONTEST_KEY_API_PARAMS);

            if (jsonAPIParameters != null) {
                this.regionString = Code.getJSONAsString(jsonAPIParameters, CONTEST_KEY_REGION, "");
            }

            // An empty or absent region string leaves region null.
            if (this.regionString != null && this.regionString.length() > 0) {
                this.region = convertRegionStringToRect(this.regionString);
            }

            this.sourceURL = Code.getJSONAsString(jsonImage, CONTEST_KEY_BASE_URL, null);
            // Photos take their title from the caption key, while videos take it from the title
            // key.
            this.title = Code.cleanupString(Code.getJSONAsString(jsonMultimedia, CONTEST_KEY_CAPTION, ""));
            this.subtitle = Code.cleanupString(Code.getJSONAsString(jsonMultimedia, CONTEST_KEY_SUBTITLE, ""));
        } else {
            // Type Video
            this.type = MultimediaType.MultimediaTypeVideo;

            JSONArray jsonFlavors = (JSONArray) jsonMultimedia.get(CONTEST_KEY_FLAVORS);
            // jsonFlavors must be non-null because the flavor search iterates it directly; the
            // dimensions and URL below all come from the chosen flavor.
            JSONObject jsonMaxFlavor = this.getOptimizedFlavorFromArray(jsonFlavors);

            // A non-numeric value makes Integer.parseInt throw NumberFormatException.
            int height = Integer.parseInt(Code.getJSONAsString(jsonMaxFlavor, CONTEST_KEY_HEIGHT, "0"));
            int width = Integer.parseInt(Code.getJSONAsString(jsonMaxFlavor, CONTEST_KEY_WIDTH, "0"));

            this.region = new Rect(0, 0, width, height);

            this.sourceURL = Code.getJSONAsString(jsonMaxFlavor, CONTEST_KEY_URL, null);

            JSONObject jsonImageAsset = (JSONObject) jsonMultimedia.get(CONTEST_KEY_IMAGE_ASSET);
            if (jsonImageAsset != null) {
                String thumbnailURL = Code.getJSONAsString(jsonImageAsset, CONTEST_KEY_BASE_URL, null);
                height = Integer.parseInt(Code.getJSONAsString(jsonImageAsset, CONTEST_KEY_HEIGHT, "0"));
                width = Integer.parseInt(Code.getJSONAsString(jsonImageAsset, CONTEST_KEY_WIDTH, "0"));

                this.thumbnailAsset = new MultimediaAsset(thumbnailURL, width, height);
            }

            this.title = Code.cleanupString(Code.getJSONAsString(jsonMultimedia, CONTEST_KEY_TITLE, ""));
        }

        this.subtitle = Code.cleanupString(Code.getJSONAsString(jsonMultimedia, CONTEST_KEY_SUBTITLE, ""));
    }

    /**
     * Expects exactly four comma-separated integers, e.g. "10,20,110,220" gives left 10, top 20,
     * right 110, bottom 220. Any other count returns an empty Rect(0,0,0,0), and spaces or
     * non-numbers make parseInt throw.
     */
    private Rect convertRegionStringToRect(String regionString) {
        Rect region = new Rect();
        String[] coords = regionString.split(",");
        if (coords.length == 4) {
            region.left = Integer.parseInt(coords[0]);
            region.top = Integer.parseInt(coords[1]);
            region.right = Integer.parseInt(coords[2]);
            region.bottom = Integer.parseInt(coords[3]);
        }
        return region;
    }

    /**
     * Returns the chosen flavor object, or null when the array is empty. It reads the screen size
     * from the context held by Support, so that context must be available.
     */
    private JSONObject getOptimizedFlavorFromArray(JSONArray jsonFlavors) {
        final String CONTEST_KEY_FORMAT = "format";
        final String VIDEO_TYPE_MP4 = "mp4";
        final String VIDEO_TYPE_WEBM = "webm";

        int maxHeight = 0;
        int maxWidth = 0;
        JSONObject jsonMaxFlavor = null;

        WindowManager wm = (WindowManager) Support.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        float screenWidth = size.x;
        float screenHeight = size.y;

        // Prefer the largest mp4 flavor that fits the screen, then webm, then the first flavor.
        for (Object obj : jsonFlavors) {
            JSONObject jsonFlavor = (JSONObject) obj;
            if (jsonFlavor != null) {
                String format = Code.getJSONAsString(jsonFlavor, CONTEST_KEY_FORMAT, "");
                if (format.equals(VIDEO_TYPE_MP4)) {
                    int height = Integer.parseInt(Code.getJSONAsString(jsonFlavor, CONTEST_KEY_HEIGHT, "0"));
                    int width = Integer.parseInt(Code.getJSONAsString(jsonFlavor, CONTEST_KEY_WIDTH, "0"));
                    // A flavor replaces the current pick only when both of its dimensions exceed
                    // the current ones and it fits the screen bounds: after 640x360, 1280x720 can
                    // win but 1280x300 cannot.
                    if (height > maxHeight && width > maxWidth && height < screenWidth && width < screenHeight) {
                        maxHeight = height;
                        maxWidth = width;
                        jsonMaxFlavor = jsonFlavor;
                    }
                }
            }
        }
        // The webm pass runs only when no mp4 flavor qualified, so both maxima are still 0 here.
        if (jsonMaxFlavor == null) {
            for (Object obj : jsonFlavors) {
                JSONObject jsonFlavor = (JSONObject) obj;
                if (jsonFlavor != null) {
                    String format = Code.getJSONAsString(jsonFlavor, CONTEST_KEY_FORMAT, "");
                    if (format.equals(VIDEO_TYPE_WEBM)) {
                        int height = Integer.parseInt(Code.getJSONAsString(jsonFlavor, CONTEST_KEY_HEIGHT, "0"));
                        int width = Integer.parseInt(Code.getJSONAsString(jsonFlavor, CONTEST_KEY_WIDTH, "0"));
                        if (height > maxHeight && width > maxWidth && height < screenWidth && width < screenHeight) {
                            maxHeight = height;
                            maxWidth = width;
                            jsonMaxFlavor = jsonFlavor;
                        }
                    }
                }
            }

            // Falls back to the first flavor regardless of its format or size.
            if (jsonMaxFlavor == null) {
                if (jsonFlavors.size() > 0) {
                    jsonMaxFlavor = (JSONObject) jsonFlavors.get(0);
                }
            }
        }

        return jsonMaxFlavor;
    }

    public Rect getRegion() {
        // The region is transient, so rebuild it from the stored region string when needed.
        if ((this.region == null || this.region.isEmpty()) && this.regionString != null && this.regionString.length() > 0) {
            this.region = convertRegionStringToRect(this.regionString);
        }
        return region;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public MultimediaAsset getThumbnailAsset() {
        return thumbnailAsset;
    }

    public String getTitle() {
        return title;
    }

    public MultimediaType getType() {
        return type;
    }
}
