package com.talletia.zdm.mo;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.platform.PlatformInterfaces;

/**
 * The node paths each management object writes, with the method of the object that writes each one.
 */
public class WriteEnum {

    enum DMWriteHandler {
        APN("./Settings/DM/APN") {
            void write(int offset, byte[] value) {
                DmApnSetting.INSTANCE.writeDmApnValue(offset, value);
            }
        },
        PROXY("./Settings/DM/Proxy") {
            void write(int offset, byte[] value) {
                DmApnSetting.INSTANCE.writeDmProxyValue(offset, value);
            }
        },
        PORT("./Settings/DM/Port") {
            void write(int offset, byte[] value) {
                DmApnSetting.INSTANCE.writeDmPortValue(offset, value);
            }
        };

        final String nodePath;

        DMWriteHandler(String nodePath) {
            this.nodePath = nodePath;
        }

        abstract void write(int offset, byte[] value);
    }

    enum AgpsWriteHandler {
        SERVER("./Settings/AGPS/Server") {
            void write(int offset, byte[] value) {
                PlatformInterfaces.getInstance(App.getInstance(), ZdmConfiguration.getInstance(App.getInstance()))
                        .getAgpsInterface().writeServerAddr(offset, value, App.getInstance());
            }
        };

        final String nodePath;

        AgpsWriteHandler(String nodePath) {
            this.nodePath = nodePath;
        }

        abstract void write(int offset, byte[] value);
    }

    enum FOTAMandatoryWriteHandler {
        MANDATORY("./FOTA/Mandatory") {
            void handle(int offset, byte[] value) {
                FOTAMandatory.INSTANCE.writeFotaMandatory(offset, value);
            }
        };

        final String path;

        FOTAMandatoryWriteHandler(String path) {
            this.path = path;
        }

        abstract void handle(int offset, byte[] value);
    }

    enum GprsWriteHandler {
        APN("./Settings/GPRS/APN") {
            void dispose(int offset, byte[] value) {
                GprsSetting.INSTANCE.writeGprsApn(offset, value);
            }
        },
        PROXY("./Settings/GPRS/Proxy") {
            void dispose(int offset, byte[] value) {
                GprsSetting.INSTANCE.writeGprsProxy(offset, value);
            }
        },
        PORT("./Settings/GPRS/Port") {
            void dispose(int offset, byte[] value) {
                GprsSetting.INSTANCE.writeGprsPort(offset, value);
            }
        };

        final String object;

        GprsWriteHandler(String object) {
            this.object = object;
        }

        abstract void dispose(int offset, byte[] value);
    }

    enum GprsCMNetWriteHandler {
        APN("./Settings/GPRS/CMNet/APN") {
            void write(int offset, byte[] value) {
                GprsSettingCmnet.INSTANCE.writeApn(offset, value);
            }
        },
        PROXY("./Settings/GPRS/CMNet/Proxy") {
            void write(int offset, byte[] value) {
                GprsSettingCmnet.INSTANCE.writeProxy(offset, value);
            }
        },
        PORT("./Settings/GPRS/CMNet/Port") {
            void write(int offset, byte[] value) {
                GprsSettingCmnet.INSTANCE.writePort(offset, value);
            }
        };

        final String uri;

        GprsCMNetWriteHandler(String uri) {
            this.uri = uri;
        }

        abstract void write(int offset, byte[] value);
    }

    enum MmsWriteHandler {
        MMSC("./Settings/MMS/MMSC") {
            void write(int offset, byte[] value) {
                MmsSetting.INSTANCE.writeMmscBytes(offset, value);
            }
        };

        final String uri;

        MmsWriteHandler(String uri) {
            this.uri = uri;
        }

        abstract void write(int offset, byte[] value);
    }

    enum StreamWriteHandler {
        MAX_UDP_PORT("./Settings/Streaming/MAX-UDP-PORT") {
            void write(int offset, byte[] value) {
                StreamingSetting.INSTANCE.writeMaxUdpPort(offset, value);
            }
        },
        MIN_UDP_PORT("./Settings/Streaming/MIN-UDP-PORT") {
            void write(int offset, byte[] value) {
                StreamingSetting.INSTANCE.writeMinUdpPort(offset, value);
            }
        },
        TO_NAPID("./Settings/Streaming/To-NapID") {
            void write(int offset, byte[] value) {
                StreamingSetting.INSTANCE.writeStreamingNapId(offset, value);
            }
        };

        final String uri;

        StreamWriteHandler(String uri) {
            this.uri = uri;
        }

        abstract void write(int offset, byte[] value);
    }

    enum WapWriteHandler {
        HOME_PAGE("./Settings/WAP/HomePage") {
            void write(int offset, byte[] value) {
                WapSetting.INSTANCE.writeHomePage(offset, value);
            }
        };

        final String uri;

        WapWriteHandler(String uri) {
            this.uri = uri;
        }

        abstract void write(int offset, byte[] value);
    }
}
