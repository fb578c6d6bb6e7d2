// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.entity;

import java.util.ArrayList;

/**
 * Reply to the popular game request: data.list.recommendedPopularGame holds the games.
 */
public class PopularGameResponseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Lists list;

        public Lists getList() {
            return list;
        }
    }

    public static class Lists {
        private ArrayList<PopularGameEntity> recommendedPopularGame;

        public ArrayList<PopularGameEntity> getRecommendedPopularGame() {
            return recommendedPopularGame;
        }
    }
}
