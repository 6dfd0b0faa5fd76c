package com.talletia.zdm.application.misc;

import android.content.Context;

import com.talletia.zdm.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a FUMO result code (OMA FUMO, as stored under fumo_update_status_code) into the text the
 * history and result screens show. An unknown code gives the general failure text.
 */
public class ErrorMessages {
    private static final ErrorMessages instance = new ErrorMessages();
    private final Map<String, String> messages = new HashMap<String, String>();

    private ErrorMessages() {
        messages.put("200", "Successful");
        messages.put("400", "Management client error");
        messages.put("401", "Cancelled by the user");
        messages.put("402", "Corrupted update package");
        messages.put("403", "Update package does not match the device");
        messages.put("404", "Update package failed validation");
        messages.put("405", "Update package not acceptable");
        messages.put("406", "Download authentication failed");
        messages.put("407", "Download request timed out");
        messages.put("408", "Not implemented");
        messages.put("409", "Undefined error");
        messages.put("410", "Firmware update failed");
        messages.put("411", "Malformed or bad URL");
        messages.put("412", "Download server unavailable");
        messages.put("500", "Download server error");
        messages.put("501", "Download failed: not enough memory");
        messages.put("502", "Update failed: not enough memory");
        messages.put("503", "Download failed: network problem");
    }

    public static ErrorMessages getInstance() {
        return instance;
    }

    public String getMessage(String code, Context context) {
        String message = code == null ? null : messages.get(code.trim());
        return message != null ? message : context.getString(R.string.update_fail);
    }
}
