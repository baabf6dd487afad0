/*
 * Stand-in for the ArcSoft face SDK's FaceSimilar: the similarity (0..1) FaceEngine gives two
 * face features.
 */
package com.arcsoft.face;

public class FaceSimilar {
    private float score;

    public float getScore() {
        return score;
    }

    void setScore(float score) {
        this.score = score;
    }
}
