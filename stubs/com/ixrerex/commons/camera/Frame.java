// Stand-in for the capture SDK's Frame (host code): image bytes with their metadata.
package com.ixrerex.commons.camera;

public class Frame {
    private final byte[] byteArray;
    private final Metadata metadata;

    public Frame(byte[] byteArray, Metadata metadata) {
        this.byteArray = byteArray;
        this.metadata = metadata;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public static class Metadata {
        private Size size = new Size(0, 0);
        private int rotation;
        private int iso;
        private long shutterSpeed;
        private int orientation;
        private boolean portrait;
        private int imageFormat;
        private long timestamp;
        private boolean flashOn;

        public Metadata() {
        }

        public Metadata(Size size, int rotation, int iso, long shutterSpeed, int orientation, boolean portrait,
                int imageFormat, long timestamp) {
            this.size = size;
            this.rotation = rotation;
            this.iso = iso;
            this.shutterSpeed = shutterSpeed;
            this.orientation = orientation;
            this.portrait = portrait;
            this.imageFormat = imageFormat;
            this.timestamp = timestamp;
        }

        /** A copy whose size is a copy too, so changing one never changes the other. */
        public Metadata deepCopy() {
            Metadata copy = new Metadata(size.copy(), rotation, iso, shutterSpeed, orientation, portrait, imageFormat,
                    timestamp);
            copy.flashOn = flashOn;
            return copy;
        }

        public Size getSize() {
            return size;
        }

        public int getRotation() {
            return rotation;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public int getIso() {
            return iso;
        }

        public void setIso(int iso) {
            this.iso = iso;
        }

        public long getShutterSpeed() {
            return shutterSpeed;
        }

        public void setShutterSpeed(long shutterSpeed) {
            this.shutterSpeed = shutterSpeed;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public boolean isPortrait() {
            return portrait;
        }

        public void setPortrait(boolean portrait) {
            this.portrait = portrait;
        }

        public int getImageFormat() {
            return imageFormat;
        }

        public void setImageFormat(int imageFormat) {
            this.imageFormat = imageFormat;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public boolean getFlashOn() {
            return flashOn;
        }

        public void setFlashOn(boolean flashOn) {
            this.flashOn = flashOn;
        }

        @Override
        public String toString() {
            return "Metadata(size=" + size + ", rotation=" + rotation + ", iso=" + iso + ", shutterSpeed=" + shutterSpeed
                    + ", orientation=" + orientation + ", portrait=" + portrait + ", imageFormat=" + imageFormat
                    + ", timestamp=" + timestamp + ", flashOn=" + flashOn + ")";
        }
    }
}
