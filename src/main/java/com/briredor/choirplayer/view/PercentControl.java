/*
 * Contract for a control that holds a percentage and can fall back to a settable default.
 */
package com.briredor.choirplayer.view;

public interface PercentControl extends Resettable {
    void setPercent(float p); // 0 - 100

    void setDefaultPercentage(float p);

    Object getTag();
}
