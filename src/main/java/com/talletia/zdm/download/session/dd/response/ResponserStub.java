/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.talletia.zdm.download.session.dd.response;

class ResponserStub {}
