// Stand-in for the IronSource mediation SDK's Placement (the ad service is not served): the ad
// placement a reward was granted for.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        return "Placement{name=" + placementName + ", reward=" + rewardAmount + " " + rewardName + "}";
    }
}
