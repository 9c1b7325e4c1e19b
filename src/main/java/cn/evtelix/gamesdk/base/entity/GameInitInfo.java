/*
 * Holds the game's init options; only a float position can be set here.
 */
package cn.evtelix.gamesdk.base.entity;

public class GameInitInfo {
    private int floatPosition;

    public void setFloatPosition(int floatPosition) {
        this.floatPosition = floatPosition;
    }
}
