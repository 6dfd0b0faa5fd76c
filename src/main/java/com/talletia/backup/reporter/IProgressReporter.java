package com.talletia.backup.reporter;

import com.talletia.backup.composer.Composer;

/**
 * Receives the progress of each composer.
 */
public interface IProgressReporter {

    void updateStartStauts(Composer composer);

    void updateProcessStatus(Composer composer);

    void updateEndStatus(int typeOrdinal, int result);
}
