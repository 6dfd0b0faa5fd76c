package com.talletia.zdm.application.mmi;

/**
 * The 18 frames of the checking animation; next() cycles back to the first after the last.
 */
enum AnimationState {
    STATE1, STATE2, STATE3, STATE4, STATE5, STATE6, STATE7, STATE8, STATE9,
    STATE10, STATE11, STATE12, STATE13, STATE14, STATE15, STATE16, STATE17, STATE18;

    AnimationState next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
