/*
 * Holds one integer game status. Only 0, GAME_STATUS_EXIST, is named here, and 0 is also the value
 * a no-argument instance starts with.
 */
package com.yc.nadalsdk.bean;

public class MotionSensingGameStatus {
    public static final int GAME_STATUS_EXIST = 0;//游戏存在
    private int gameStatus;

    public MotionSensingGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public MotionSensingGameStatus() {
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }
}
