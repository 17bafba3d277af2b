package com.sybetra.mpp;

/**
 * Response body holding an array of media contents. validate() returns REMOTE_DATA_ERROR only when
 * the array is null, so an empty array passes.
 */
class MediaContentsResponse implements Validatable {

    @com.google.gson.annotations.SerializedName("mediaContents")
    private MppMediaContent[] mediaContents;

    MppMediaContent[] getMediaContents() {
        return mediaContents;
    }

    @Override
    public MppError validate() {
        if (mediaContents == null) {
            return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Media contents are null.");
        }

        return null;
    }
}
