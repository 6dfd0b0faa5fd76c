package com.talletia.zdm.application.logging;

// Empty class without members.
class LoggerMarker {}
