package com.talletia.zdm.mo;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.platform.PlatformInterfaces;

/**
 * The node paths each management object reads, with the method of the object that reads each one.
 */
public class ReadEnum {

    enum DMAccReadHandler {
        ADDR("./DMAcc/ZTE/AppAddr/SrvAddr/Addr") {
            int read(int offset, byte[] value) {
                return DMAcc.INSTANCE.readServerAddr(offset, value);
            }
        },
        ADDR_TYPE("./DMAcc/ZTE/AppAddr/SrvAddr/AddrType") {
            int read(int offset, byte[] value) {
                return DMAcc.INSTANCE.readServerAddrType(offset, value);
            }
        };

        final String nodePath;

        DMAccReadHandler(String nodePath) {
            this.nodePath = nodePath;
        }

        abstract int read(int offset, byte[] value);
    }

    enum CMCCDMAccReadHandler {
        ADDR("./DMAcc/synchronica/AppAddr/SrvAddr/Addr") {
            int read(int offset, byte[] value) {
                return CMCCDmAcc.INSTANCE.readServerAddr(offset, value);
            }
        },
        ADDR_TYPE("./DMAcc/synchronica/AppAddr/SrvAddr/AddrType") {
            int read(int offset, byte[] value) {
                return CMCCDmAcc.INSTANCE.readServerAddrType(offset, value);
            }
        };

        final String nodePath;

        CMCCDMAccReadHandler(String nodePath) {
            this.nodePath = nodePath;
        }

        abstract int read(int offset, byte[] value);
    }

    enum DevInfoReadHandler {
        DEV_ID("./DevInfo/DevId") {
            int read(int offset, byte[] value) {
                return DevInfo.INSTANCE.readDeviceId(offset, value);
            }
        },
        MOD("./DevInfo/Mod") {
            int read(int offset, byte[] value) {
                return DevInfo.INSTANCE.readDeviceModel(offset, value);
            }
        };

        final String nodePath;

        DevInfoReadHandler(String nodePath) {
            this.nodePath = nodePath;
        }

        abstract int read(int offset, byte[] value);
    }

    enum DevDetailReadHandler {
        SWV("./DevDetail/SwV") {
            int read(int offset, byte[] value) {
                return DevDetail.INSTANCE.readDevDetailSwV(offset, value);
            }
        };

        final String nodePath;

        DevDetailReadHandler(String nodePath) {
            this.nodePath = nodePath;
        }

        abstract int read(int offset, byte[] value);
    }

    enum DmapnReadHandler {
        APN("./Settings/DM/APN") {
            int read(int offset, byte[] value) {
                return DmApnSetting.INSTANCE.readDmApnValue(offset, value);
            }
        },
        PROXY("./Settings/DM/Proxy") {
            int read(int offset, byte[] value) {
                return DmApnSetting.INSTANCE.readDmProxyValue(offset, value);
            }
        },
        PORT("./Settings/DM/Port") {
            int read(int offset, byte[] value) {
                return DmApnSetting.INSTANCE.readDmPortValue(offset, value);
            }
        };

        final String nodePath;

        DmapnReadHandler(String nodePath) {
            this.nodePath = nodePath;
        }

        abstract int read(int offset, byte[] value);
    }

    enum AgpsReadHandler {
        SERVER("./Settings/AGPS/Server") {
            int read(int offset, byte[] value) {
                return PlatformInterfaces.getInstance(App.getInstance(), ZdmConfiguration.getInstance(App.getInstance()))
                        .getAgpsInterface().readServerAddr(offset, value, App.getInstance());
            }
        };

        final String nodePath;

        AgpsReadHandler(String nodePath) {
            this.nodePath = nodePath;
        }

        abstract int read(int offset, byte[] value);
    }

    enum FOTAMandatoryReadHandler {
        MANDATORY("./FOTA/Mandatory") {
            int handle(int offset, byte[] value) {
                return FOTAMandatory.INSTANCE.readFotaMandatory(offset, value);
            }
        };

        final String path;

        FOTAMandatoryReadHandler(String path) {
            this.path = path;
        }

        abstract int handle(int offset, byte[] value);
    }

    enum GprsReadHandler {
        APN("./Settings/GPRS/APN") {
            int dispose(int offset, byte[] value) {
                return GprsSetting.INSTANCE.readGprsApn(offset, value);
            }
        },
        PROXY("./Settings/GPRS/Proxy") {
            int dispose(int offset, byte[] value) {
                return GprsSetting.INSTANCE.readGprsProxy(offset, value);
            }
        },
        PORT("./Settings/GPRS/Port") {
            int dispose(int offset, byte[] value) {
                return GprsSetting.INSTANCE.readGprsPort(offset, value);
            }
        };

        final String object;

        GprsReadHandler(String object) {
            this.object = object;
        }

        abstract int dispose(int offset, byte[] value);
    }

    enum GprsCMNetReadHandler {
        APN("./Settings/GPRS/CMNet/APN") {
            int read(int offset, byte[] value) {
                return GprsSettingCmnet.INSTANCE.readApn(offset, value);
            }
        },
        PROXY("./Settings/GPRS/CMNet/Proxy") {
            int read(int offset, byte[] value) {
                return GprsSettingCmnet.INSTANCE.readProxy(offset, value);
            }
        },
        PORT("./Settings/GPRS/CMNet/Port") {
            int read(int offset, byte[] value) {
                return GprsSettingCmnet.INSTANCE.readPort(offset, value);
            }
        };

        final String uri;

        GprsCMNetReadHandler(String uri) {
            this.uri = uri;
        }

        abstract int read(int offset, byte[] value);
    }

    enum MmsReadHandler {
        MMSC("./Settings/MMS/MMSC") {
            int read(int offset, byte[] value) {
                return MmsSetting.INSTANCE.readMmscNode(offset, value);
            }
        };

        final String uri;

        MmsReadHandler(String uri) {
            this.uri = uri;
        }

        abstract int read(int offset, byte[] value);
    }

    enum StreamReadHandler {
        MAX_UDP_PORT("./Settings/Streaming/MAX-UDP-PORT") {
            int read(int offset, byte[] value) {
                return StreamingSetting.INSTANCE.readMaxUdpPort(offset, value);
            }
        },
        MIN_UDP_PORT("./Settings/Streaming/MIN-UDP-PORT") {
            int read(int offset, byte[] value) {
                return StreamingSetting.INSTANCE.readMinUdpPort(offset, value);
            }
        },
        TO_NAPID("./Settings/Streaming/To-NapID") {
            int read(int offset, byte[] value) {
                return StreamingSetting.INSTANCE.readStreamingNapId(offset, value);
            }
        };

        final String uri;

        StreamReadHandler(String uri) {
            this.uri = uri;
        }

        abstract int read(int offset, byte[] value);
    }

    enum WapReadHandler {
        HOME_PAGE("./Settings/WAP/HomePage") {
            int read(int offset, byte[] value) {
                return WapSetting.INSTANCE.readHomePage(offset, value);
            }
        };

        final String uri;

        WapReadHandler(String uri) {
            this.uri = uri;
        }

        abstract int read(int offset, byte[] value);
    }
}
