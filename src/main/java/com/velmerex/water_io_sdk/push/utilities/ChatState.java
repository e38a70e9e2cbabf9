/*
 * Delivery states of a chat message; getLevel ranks them from 0 (pending) to 4 (fail).
 */
package com.velmerex.water_io_sdk.push.utilities;

public enum ChatState {
    pending(0),
    sent(1),
    received(2),
    read(3),
    fail(4);

    private final int mLevel;

    ChatState(int level) { mLevel = level; } public int getLevel() {
        return mLevel;
    }
}
