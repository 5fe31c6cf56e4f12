package com.ralnenor;

public interface CardRemovalListener {
    /**
     * @param previousState the chip card state just before the card came out
     */
    void onCardRemoved(ChipCardState previousState);
}
