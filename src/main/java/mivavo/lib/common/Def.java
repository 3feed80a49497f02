/*
 * Shared integer constants: result codes set on web service responses, and a default buffer size.
 */
package mivavo.lib.common;

public class Def {
	public static final int RST_CODE_OK = 200;
	public static final int RST_CODE_FAIL = 1;
	public static final int RST_CODE_CANCEL = 2;
	public static final int RST_CODE_NO_SDCARD = 3;

	public static final int DEFAULT_BUFFER_SIZE = 8192;
}
