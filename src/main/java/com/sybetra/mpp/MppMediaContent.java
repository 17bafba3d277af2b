package com.sybetra.mpp;

import androidx.annotation.Keep;

import serialization.JsonFieldName;

/**
 * Holds a media item's type, size and Base64 data.
 */
public class MppMediaContent {

    @JsonFieldName(value = "type")
    private Type mediaType;
    @JsonFieldName(value = "width")
    private int width;
    @JsonFieldName(value = "height")
    private int height;
    @JsonFieldName(value = "data")
    private String data;

    /**
     * @return decoded data
     */
    public String getData() {
        if (data != null) {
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

        @JsonFieldName(value = "application/pdf")
        @Keep
        PDF,

        @JsonFieldName(value = "image/png")
        @Keep
        PNG,

        @JsonFieldName(value = "text/plain")
        @Keep
        PLAIN_TEXT,

        @JsonFieldName(value = "text/html")
        @Keep
        HTML_TEXT,

        @JsonFieldName(value = "image/svg+xml")
        @Keep
        SVG

    }

}
