/*
 * Holds a game sticker's type, result and state, plus a final result and final type that are set
 * later. The summary hides the result until state is "1".
 */
package com.melvavel.jimsdk.jetim.model.content.chat;

/**
 * A dice (game type 1) or finger-guessing (2) sticker. State "-1" while its animation runs, "1"
 * once the result is final.
 */
public class MsgGameStickersContent extends MsgBaseContent {

    private int gameType;
    private String result;
    private String state;
    private String finalResult;
    private int finalType;

    public MsgGameStickersContent(int gameType, String result, String state) {
        this.gameType = gameType;
        this.result = result;
        this.state = state;
    }

    public int getGameType() {
        return gameType;
    }

    public String getResult() {
        return result;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setFinalResult(String finalResult) {
        this.finalResult = finalResult;
    }

    public void setFinalType(int finalType) {
        this.finalType = finalType;
    }

    @Override
    public String getSummary() {
        // For example, gameType 1 with state "-1" and result "4" gives "[Dice] ...", and once
        // state becomes "1" it gives "[Dice] 4". Any gameType other than 1 reads as finger
        // guessing.
        return (gameType == 1 ? "[Dice] " : "[Finger guessing] ") + ("1".equals(state) ? result : "...");
    }
}
