/*
 * Names the operations a FUMO session can perform, from undefined through update.
 */
package com.talletia.zdm.mos.fumo;

public enum FumoOperation {
    
    FUMO_OPERATION_UNDEFINED, FUMO_OPERATION_DOWNLOAD, FUMO_OPERATION_DOWNLOAD_AND_UPDATE, FUMO_OPERATION_UPDATE;
}
