package com.talletia.zdm.mos;

import com.talletia.zdm.core.dm.report.ReportHandler;

public interface SessionListener {
    public void addListener(ReportHandler handler) ;
    public void removeListener(ReportHandler handler) ;
}
