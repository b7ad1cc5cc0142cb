package com.neusoft.html.layout;

/**
 * How far a LayoutBox has come: NONE before positioning, STAGE1 once its position and size are
 * resolved, STAGE2 once its children have been reflowed.
 */
public enum LayoutStage {
    NONE,
    STAGE1,
    STAGE2
}
