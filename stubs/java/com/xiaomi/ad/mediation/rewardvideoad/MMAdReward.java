// Stand-in for the Xiaomi ad SDK (not the real SDK): the reward a reward video grants, as the MMAdConfig asked.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    public String name;
    public int count;
    public String userId;

    public MMAdReward(String name, int count, String userId) {
        this.name = name;
        this.count = count;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "MMAdReward{name=" + name + ", count=" + count + ", userId=" + userId + "}";
    }
}
