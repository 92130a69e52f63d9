package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Stand-in for MagicIndicator's PositionData: a tab's bounds in its navigator, and the horizontal
 * bounds of its text.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentRight;
}
