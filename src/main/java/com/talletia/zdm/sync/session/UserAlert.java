/*
 * Holds the parameters of one user-interaction alert: a code accepted by AlertCodes.isUserAlert,
 * display strings, timing, a title, flags, and single-character input and echo types. The full
 * constructor validates the code and both types and replaces null options with an empty array. The
 * static factories fix the code, from 1100 to 1104, and fill the parameters they don't take with
 * -1, null and blank. The setters change fields afterwards without any of those checks.
 */
package com.talletia.zdm.sync.session;

import com.talletia.zdm.syncml.model.AlertCodes;

public class UserAlert {

    private static final String TYPE_NAME = "Alert";

    private final String inputTypes;

    private final String echoTypes;

    private int code;

    private String[] options;

    private int timeout;

    private int duration;

    private String title;

    private int flags;

    private char inputType;

    private char echoType;

    /**
     * Leaves code 0, options null and the other fields at Java defaults, with no validation.
     */
    public UserAlert() {
        inputTypes = "ANDTPI";
        echoTypes = "TP";
    }

    /**
     * Timeout, duration and flags default to -1, with no title and blank input and echo types.
     */
    public UserAlert(int code, String[] options) {
        this(code, options, -1, -1, null, -1, ' ', ' ');
    }

    public UserAlert(int code, String[] options, int timeout, int duration,
                     String title, int flags, char inputType, char echoType) {
        inputTypes = "ANDTPI";
        echoTypes = "TP";

        // Checked before anything is stored, so a rejected call leaves no partly built object.
        if ((!(AlertCodes.isUserAlert(code)))) {
            throw new IllegalArgumentException(
                    code + " is not a user alert code");
        }
        // A blank means no type and skips the check; any other character must be one of A, N, D,
        // T, P or I.
        if ((inputType != ' ') &&
                (!"ANDTPI".
                        contains(String.valueOf(inputType)))) {
            throw new IllegalArgumentException("Input type '" + inputType
                    + "' is not one of ANDTPI");
        }
        if ((echoType != ' ') &&
                (!"TP".
                        contains(String.valueOf(echoType)))) {
            throw new IllegalArgumentException("Echo type '" + echoType
                    + "' is not one of TP");
        }

        this.code = code;
        // Null options become an empty array. A non-null array is stored as given, so later
        // changes the caller makes to it show through.
        if (options == null) {
            this.options = new String[0];
        } else {
            this.options = options;
        }
        this.timeout = timeout;
        this.duration = duration;
        this.title = title;
        this.flags = flags;
        this.inputType = inputType;
        this.echoType = echoType;

    }

    /**
     * The single path the factories go through; being protected, it is also reachable from the
     * package and from subclasses.
     */
    protected static UserAlert create(int code, String[] options, int timeout, int duration,
                                      String title, int flags, char inputType, char echoType) {
        return new UserAlert(code, options, timeout, duration, title, flags, inputType, echoType);
    }

    public static UserAlert createInfo(String message, int timeout, int duration) {
        return create(1100, new String[] { message }, timeout, duration, null, -1, ' ', ' ');
    }

    public static UserAlert createInfoTitled(String message, int timeout, int duration,
                                             String title) {
        return create(1101, new String[] { message }, timeout, duration, title, -1, ' ', ' ');
    }

    public static UserAlert createInfoWithInput(String message, int timeout, int duration,
                                                String title, int flags, char inputType, char echoType) {
        // Only this factory passes caller-supplied flags and input and echo types on to the
        // constructor.
        return create(1102, new String[] { message }, timeout, duration, title, flags, inputType, echoType);
    }

    public static UserAlert createOptions(String message, String[] options) {
        return createOptionsWithLayout(message, options, -1, -1, null);
    }

    public static UserAlert createOptionsWithLayout(String message, String[] options, int timeout, int duration,
                                                    String title) {
        // Rejects null or empty options before building the combined array.
        if ((options == null) || (options.length == 0))
            throw new IllegalArgumentException("options cannot be null or zero length");
        // The message becomes element 0, followed by the options. For example, message "m" with
        // {"a","b"} gives {"m","a","b"}.
        String[] newOptions = new String[options.length + 1];
        newOptions[0] = message;
        System.arraycopy(options, 0, newOptions, 1, options.length);

        return create(1103, newOptions, timeout, duration, title, -1, ' ', ' ');
    }

    public static UserAlert createInfoDefault(String message) {
        return createInfo(message, -1, -1);
    }

    /**
     * Uses the same layout as createOptionsWithLayout, but with code 1104.
     */
    public static UserAlert createChoice(String message, String[] options, int timeout, int duration,
                                         String title) {

        if ((options == null) || (options.length == 0))
            throw new IllegalArgumentException("options cannot be null or zero length");
        String[] newOptions = new String[options.length + 1];
        newOptions[0] = message;
        System.arraycopy(options, 0, newOptions, 1, options.length);

        return create(1104, newOptions, timeout, duration, title, -1, ' ', ' ');

    }

    /**
     * Builds code 1101 with no title and -1 timing.
     */
    public static UserAlert createInfoShort(String message) {
        return createInfoTitled(message, -1, -1, null);
    }

    /**
     * Builds code 1102 with no title, flags -1, and blank input and echo types.
     */
    public static UserAlert createInfoSimple(String message) {
        return createInfoWithInput(message, -1, -1, null, -1, ' ', ' ');
    }

    public String getType() {
        // Returns a literal equal to TYPE_NAME rather than reading the constant.
        return "Alert";
    }

    /**
     * Unlike the constructor, accepts any character without checking it.
     */
    public void setInputType(char inputType) {
        this.inputType = inputType;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * May store null, which the constructor would have replaced with an empty array.
     */
    public void setOptions(String[] options) {
        this.options = options;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setEchoType(char echoType) {
        this.echoType = echoType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String[] getOptions() {
        return options;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Stores the code without the isUserAlert check.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public int getFlags() {
        return flags;
    }

    public int getKind() {
        // Always returns 0.
        return 0;
    }

    public char getInputType() {
        return inputType;
    }

    public char getEchoType() {
        return echoType;
    }

    public int getCode() {
        return code;
    }

}
