/*
 * Static overloads that all delegate to the seven-argument createMessage. Missing parts are filled
 * with null, and MODE_SILENT is used as the code wherever no mode is passed.
 */
package com.talletia.zdm.dmcore;

public class DmMessageFactory {

    public static DmMessageBuilder createMessage(
            final int arg_mode, final int arg_type, final String arg_text, final String arg_duration) {
        return createMessage(arg_mode, arg_type, null, arg_text, arg_duration, null, null);
    }

    /**
     * Mapping of arguments to fields: mode to code, type to type, extra to title, text to
     * description, duration to tag, source to payload.
     */
    public static DmMessageBuilder createMessage(final int arg_mode, final int arg_type, String arg_extra,
                                                 final String arg_text, final String arg_duration, final Object arg_source, final DmMessageHandler handler) {
        return new DmMessageBuilder()
                .setCode(arg_mode)
                .setType(arg_type).setTitle(arg_extra)
                .setDescription(arg_text)
                .setTag(arg_duration)
                .setPayload(arg_source)
                .setHandler(handler);
    }

    /**
     * arg_title lands in the description and arg_description in the tag, because they sit in the
     * text and duration positions.
     */
    public static DmMessageBuilder createMessage(int arg_type, String arg_title, String arg_description) {
        return createMessage(DmMessageBuilder.MODE_SILENT, arg_type, null, arg_title, arg_description, null, null);
    }

    public static DmMessageBuilder createMessage(int arg_type, String arg_duration, String arg_text, String arg_extra, Object arg_source) {
        // arg_duration becomes the title and arg_extra the tag.
        return createMessage(DmMessageBuilder.MODE_SILENT, arg_type, arg_duration, arg_text, arg_extra, arg_source, null);
    }

    public static DmMessageBuilder createMessage(int arg_mode, String arg_duration_description, String arg_text, String arg_extra, Object arg_source, DmMessageHandler handler) {
        // arg_mode is passed as the type, with MODE_SILENT as the code.
        return createMessage(DmMessageBuilder.MODE_SILENT, arg_mode, arg_duration_description, arg_text, arg_extra, arg_source, handler);
    }
}
