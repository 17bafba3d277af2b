/*
 * Gson model for a media item with a MIME type, pixel width and height, and Base64 data, which
 * getData returns decoded.
 */
package com.sybetra.mpp;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class MppMediaContent {

    @SerializedName(value = "type")
    private Type mediaType;
    @SerializedName(value = "width")
    private int width;
    @SerializedName(value = "height")
    private int height;
    @SerializedName(value = "data")
    private String data;

    /**
     * @return decoded data
     */
    public String getData() {
        if (data != null) {
            // The decoded bytes are turned into a String using the platform default charset.
            return new String(Base64Decoder.decode(data));
        }
        return null;
    }

    public int getHeight() {
        return height;
    }

    public Type getType() {
        return mediaType;
    }

    public int getWidth() {
        return width;
    }

    public enum Type {

        @SerializedName(value = "application/pdf")
        @Keep
        PDF,

        @SerializedName(value = "image/png")
        @Keep
        PNG,

        @SerializedName(value = "text/plain")
        @Keep
        PLAIN_TEXT,

        @SerializedName(value = "text/html")
        @Keep
        HTML_TEXT,

        @SerializedName(value = "image/svg+xml")
        @Keep
        SVG

    }

}
