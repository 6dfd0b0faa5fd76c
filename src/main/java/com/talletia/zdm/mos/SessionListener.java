package com.talletia.zdm.mos;

import com.talletia.zdm.fumo.tree.api.ReportHandler;

public interface SessionListener {
    public void addListener(ReportHandler handler) ;
    public void removeListener(ReportHandler handler) ;
}
