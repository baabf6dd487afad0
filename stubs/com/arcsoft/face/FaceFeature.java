/*
 * Stand-in for the ArcSoft face SDK's FaceFeature (from a camera device): the feature data the
 * engine extracts from a face, compared against a registered one.
 */
package com.arcsoft.face;

public class FaceFeature {
    private byte[] featureData;

    public byte[] getFeatureData() {
        return featureData;
    }

    public void setFeatureData(byte[] featureData) {
        this.featureData = featureData;
    }
}
