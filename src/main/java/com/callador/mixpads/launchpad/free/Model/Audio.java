/*
 * Holds one audio file's path plus its title, album, artist and duration, either read from the
 * file with MediaMetadataRetriever or passed in directly. The one-argument constructor reads each
 * tag in its own try block, so one failure falls back to a default without stopping the rest. The
 * title and artist setters replace an empty value with a name taken from the path or a
 * placeholder. Duration is stored as a millisecond string and only formatted when read, while
 * cover art is read from the path again on each request and decoded at reduced size.
 */
package com.callador.mixpads.launchpad.free.Model;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.Serializable;

public class Audio implements Serializable {

    private String path;
    private String title;
    private String album;
    private String artist;
    private String duration;


    public Audio(String path) {
        this.path = path;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // A failed source only prints the trace; the reads below still run, each guarded by
            // its own fallback.
            mediaMetadataRetriever.setDataSource(this.path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Goes through setTitle rather than the field, so a missing or empty tag becomes the
            // file name.
            this.setTitle(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
        } catch (Exception e) {
            this.setTitle("Unknown");
        }
        try {
            this.album = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        } catch (Exception e) {
            this.album = "Unknown";
        }
        try {
            this.setArtist(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
        } catch (Exception e) {
            this.setArtist("Unknown");
        }
        try {
            // The tag can stay null; getDuration then treats the unparsable value as zero.
            this.duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            this.duration = "0";
        }
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Audio(String path, String title, String album, String artist, String duration) {
        this.path = path;
        this.setTitle(title);
        this.album = album;
        this.setArtist(artist);
        this.duration = duration;
    }


    public String getPath() {
        return this.path;
    }


    /**
     * Needs path to be set first, which both constructors do before calling it. For example, with
     * "/music/song.mp3" the dot is at 11 and the slash at 6, so substring(7, 11) gives "song".
     */
    public void setTitle(String title) {
        this.title = title;
        if (this.title == null || this.title.contentEquals("")) {
            int dot = this.path.lastIndexOf(".");
            int slash = this.path.lastIndexOf("/");
            // A name without an extension, or a dot only in a folder name, keeps the whole name.
            if (dot <= slash) dot = this.path.length();
            this.title = this.path.substring(slash+1, dot);
        }
    }


    public String getTitle() {
        return this.title;
    }


    public String getAlbum() {
        return this.album;
    }


    public void setArtist(String artist) {
        this.artist = artist;
        if (this.artist == null || this.artist.contentEquals(""))
            this.artist = "<unknown>";
    }


    public String getArtist() {
        return this.artist;
    }


    @SuppressLint("DefaultLocale")
    public String getDuration() {
        int milliSeconds;
        try {
            milliSeconds = Integer.parseInt(this.duration);
        } catch (Exception e) {
            e.printStackTrace();
            milliSeconds = 0;
        }
        // For example, 3725000 ms gives 3725 s, so seconds 5, minutes 62 % 60 = 2 and hours 1,
        // formatted as "01:02:05".
        int seconds = (milliSeconds / 1000) % 60;
        int minutes = ((milliSeconds / 1000) / 60) % 60;
        int hours = ((milliSeconds / 1000) / 60) / 60;

        // Under one hour the hour field is dropped, so 185000 ms shows as "03:05".
        if (hours == 0)
            return String.format("%02d:%02d", minutes, seconds);
        else
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);

    }


    /**
     * Returns null when there is no embedded picture or on any failure, and the retriever is
     * released in finally on every path.
     */
    public Bitmap getCoverBitmap(int reqWidth, int reqHeight) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(this.path);
            byte[] coverArtData = metadataRetriever.getEmbeddedPicture();
            if (coverArtData == null)
                return null;
            else
                return decodeSampledBitmapFromResource(coverArtData, reqWidth, reqHeight);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                metadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private static Bitmap decodeSampledBitmapFromResource(byte[] coverArtData, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels, and the
        // second pass decodes using the sample size computed from them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(coverArtData, 0, coverArtData.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(coverArtData, 0, coverArtData.length, options);
    }


    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        int height = options.outHeight;
        int width = options.outWidth;

        int inSampleSize = 1;

        if ((height > reqHeight) || (width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles while both halved dimensions still exceed the request, so the result is a
            // power of two and the decoded image stays at least the requested size. For example,
            // 2000x1500 against 300x300 gives 4, which decodes to 500x375.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
